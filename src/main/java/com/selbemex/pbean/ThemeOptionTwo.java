/*
 * Holds the name of one second-level option in the theme filter, stored as received.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 主题筛选的二级选项
 */
public class ThemeOptionTwo extends BaseBean {

	/**
	 * 选项名称
	 */
	private String option_name;

	public ThemeOptionTwo() {
	}

	public String getOption_name() {
		return option_name;
	}

	public void setOption_name(String option_name) {
		this.option_name = option_name;
	}
}
