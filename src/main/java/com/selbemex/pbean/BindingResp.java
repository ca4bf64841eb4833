/*
 * Reports the result of binding a third-party login to an account: a success flag, message and
 * step code. The step is a string, so compare it with equals, not ==.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 第三方登录绑定账号的结果
 */
public class BindingResp extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 绑定步骤："1"、"2"、"3"、"6"（已绑定）
	 */
	private String step;

	public BindingResp() {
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

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}
}
