/*
 * Holds a single LogoInfo. The no-argument constructor leaves it null until setLogoInfo assigns
 * one.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

public class ProductDynamicResp extends BaseBean {
	private LogoInfo logoInfo;

	public ProductDynamicResp() {
		super();
	}

	public ProductDynamicResp(LogoInfo logoInfo) {
		super();
		this.logoInfo = logoInfo;
	}

	public LogoInfo getLogoInfo() {
		return logoInfo;
	}

	public void setLogoInfo(LogoInfo logoInfo) {
		this.logoInfo = logoInfo;
	}
	
}
