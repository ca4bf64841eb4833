/*
 * Trimmed comment holding name, avatar, text and time, without the id, user id and replies that
 * Comment carries.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 教程详情中的一条评论
 */
public class GuideContentComment extends BaseBean {

	/**
	 * 用户名称
	 */
	private String user_name;
	/**
	 * 头像
	 */
	private String face_pic;
	/**
	 * 评论内容
	 */
	private String comment;
	/**
	 * 时间
	 */
	private String add_time;

	public GuideContentComment() {
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getFace_pic() {
		return face_pic;
	}

	public void setFace_pic(String face_pic) {
		this.face_pic = face_pic;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * The time stays a string exactly as received, so any formatting or comparison has to parse it
	 * first.
	 */
	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
