/*
 * Leaf level of the region tree, an id and name with a child list typed as plain objects because
 * cities carry no lower level.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 地区：城市
 */
public class RegionCity extends BaseBean {

	/**
	 * 地区ID
	 */
	private String region_id;
	/**
	 * 名称
	 */
	private String region_name;
	/**
	 * 下级地区（城市没有下级）
	 */
	private List<Object> child;

	public RegionCity() {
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
	 * Returns whatever was set, possibly null or empty; no code here fills the list, and callers
	 * walking the tree stop at this level.
	 */
	public List<Object> getChild() {
		return child;
	}

	public void setChild(List<Object> child) {
		this.child = child;
	}
}
