/*
 * One topic entry whose date is split into three strings (day, weekday and year-month), plus an
 * id, a title and a list of picture addresses.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 专题页面的一个专题
 */
public class FragmentTopicBean extends BaseBean {

	/**
	 * 专题ID
	 */
	private String id;
	/**
	 * 专题名称
	 */
	private String subject;
	/**
	 * 日
	 */
	private String d;
	/**
	 * 星期
	 */
	private String w;
	/**
	 * 年月，如 2014.05
	 */
	private String ym;
	/**
	 * 图片地址（至少 5 张）
	 */
	private List<String> pic;

	public FragmentTopicBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * The single-letter accessors getD and getW map to the properties d and w under JavaBeans
	 * naming.
	 */
	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getYm() {
		return ym;
	}

	public void setYm(String ym) {
		this.ym = ym;
	}

	public List<String> getPic() {
		return pic;
	}

	/**
	 * Stores the list as given and checks nothing about its size, so code that reads pictures by
	 * index must check size() first.
	 */
	public void setPic(List<String> pic) {
		this.pic = pic;
	}
}
