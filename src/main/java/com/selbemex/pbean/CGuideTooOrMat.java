/*
 * One name and quantity pair; both are strings, so a quantity such as "2" must be parsed before
 * any arithmetic.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 创建教程：一项材料或工具
 */
public class CGuideTooOrMat extends BaseBean {

	/**
	 * 名称
	 */
	private String name;
	/**
	 * 数量
	 */
	private String num;

	public CGuideTooOrMat() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns null until setNum is called.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
