/*
 * Wraps a third-party friend list response: a success flag, a message, the total page count and
 * the friends of the current page.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 第三方平台好友列表
 */
public class PlatFriendList extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 总页数
	 */
	private int totalPages;
	/**
	 * 好友列表
	 */
	private ArrayList<PlatformFriend> list;

	public PlatFriendList() {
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
	 * Returns 0 when the value was never set, since that is the default for an int field.
	 */
	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Returns the stored list object itself, so changes a caller makes to it show up in this bean.
	 */
	public ArrayList<PlatformFriend> getList() {
		return list;
	}

	public void setList(ArrayList<PlatformFriend> list) {
		this.list = list;
	}
}
