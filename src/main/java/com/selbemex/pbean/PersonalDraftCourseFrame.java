/*
 * Holds one page of drafts plus the cursor for loading the next page; callers compare lastid with
 * "0" to stop paging, and the list stays null until set.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 个人主页：草稿（一页）
 */
public class PersonalDraftCourseFrame extends BaseBean {

	/**
	 * 加载更多的游标，"0" 为没有更多
	 */
	private String lastid;
	/**
	 * 草稿
	 */
	private List<PersonalDraftCourseInfo> list;

	public PersonalDraftCourseFrame() {
	}

	public String getLastid() {
		return lastid;
	}

	public void setLastid(String lastid) {
		this.lastid = lastid;
	}

	public List<PersonalDraftCourseInfo> getList() {
		return list;
	}

	public void setList(List<PersonalDraftCourseInfo> list) {
		this.list = list;
	}
}
