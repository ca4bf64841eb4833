/*
 * Holds one fan or followed user shown on a personal home page: id, name, avatar and the viewer's
 * relation to that user, all stored as strings.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 个人主页：一个粉丝或关注的用户
 */
public class PersonalFansFollowInfo extends BaseBean {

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
	 * 关系：follow 已关注 / no 未关注
	 */
	private String relation;

	public PersonalFansFollowInfo() {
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
	 * Relation is plain text compared by callers; nothing here limits it to the two values named
	 * in the field comment, so other strings pass through unchanged.
	 */
	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
