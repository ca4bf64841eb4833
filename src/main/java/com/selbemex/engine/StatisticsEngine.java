/*
 * Offers requestByPost with string parameters and requestByGet by URL, both returning boolean.
 */
package com.selbemex.engine;

import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.ProductDynamicResp;

import java.util.HashMap;

public interface StatisticsEngine extends com.selbemex.view.base.BaseEngine {
	/**
	 * Getters return the start logo response and the phone-info upload response.
	 */
	ProductDynamicResp getStartLogo();

	CommonResp getUpPhoneInfoUp();

	boolean requestByPost(String url, HashMap<String, String> params);

	boolean requestByGet(String url);
}
