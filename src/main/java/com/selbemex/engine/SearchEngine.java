/*
 * Search contract whose guideGuidesInfo overloads return a String, not a boolean.
 */
package com.selbemex.engine;

import com.selbemex.pbean.GuideListGuide;
import com.selbemex.pbean.GuideListGuideInfo;
import com.selbemex.pbean.SearchGuidesInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索界面Engine
 * method：搜索界面的数据请求。
 *
 */
public interface SearchEngine extends com.selbemex.view.base.BaseEngine {

	SearchGuidesInfo getSearchGuidesInfo();

	/**
	 * One overload takes only an items flag; the other takes a URL with string parameters.
	 */
	String guideGuidesInfo(String itemsFlag);

	String guideGuidesInfo(String url,HashMap<String, String> params);

	/**
	 * Getters expose the search results, the guide list and its list info.
	 */
	List<GuideListGuide> getGuidesInfo();
	public GuideListGuideInfo getGuideListInfo();
}
