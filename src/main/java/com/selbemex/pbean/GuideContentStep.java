/*
 * One step pairing a picture address with its text; either one may be null when only the other was
 * set.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 教程的一个步骤
 */
public class GuideContentStep extends BaseBean {

	/**
	 * 图片
	 */
	private String pic;
	/**
	 * 说明
	 */
	private String content;

	public GuideContentStep() {
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
