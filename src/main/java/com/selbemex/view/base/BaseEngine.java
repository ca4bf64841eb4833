package com.selbemex.view.base;

import com.selbemex.app.CrafterApp;

/**
 * 
 *基类引擎
 */
public interface BaseEngine {
	/**
	 * Interface fields are static and final, so this holds CrafterApp.app as read when the
	 * interface is first loaded.
	 */
	CrafterApp app = CrafterApp.app;

	/**
	 * 保存json字符串
	 * 
	 * @param jsonStr
	 */
	public void saveJsonStr(String jsonStr);
}
