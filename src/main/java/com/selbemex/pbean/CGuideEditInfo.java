/*
 * Holds a saved course loaded for editing: its text fields, cover, difficulty, making time and
 * tips, three content lists and its categories, beside a status flag and message. All values pass
 * through plain accessors unchecked. Each list getter returns the stored list itself, or null
 * until set.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 编辑教程：已保存的教程信息
 */
public class CGuideEditInfo extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 教程ID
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
	 * 材料
	 */
	private List<GuideContentTools> material;
	/**
	 * 工具
	 */
	private List<GuideContentTools> tools;
	/**
	 * 步骤
	 */
	private List<GuideContentStep> step;
	/**
	 * 封面
	 */
	private String host_pic;
	/**
	 * 难度，"" 或 "1"-"5"
	 */
	private String difficulty;
	/**
	 * 制作时间
	 */
	private String made_time;
	/**
	 * 小贴士
	 */
	private String tips;
	/**
	 * 分类：一级、二级
	 */
	private List<GuideContentCates> gcate_2;

	public CGuideEditInfo() {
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

	/**
	 * Materials and tools share the GuideContentTools type, so only the getter used tells them
	 * apart.
	 */
	public List<GuideContentTools> getMaterial() {
		return material;
	}

	public void setMaterial(List<GuideContentTools> material) {
		this.material = material;
	}

	public List<GuideContentTools> getTools() {
		return tools;
	}

	public void setTools(List<GuideContentTools> tools) {
		this.tools = tools;
	}

	public List<GuideContentStep> getStep() {
		return step;
	}

	public void setStep(List<GuideContentStep> step) {
		this.step = step;
	}

	public String getHost_pic() {
		return host_pic;
	}

	public void setHost_pic(String host_pic) {
		this.host_pic = host_pic;
	}

	/**
	 * The value is a string, and "" means none was chosen, so check for null and empty before
	 * parsing; for example, "3" parses to 3.
	 */
	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getMade_time() {
		return made_time;
	}

	public void setMade_time(String made_time) {
		this.made_time = made_time;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * Like the other list getters, this returns the stored list, so edits through it alter this
	 * object.
	 */
	public List<GuideContentCates> getGcate_2() {
		return gcate_2;
	}

	public void setGcate_2(List<GuideContentCates> gcate_2) {
		this.gcate_2 = gcate_2;
	}
}
