/*
 * One guide card in a list: id, title, cover, author name and avatar, plus three counters held as
 * strings.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 教程列表中的一个教程
 */
public class GuideListGuide extends BaseBean {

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
	 * 作者名称
	 */
	private String user_name;
	/**
	 * 作者头像
	 */
	private String face_pic;
	/**
	 * 人气
	 */
	private String view;
	/**
	 * 收藏数
	 */
	private String collect;
	/**
	 * 评论数
	 */
	private String comment;

	public GuideListGuide() {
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

	/**
	 * The view, collect and comment counters are strings, so sorting them as text puts "9" after
	 * "10"; parse them before comparing them as numbers.
	 */
	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	/**
	 * Here comment is a count, while in Comment and GuideContentComment a field of the same name
	 * holds comment text.
	 */
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
