/*
 * Wraps the "@me" activity list with a success flag and message. status reads false and the list
 * null until their setters run, so check both.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 活动：@我的 列表
 */
public class ActivityToMeInfo extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * @我的 列表
	 */
	private List<ActivityChildToMe> list;

	public ActivityToMeInfo() {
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

	public List<ActivityChildToMe> getList() {
		return list;
	}

	public void setList(List<ActivityChildToMe> list) {
		this.list = list;
	}
}
