/*
 * Wraps the answer to a personal home page background upload: a success flag and the stored
 * background image address.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 上传个人主页背景图的结果
 */
public class UpPersonalHomeBgResp extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 背景图地址
	 */
	private String bg_pic;

	public UpPersonalHomeBgResp() {
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * Null when the upload failed or the field was never set.
	 */
	public String getBg_pic() {
		return bg_pic;
	}

	public void setBg_pic(String bg_pic) {
		this.bg_pic = bg_pic;
	}
}
