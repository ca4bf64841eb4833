/*
 * Wraps one page of ranking entries; getList returns null until setList runs, which is not the
 * same as an empty list.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 排行详情（教程排行、达人排行）
 */
public class ActivityRankingDetailData extends BaseBean {

	/**
	 * 排行列表，空列表表示没有更多
	 */
	private List<RankingDetailBean> list;

	public ActivityRankingDetailData() {
	}

	public List<RankingDetailBean> getList() {
		return list;
	}

	public void setList(List<RankingDetailBean> list) {
		this.list = list;
	}
}
