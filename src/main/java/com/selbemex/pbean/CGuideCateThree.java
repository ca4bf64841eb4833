/*
 * Holds one category option for courses or handmade items as an id and name pair, both plain
 * strings with no checks.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 课程 / 手作 的分类项
 */
public class CGuideCateThree extends BaseBean {

	/**
	 * 分类ID
	 */
	private String id;
	/**
	 * 分类名称
	 */
	private String name;

	public CGuideCateThree() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
