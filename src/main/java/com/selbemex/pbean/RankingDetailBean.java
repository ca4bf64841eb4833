/*
 * Holds one row of a ranking detail list, which describes either a tutorial (hand_id, subject,
 * host_pic) or an expert user (user_id, face_pic), with user_name and view shared by both kinds.
 * Fields belonging to the kind not being shown simply stay null unless set.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 排行详情的一行（教程或达人）
 */
public class RankingDetailBean extends BaseBean {

	/**
	 * 教程ID
	 */
	private String hand_id;
	/**
	 * 教程标题
	 */
	private String subject;
	/**
	 * 教程封面
	 */
	private String host_pic;
	/**
	 * 达人ID
	 */
	private String user_id;
	/**
	 * 用户名称
	 */
	private String user_name;
	/**
	 * 达人头像
	 */
	private String face_pic;
	/**
	 * 人气
	 */
	private String view;

	public RankingDetailBean() {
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

	/**
	 * Only meaningful for user rows; tutorial rows identify themselves through hand_id instead.
	 */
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

	/**
	 * Popularity is stored as text and returned unchanged; sorting or comparing by it requires
	 * parsing first.
	 */
	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}
}
