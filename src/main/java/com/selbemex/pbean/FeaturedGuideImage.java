/*
 * Guide entry with id, title, cover, author name and an int step count.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 最新推荐：今日热门教程
 */
public class FeaturedGuideImage extends BaseBean {

	/**
	 * 教程ID
	 */
	private String _id;
	/**
	 * 标题
	 */
	private String subject;
	/**
	 * 步骤数
	 */
	private int step_count;
	/**
	 * 封面
	 */
	private String host_pic;
	/**
	 * 用户名称
	 */
	private String user_name;

	public FeaturedGuideImage() {
	}

	/**
	 * Named _id here, unlike hand_id in the other guide beans, so JavaBeans introspection names
	 * this property _id.
	 */
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Unlike the string counters in GuideListGuide, the step count is an int and reads 0 until it
	 * is set.
	 */
	public int getStep_count() {
		return step_count;
	}

	public void setStep_count(int step_count) {
		this.step_count = step_count;
	}

	public String getHost_pic() {
		return host_pic;
	}

	public void setHost_pic(String host_pic) {
		this.host_pic = host_pic;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
