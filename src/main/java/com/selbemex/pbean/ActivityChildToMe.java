/*
 * Holds one "@me" activity item: the acting user, the event text, whether it points at a person or
 * a course, the time, the read flag, the target ID and its own id. All fields are strings with
 * plain accessors, and they stay null until set.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 活动：@我的 一条数据
 */
public class ActivityChildToMe extends BaseBean {

	/**
	 * 消息ID，分页游标
	 */
	private String id;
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
	private String face_pic;
	/**
	 * 操作事件（含 <color> 标记）
	 */
	private String event;
	/**
	 * 类型：person 用户 / course 教程
	 */
	private String type;
	/**
	 * 时间
	 */
	private String timeline;
	/**
	 * 是否已读，"0" 为已读
	 */
	private String news;
	/**
	 * 对应的用户或教程ID
	 */
	private String zhutiid;

	public ActivityChildToMe() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	/**
	 * The flag is a string, so test it with "0".equals(...) to avoid a null pointer.
	 */
	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	/**
	 * This holds a user ID or a course ID depending on getType(), so read the type before using
	 * it.
	 */
	public String getZhutiid() {
		return zhutiid;
	}

	public void setZhutiid(String zhutiid) {
		this.zhutiid = zhutiid;
	}
}
