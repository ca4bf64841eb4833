/*
 * One category with its id, name and picture list; it has the same id and name fields as
 * GuideContentCates plus the pictures.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 首页热门分类
 */
public class HomeCategoryBean extends BaseBean {

	/**
	 * 分类ID
	 */
	private String cate_id;
	/**
	 * 分类名称
	 */
	private String cate_name;
	/**
	 * 图片地址（至少 4 张）
	 */
	private List<String> pic;

	public HomeCategoryBean() {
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

	public List<String> getPic() {
		return pic;
	}

	/**
	 * Nothing checks the list size, so reads by index must check size() first.
	 */
	public void setPic(List<String> pic) {
		this.pic = pic;
	}
}
