/*
 * One collected guide: id, cover, title, author name and three counters as strings, the same
 * fields as GuideListGuide minus the author avatar.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 个人主页：收藏的一个教程
 */
public class PersonalCollectInfo extends BaseBean {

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
	 * 作者名称
	 */
	private String user_name;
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

	public PersonalCollectInfo() {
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

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * The counters are strings, so "9" sorts after "10" as text; parse them, for example with
	 * Integer.parseInt, before comparing them as numbers.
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
	 * Here comment holds the count, not comment text.
	 */
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
