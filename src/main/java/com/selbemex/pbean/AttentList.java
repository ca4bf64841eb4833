/*
 * Holds one page of users for the following, follower or user-search lists, along with a total
 * count. count is a separate int that reads 0 when unset, so it need not equal the size of the
 * list on the page.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 关注 / 粉丝 / 搜索用户 列表
 */
public class AttentList extends BaseBean {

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
	 * 用户列表
	 */
	private ArrayList<OtherP> list;

	public AttentList() {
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<OtherP> getList() {
		return list;
	}

	public void setList(ArrayList<OtherP> list) {
		this.list = list;
	}
}
