/*
 * Carries the private-message conversation list with a success flag and message. status is a
 * primitive that reads false when never set, so check it and the list before use.
 */
package com.selbemex.data;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 消息中心：站内信会话列表
 */
public class PersonalLetterData extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 会话列表，可能为 null
	 */
	private List<PersonalLetterBean> list;
	/**
	 * 返回消息
	 */
	private String msg;

	public PersonalLetterData() {
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public List<PersonalLetterBean> getList() {
		return list;
	}

	public void setList(List<PersonalLetterBean> list) {
		this.list = list;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
