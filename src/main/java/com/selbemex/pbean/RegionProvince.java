/*
 * Middle level of the region tree: a province's id and name with the cities below it, reached
 * through RegionCountry.getChild and leading on to RegionCity.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 地区：省
 */
public class RegionProvince extends BaseBean {

	/**
	 * 地区ID
	 */
	private String region_id;
	/**
	 * 名称
	 */
	private String region_name;
	/**
	 * 城市
	 */
	private List<RegionCity> child;

	public RegionProvince() {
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
	 * Returns the stored city list; an empty or null list means no city can be picked under this
	 * province.
	 */
	public List<RegionCity> getChild() {
		return child;
	}

	public void setChild(List<RegionCity> child) {
		this.child = child;
	}
}
