/*
 * Plain id and name pair for a chosen region at any level; having no child list, it can stand for
 * a country, province or city alike.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 选中的地区（国家、省或城市）
 */
public class RegionItem extends BaseBean {

	/**
	 * 地区ID
	 */
	private String region_id;
	/**
	 * 名称
	 */
	private String region_name;

	public RegionItem() {
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
