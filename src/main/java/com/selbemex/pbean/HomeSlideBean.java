/*
 * Slide entry with the same four strings as HomeHotCourserBean: guide id, title, author name and
 * cover address.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 首页轮播图
 */
public class HomeSlideBean extends BaseBean {

	/**
	 * 教程ID
	 */
	private String hand_id;
	/**
	 * 标题
	 */
	private String subject;
	/**
	 * 作者名称
	 */
	private String user_name;
	/**
	 * 封面
	 */
	private String host_pic;

	public HomeSlideBean() {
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

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * Holds the address string only; nothing here loads or checks the image.
	 */
	public String getHost_pic() {
		return host_pic;
	}

	public void setHost_pic(String host_pic) {
		this.host_pic = host_pic;
	}
}
