/*
 * Holds one draft tutorial for the personal home page: id, cover, subject and the time it was
 * added, all as strings filled through the setters.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 个人主页：一个草稿
 */
public class PersonalDraftCourseInfo extends BaseBean {

	/**
	 * 教程ID
	 */
	private String hand_id;
	/**
	 * 封面
	 */
	private String host_pic;
	/**
	 * 标题
	 */
	private String subject;
	/**
	 * 时间
	 */
	private String add_time;

	public PersonalDraftCourseInfo() {
	}

	public String getHand_id() {
		return hand_id;
	}

	public void setHand_id(String hand_id) {
		this.hand_id = hand_id;
	}

	public String getHost_pic() {
		return host_pic;
	}

	public void setHost_pic(String host_pic) {
		this.host_pic = host_pic;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * The time is kept as the raw string received; nothing here parses, formats or validates it as
	 * a date.
	 */
	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
