/*
 * Top level of the region tree: a country's id and name with its provinces; each province in turn
 * holds its cities, giving the three-level path country to province to city.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 地区：国家
 */
public class RegionCountry extends BaseBean {

	/**
	 * 地区ID，"480" 为中国
	 */
	private String region_id;
	/**
	 * 名称
	 */
	private String region_name;
	/**
	 * 省
	 */
	private List<RegionProvince> child;

	public RegionCountry() {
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

	/**
	 * Returns the provinces list as stored, so a null here means the country has no province data
	 * loaded.
	 */
	public List<RegionProvince> getChild() {
		return child;
	}

	public void setChild(List<RegionProvince> child) {
		this.child = child;
	}
}
