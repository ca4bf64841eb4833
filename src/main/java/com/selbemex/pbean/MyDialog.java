/*
 * One message in a conversation: id, sender id and avatar, time, the message body in event, and a
 * site flag marking its direction.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 会话中的一条消息
 */
public class MyDialog extends BaseBean {

	/**
	 * 消息ID
	 */
	private String id;
	/**
	 * 发送者ID
	 */
	private String user_id;
	/**
	 * 发送者头像
	 */
	private String face_pic;
	/**
	 * 时间
	 */
	private String timeline;
	/**
	 * 内容
	 */
	private String event;
	/**
	 * "1" 为我发出的
	 */
	private String site;

	public MyDialog() {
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

	public String getFace_pic() {
		return face_pic;
	}

	public void setFace_pic(String face_pic) {
		this.face_pic = face_pic;
	}

	/**
	 * The time is kept as a string as received.
	 */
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
	 * Compare with "1".equals(getSite()) so that a null site counts as not sent by me instead of
	 * throwing.
	 */
	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
