/*
 * Holds the courses under one topic in a list named course; getCourse returns null until setCourse
 * is called.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 专题详情：专题下的教程
 */
public class ActivityTopicDetialData extends BaseBean {

	/**
	 * 教程列表
	 */
	private List<TopicDetailItemBean> course;

	public ActivityTopicDetialData() {
	}

	public List<TopicDetailItemBean> getCourse() {
		return course;
	}

	public void setCourse(List<TopicDetailItemBean> course) {
		this.course = course;
	}
}
