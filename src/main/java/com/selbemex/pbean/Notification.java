/*
 * One notification: id, a type string, the acting user's id, name and avatar, a message with
 * markup, a time, the related guide id in zhutiid, and a visible flag.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 通知列表中的一条通知
 */
public class Notification extends BaseBean {

	/**
	 * 通知ID
	 */
	private String _id;
	/**
	 * 类型：note、laud、collect、comment、follow、reply …
	 */
	private String type;
	/**
	 * 用户ID，"0" 为系统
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
	 * 内容（含 <color> 标记）
	 */
	private String message;
	/**
	 * 时间
	 */
	private String time;
	/**
	 * 对应的教程ID
	 */
	private String zhutiid;
	/**
	 * 是否可以打开
	 */
	private boolean visible;

	public Notification() {
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * The type is free text; compare it with equals against the listed values and handle an
	 * unknown value separately, since nothing here restricts it.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Compare with "0".equals(getUid()) to detect a system notice; a null uid then simply counts
	 * as not system.
	 */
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getZhutiid() {
		return zhutiid;
	}

	public void setZhutiid(String zhutiid) {
		this.zhutiid = zhutiid;
	}

	/**
	 * Defaults to false, so a notification counts as not openable until setVisible(true) is
	 * called.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
