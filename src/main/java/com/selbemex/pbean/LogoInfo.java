/*
 * Splash-image description: a download flag, an expiry time and three image addresses at different
 * sizes.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 启动页图片
 */
public class LogoInfo extends BaseBean {

	/**
	 * 是否需要下载
	 */
	private boolean isneedload;
	/**
	 * 截止时间（秒）
	 */
	private String time;
	/**
	 * 大图
	 */
	private String big_url;
	/**
	 * 中图
	 */
	private String middle_url;
	/**
	 * 小图
	 */
	private String small_url;

	public LogoInfo() {
	}

	/**
	 * The field is named isneedload, so the boolean getter becomes isIsneedload and JavaBeans
	 * introspection names the property isneedload.
	 */
	public boolean isIsneedload() {
		return isneedload;
	}

	public void setIsneedload(boolean isneedload) {
		this.isneedload = isneedload;
	}

	/**
	 * Seconds are kept as a string, so parse with Long.parseLong before comparing them as a
	 * number.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBig_url() {
		return big_url;
	}

	public void setBig_url(String big_url) {
		this.big_url = big_url;
	}

	public String getMiddle_url() {
		return middle_url;
	}

	public void setMiddle_url(String middle_url) {
		this.middle_url = middle_url;
	}

	public String getSmall_url() {
		return small_url;
	}

	public void setSmall_url(String small_url) {
		this.small_url = small_url;
	}
}
