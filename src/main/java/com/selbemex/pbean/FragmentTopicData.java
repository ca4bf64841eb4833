/*
 * Holds only a list of FragmentTopicBean and, unlike the other beans here, does not extend
 * BaseBean.
 */
package com.selbemex.pbean;

import java.util.List;

/**
 *
 *         Description: 专题页面数据
 */
public class FragmentTopicData {

	/**
	 * 专题列表，空列表表示没有更多
	 */
	private List<FragmentTopicBean> list;

	public FragmentTopicData() {
	}

	public List<FragmentTopicBean> getList() {
		return list;
	}

	public void setList(List<FragmentTopicBean> list) {
		this.list = list;
	}
}
