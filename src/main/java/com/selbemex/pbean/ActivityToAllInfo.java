/*
 * Carries one page of all or friends activity items with a success flag, message and total page
 * count. status and totalPages are primitives, so an unset response reads as failure with 0 pages,
 * while the list stays null.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 活动：全部 / 好友 动态列表
 */
public class ActivityToAllInfo extends BaseBean {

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
	 * 动态列表
	 */
	private ArrayList<ActivityChildToAll> list;

	public ActivityToAllInfo() {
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

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public ArrayList<ActivityChildToAll> getList() {
		return list;
	}

	public void setList(ArrayList<ActivityChildToAll> list) {
		this.list = list;
	}
}
