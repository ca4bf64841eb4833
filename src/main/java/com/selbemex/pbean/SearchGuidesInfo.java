/*
 * Wraps a tutorial search response: success flag, message, the total number of matches and the
 * tutorials of the current page.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 搜索教程结果
 */
public class SearchGuidesInfo extends BaseBean {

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
	 * 教程列表
	 */
	private ArrayList<GuideListGuide> list;

	public SearchGuidesInfo() {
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
	 * This is the total across all pages, not the size of the returned list, which is why it can
	 * feed page counting.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<GuideListGuide> getList() {
		return list;
	}

	public void setList(ArrayList<GuideListGuide> list) {
		this.list = list;
	}
}
