/*
 * One page of guides: success flag, total count across pages, and this page's GuideListGuide list.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 分类 / 最新 教程列表
 */
public class GuideListGuideInfo extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 总条数，用来算总页数
	 */
	private int count;
	/**
	 * 教程列表
	 */
	private ArrayList<GuideListGuide> list;

	public GuideListGuideInfo() {
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * Reads 0 when unset.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the list reference itself, and null until it is set.
	 */
	public ArrayList<GuideListGuide> getList() {
		return list;
	}

	public void setList(ArrayList<GuideListGuide> list) {
		this.list = list;
	}
}
