/*
 * Mutable data holder pairing a success flag and message with two lists: suggested names as plain
 * strings, and entered items as CGuideTooOrMat name and quantity pairs. The setters fill it and
 * the getters read it back, with no logic between.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *         Description: 创建教程：材料
 */
public class CGuideMaterialInfo extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 推荐的材料名称
	 */
	private ArrayList<String> material;
	/**
	 * 已填写的材料
	 */
	private List<CGuideTooOrMat> course_info;

	public CGuideMaterialInfo() {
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
	 * Returns the stored list itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public ArrayList<String> getMaterial() {
		return material;
	}

	public void setMaterial(ArrayList<String> material) {
		this.material = material;
	}

	public List<CGuideTooOrMat> getCourse_info() {
		return course_info;
	}

	public void setCourse_info(List<CGuideTooOrMat> course_info) {
		this.course_info = course_info;
	}
}
