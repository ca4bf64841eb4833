/*
 * One page of published guides plus the lastid cursor, the same shape as PersonalCollectFrame but
 * holding PersonalCourseInfo items.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 个人主页：发布的教程（一页）
 */
public class PersonalCourseFrame extends BaseBean {

	/**
	 * 加载更多的游标，"0" 为没有更多
	 */
	private String lastid;
	/**
	 * 发布的教程
	 */
	private ArrayList<PersonalCourseInfo> list;

	public PersonalCourseFrame() {
	}

	/**
	 * Test the end marker with equals on "0", since == on strings compares references.
	 */
	public String getLastid() {
		return lastid;
	}

	public void setLastid(String lastid) {
		this.lastid = lastid;
	}

	public ArrayList<PersonalCourseInfo> getList() {
		return list;
	}

	public void setList(ArrayList<PersonalCourseInfo> list) {
		this.list = list;
	}
}
