/*
 * Same shape as CGuideMaterialInfo except that the suggestion list is named tools; the entered
 * items reuse CGuideTooOrMat, so both classes share one item type.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *         Description: 创建教程：工具
 */
public class CGuideToolslInfo extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 推荐的工具名称
	 */
	private ArrayList<String> tools;
	/**
	 * 已填写的工具
	 */
	private List<CGuideTooOrMat> course_info;

	public CGuideToolslInfo() {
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
	 * Returns the stored list itself, not a copy; it is null until setTools runs.
	 */
	public ArrayList<String> getTools() {
		return tools;
	}

	public void setTools(ArrayList<String> tools) {
		this.tools = tools;
	}

	public List<CGuideTooOrMat> getCourse_info() {
		return course_info;
	}

	public void setCourse_info(List<CGuideTooOrMat> course_info) {
		this.course_info = course_info;
	}
}
