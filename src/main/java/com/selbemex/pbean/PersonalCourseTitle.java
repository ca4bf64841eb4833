/*
 * Carries one group heading for the personal home page list plus an int type that tells the groups
 * apart; the two-argument constructor sets both in one step, while the empty one leaves the title
 * null and the type 0.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 个人主页：列表中的分组标题（草稿箱 / 发布的教程）
 */
public class PersonalCourseTitle extends BaseBean {

	/**
	 * 标题
	 */
	private String title;
	/**
	 * 0 草稿箱 / 1 发布的教程
	 */
	private int titleType;

	public PersonalCourseTitle() {
	}

	public PersonalCourseTitle(String title, int titleType) {
		this.title = title;
		this.titleType = titleType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleType() {
		return titleType;
	}

	public void setTitleType(int titleType) {
		this.titleType = titleType;
	}
}
