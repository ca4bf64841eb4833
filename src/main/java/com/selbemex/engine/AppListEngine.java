package com.selbemex.engine;

import com.selbemex.pbean.AppsInfo;

public interface AppListEngine extends com.selbemex.view.base.BaseEngine {
	/**
	 * 请求应用列表信息
	 * @param url 应用列表接口URL
	 * @return 是否请求成功
	 */
	boolean requestAppsInfo(String url);
	/**
	 * Returns the result of the last requestAppsInfo call.
	 */
	AppsInfo getAppsInfo();
}
