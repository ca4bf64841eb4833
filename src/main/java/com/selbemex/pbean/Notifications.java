/*
 * One page of notifications with a success flag, a message, the total count across pages and the
 * Notification list.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 通知列表
 */
public class Notifications extends BaseBean {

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
	 * 通知列表
	 */
	private ArrayList<Notification> list;

	public Notifications() {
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
	 * Reads 0 when never set.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<Notification> getList() {
		return list;
	}

	public void setList(ArrayList<Notification> list) {
		this.list = list;
	}
}
