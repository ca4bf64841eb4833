/*
 * One page of comments: status flag, message, the total item count across all pages, and the
 * Comment list for this page.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 教程评论列表
 */
public class Comments extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 总条数，用来算总页数
	 */
	private int count;
	/**
	 * 评论列表
	 */
	private ArrayList<Comment> comment_list;

	public Comments() {
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Defaults to 0 when never set; as an int it cannot mark a missing value apart from an empty
	 * result.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<Comment> getComment_list() {
		return comment_list;
	}

	public void setComment_list(ArrayList<Comment> comment_list) {
		this.comment_list = comment_list;
	}
}
