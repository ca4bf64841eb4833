/*
 * Full guide detail reply: status and message, guide and author metadata as strings, tools and
 * materials as GuideContentTools lists, ordered GuideContentStep entries, and a short
 * GuideContentComment list. Tools and materials share one item type, so the same name and quantity
 * handling applies to both. Counters such as view, collect and comment_count are strings, so any
 * numeric work needs parsing first.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 教程详情
 */
public class GuideContent extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 教程ID（本地保存的教程从这里取ID）
	 */
	private String hand_id;
	/**
	 * 标题
	 */
	private String subject;
	/**
	 * 简介
	 */
	private String summary;
	/**
	 * 作者ID
	 */
	private String user_id;
	/**
	 * 作者名称
	 */
	private String user_name;
	/**
	 * 作者头像
	 */
	private String face_pic;
	/**
	 * 封面
	 */
	private String host_pic;
	/**
	 * 分享链接
	 */
	private String url;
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
	private String comment_count;
	/**
	 * 小贴士，"" 为无
	 */
	private String tips;
	/**
	 * 工具
	 */
	private ArrayList<GuideContentTools> tools;
	/**
	 * 材料
	 */
	private ArrayList<GuideContentTools> material;
	/**
	 * 步骤
	 */
	private ArrayList<GuideContentStep> step;
	/**
	 * 最新的几条评论
	 */
	private ArrayList<GuideContentComment> comment_list;
	/**
	 * 当前用户与作者的关系，"follow" 为已关注
	 */
	private String relation;

	public GuideContent() {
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public String getHost_pic() {
		return host_pic;
	}

	public void setHost_pic(String host_pic) {
		this.host_pic = host_pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Parse the counter strings, for example with Integer.parseInt, before any arithmetic;
	 * parseInt throws NumberFormatException on null or on text that is not digits.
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

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	/**
	 * Test with isEmpty() after a null check, because the empty string is the no-tips value and a
	 * null check alone would still let it through.
	 */
	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * Returns the stored list, not a copy; it is null if nothing was set.
	 */
	public ArrayList<GuideContentTools> getTools() {
		return tools;
	}

	public void setTools(ArrayList<GuideContentTools> tools) {
		this.tools = tools;
	}

	public ArrayList<GuideContentTools> getMaterial() {
		return material;
	}

	public void setMaterial(ArrayList<GuideContentTools> material) {
		this.material = material;
	}

	/**
	 * ArrayList keeps insertion order, so the steps are read back in the order they were set.
	 */
	public ArrayList<GuideContentStep> getStep() {
		return step;
	}

	public void setStep(ArrayList<GuideContentStep> step) {
		this.step = step;
	}

	public ArrayList<GuideContentComment> getComment_list() {
		return comment_list;
	}

	public void setComment_list(ArrayList<GuideContentComment> comment_list) {
		this.comment_list = comment_list;
	}

	/**
	 * Compare with "follow".equals(getRelation()) so that a null relation counts as not following
	 * instead of throwing.
	 */
	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
