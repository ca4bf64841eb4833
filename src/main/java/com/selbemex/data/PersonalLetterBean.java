/*
 * Describes one private-message conversation by the other user's ID, name and avatar, plus the
 * time, text and read flag of its latest message. All fields are strings read and written through
 * plain accessors with no checks, and stay null until set.
 */
package com.selbemex.data;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 消息中心：与一位用户的会话（最后一条）
 */
public class PersonalLetterBean extends BaseBean {

	/**
	 * 对方用户ID
	 */
	private String user_id;
	/**
	 * 对方名称
	 */
	private String user_name;
	/**
	 * 对方头像
	 */
	private String face_pic;
	/**
	 * 时间
	 */
	private String timeline;
	/**
	 * 最后一条内容
	 */
	private String event;
	/**
	 * 是否已读，"0" 为已读
	 */
	private String news;

	public PersonalLetterBean() {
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

	public String getFace_pic() {
		return face_pic;
	}

	public void setFace_pic(String face_pic) {
		this.face_pic = face_pic;
	}

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * The flag is a string like the others, so compare with "0".equals(...) to handle a null flag
	 * too.
	 */
	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}
}
