/*
 * Holds one tutorial inside a topic detail view, only its id and thumbnail address, both strings.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 专题详情中的一个教程
 */
public class TopicDetailItemBean extends BaseBean {

	/**
	 * 教程ID
	 */
	private String hand_id;
	/**
	 * 缩略图
	 */
	private String thumb;

	public TopicDetailItemBean() {
	}

	public String getHand_id() {
		return hand_id;
	}

	public void setHand_id(String hand_id) {
		this.hand_id = hand_id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
