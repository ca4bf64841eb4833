/*
 * Wraps a single title string for one ranking entry; it is null until setTitle is called.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 排行页面的一个条目
 */
public class FragmentRankingBean extends BaseBean {

	/**
	 * 说明文字
	 */
	private String title;

	public FragmentRankingBean() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
