/*
 * Describes the user followed in a follow activity: ID, name, avatar and course count. The count
 * is kept as a string, so callers must parse it themselves and allow for null or non-numeric text.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 活动：关注操作中的被关注用户
 */
public class ActivityFollow extends BaseBean {

	/**
	 * 用户ID
	 */
	private String user_id;
	/**
	 * 用户名称
	 */
	private String user_name;
	/**
	 * 头像
	 */
	private String head_pic;
	/**
	 * 教程数
	 */
	private String course_count;

	public ActivityFollow() {
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getCourse_count() {
		return course_count;
	}

	public void setCourse_count(String course_count) {
		this.course_count = course_count;
	}
}
