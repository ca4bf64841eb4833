/*
 * Holds one friend from a third-party platform: id, name, avatar, an event text and whether the
 * current user already follows them.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 第三方平台的一个好友
 */
public class PlatformFriend extends BaseBean {

	/**
	 * 用户ID
	 */
	private String uid;
	/**
	 * 用户名称
	 */
	private String uname;
	/**
	 * 头像
	 */
	private String face_pic;
	/**
	 * 动态文字（含 <_link>、<font> 标记）
	 */
	private String event;
	/**
	 * 是否已关注
	 */
	private boolean follow;

	public PlatformFriend() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFace_pic() {
		return face_pic;
	}

	public void setFace_pic(String face_pic) {
		this.face_pic = face_pic;
	}

	/**
	 * The text keeps its embedded <_link> and <font> markup exactly as set, so whatever displays
	 * it must interpret or strip those tags itself.
	 */
	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * Follow state is a boolean here, whereas the home page beans carry the same idea as a
	 * relation string.
	 */
	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}
}
