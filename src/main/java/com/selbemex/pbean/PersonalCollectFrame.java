/*
 * One page of collected guides plus the lastid cursor for fetching the next page.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 个人主页：收藏（一页）
 */
public class PersonalCollectFrame extends BaseBean {

	/**
	 * 加载更多的游标，"0" 为没有更多
	 */
	private String lastid;
	/**
	 * 收藏的教程
	 */
	private ArrayList<PersonalCollectInfo> list;

	public PersonalCollectFrame() {
	}

	/**
	 * The cursor is a string, so test the end marker with equals on "0", not with ==.
	 */
	public String getLastid() {
		return lastid;
	}

	public void setLastid(String lastid) {
		this.lastid = lastid;
	}

	public ArrayList<PersonalCollectInfo> getList() {
		return list;
	}

	public void setList(ArrayList<PersonalCollectInfo> list) {
		this.list = list;
	}
}
