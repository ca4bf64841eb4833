/*
 * Describes a first-level category for publishing a course: its ID, name, icon and second-level
 * children. The same type also stores the chosen category. getChild returns the stored list
 * itself, or null when no children were set.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.ArrayList;

/**
 *
 *         Description: 发布教程：一级分类（也用来保存选中的分类）
 */
public class CGuideClassifyOne extends BaseBean {

	/**
	 * 分类ID
	 */
	private String cate_id;
	/**
	 * 分类名称
	 */
	private String cate_name;
	/**
	 * 图标
	 */
	private String ico;
	/**
	 * 二级分类
	 */
	private ArrayList<CGuideClassifyTwo> child;

	public CGuideClassifyOne() {
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public ArrayList<CGuideClassifyTwo> getChild() {
		return child;
	}

	public void setChild(ArrayList<CGuideClassifyTwo> child) {
		this.child = child;
	}
}
