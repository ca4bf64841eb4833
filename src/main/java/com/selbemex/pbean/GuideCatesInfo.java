/*
 * Top of the category tree: a success flag and the list of first-level GuideCate nodes, each of
 * which carries its own children.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 教程分类
 */
public class GuideCatesInfo extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 一级分类
	 */
	private List<GuideCate> list;

	public GuideCatesInfo() {
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * Returns the list reference itself, and null until it is set.
	 */
	public List<GuideCate> getList() {
		return list;
	}

	public void setList(List<GuideCate> list) {
		this.list = list;
	}
}
