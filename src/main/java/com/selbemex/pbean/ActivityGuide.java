/*
 * Describes the course in a course or handmade activity: its ID, title, cover and a visibility
 * flag. Unlike the string fields, visible is a primitive boolean, so it reads false when never
 * set.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 活动：课程 / 手作操作中的教程
 */
public class ActivityGuide extends BaseBean {

	/**
	 * 教程ID
	 */
	private String hand_id;
	/**
	 * 标题
	 */
	private String subject;
	/**
	 * 封面
	 */
	private String host_pic;
	/**
	 * 是否可见
	 */
	private boolean visible;

	public ActivityGuide() {
	}

	public String getHand_id() {
		return hand_id;
	}

	public void setHand_id(String hand_id) {
		this.hand_id = hand_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getHost_pic() {
		return host_pic;
	}

	public void setHost_pic(String host_pic) {
		this.host_pic = host_pic;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
