/*
 * Wraps the region response: success flag, message and the list of countries, each of which nests
 * provinces and then cities.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 地区列表（国家 → 省 → 城市）
 */
public class RegionBean extends BaseBean {

	/**
	 * 是否成功
	 */
	private boolean status;
	/**
	 * 返回消息
	 */
	private String msg;
	/**
	 * 国家
	 */
	private List<RegionCountry> list;

	public RegionBean() {
	}

	/**
	 * The boolean getter uses the get prefix here instead of is, unlike the other response beans,
	 * so callers must call getStatus.
	 */
	public boolean getStatus() {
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

	public List<RegionCountry> getList() {
		return list;
	}

	public void setList(List<RegionCountry> list) {
		this.list = list;
	}
}
