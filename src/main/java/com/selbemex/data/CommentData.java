/*
 * Wraps a comment or reply list with a success flag and message. getList returns the stored list
 * itself, so changes made through it alter this object, and status reads false until set.
 */
package com.selbemex.data;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 消息中心：评论我的 / 回复我的 列表
 */
public class CommentData extends BaseBean {

	/**
	 * 评论或回复列表，可能为 null
	 */
	private List<CommentBean> list;
	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;

	public CommentData() {
	}

	public List<CommentBean> getList() {
		return list;
	}

	public void setList(List<CommentBean> list) {
		this.list = list;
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
}
