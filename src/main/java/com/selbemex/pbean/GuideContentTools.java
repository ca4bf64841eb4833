/*
 * Name and quantity pair with the same fields as CGuideTooOrMat; the two types are not
 * interchangeable even though their shape matches.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 教程的一项材料或工具
 */
public class GuideContentTools extends BaseBean {

	/**
	 * 名称
	 */
	private String name;
	/**
	 * 数量
	 */
	private String num;

	public GuideContentTools() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
