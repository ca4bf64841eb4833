/*
 * Holds one second-level category for publishing a course as an ID and name. It has no child list,
 * so the hierarchy under CGuideClassifyOne ends here.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 发布教程：二级分类
 */
public class CGuideClassifyTwo extends BaseBean {

	/**
	 * 分类ID
	 */
	private String cate_id;
	/**
	 * 分类名称
	 */
	private String cate_name;

	public CGuideClassifyTwo() {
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
}
