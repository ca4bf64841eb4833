/*
 * Holds one navigation entry of the personal home page, a count string and an int type selecting
 * tutorials, collections, fans or follows; the two-argument constructor sets both.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 个人主页：导航中的一项（名称与数量）
 */
public class PersonalListHeadInfo extends BaseBean {

	/**
	 * 数量
	 */
	private String count;
	/**
	 * 0 教程 / 1 收藏 / 2 粉丝 / 3 关注
	 */
	private int type;

	public PersonalListHeadInfo() {
	}

	public PersonalListHeadInfo(String count, int type) {
		this.count = count;
		this.type = type;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
