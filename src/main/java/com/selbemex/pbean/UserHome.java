/*
 * Holds another user's home page profile as returned for the mobile view: a success flag and
 * message, two identifiers, name, avatar, signature, the viewer's relation to this user and four
 * counters. Every value except status is a string, so counts and relation are read as text.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 他人主页（手机版）
 */
public class UserHome extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * ID
	 */
	private String _id;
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
	 * 签名
	 */
	private String des;
	/**
	 * 关系：follow 已关注 / no 未关注
	 */
	private String relation;
	/**
	 * 教程数
	 */
	private String course;
	/**
	 * 收藏数
	 */
	private String collect;
	/**
	 * 关注数
	 */
	private String follow;
	/**
	 * 粉丝数
	 */
	private String fans;

	public UserHome() {
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Kept apart from uid; nothing in this class ties the two identifiers together, so callers
	 * must pick the one the target request expects.
	 */
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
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

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * Callers compare this text to decide the follow button state; unrecognised values are stored
	 * as they are.
	 */
	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	/**
	 * Tutorial, collection, follow and fan counts are all strings as received, so arithmetic on
	 * them requires parsing first.
	 */
	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}
}
