/*
 * One comment record with its replies: the son list hangs SonComment objects under this comment.
 * Every other field is a string, and nothing is derived or checked.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 教程的一条评论
 */
public class Comment extends BaseBean {

	/**
	 * 评论ID
	 */
	private String _id;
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
	 * 评论内容
	 */
	private String comment;
	/**
	 * 时间
	 */
	private String add_time;
	/**
	 * 回复
	 */
	private ArrayList<SonComment> son;

	public Comment() {
	}

	/**
	 * The accessor names keep the underscores, so JavaBeans introspection reports the properties
	 * as _id, user_id and so on, matching the field names.
	 */
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * Null when no replies were set, so callers that iterate it must check for null rather than
	 * expect an empty list.
	 */
	public ArrayList<SonComment> getSon() {
		return son;
	}

	public void setSon(ArrayList<SonComment> son) {
		this.son = son;
	}
}
