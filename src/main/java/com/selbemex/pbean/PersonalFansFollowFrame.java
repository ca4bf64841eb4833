/*
 * Holds one page of fans or followed users plus the cursor for the next page; callers check lastid
 * against "0" to end paging, and the list is null until set.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 个人主页：粉丝或关注（一页）
 */
public class PersonalFansFollowFrame extends BaseBean {

	/**
	 * 加载更多的游标，"0" 为没有更多
	 */
	private String lastid;
	/**
	 * 用户
	 */
	private List<PersonalFansFollowInfo> list;

	public PersonalFansFollowFrame() {
	}

	public String getLastid() {
		return lastid;
	}

	public void setLastid(String lastid) {
		this.lastid = lastid;
	}

	public List<PersonalFansFollowInfo> getList() {
		return list;
	}

	public void setList(List<PersonalFansFollowInfo> list) {
		this.list = list;
	}
}
