/*
 * Pairs a boolean getThemeCateInfo(url) request with a getter returning a ThemeOptionOne list.
 */
package com.selbemex.engine;

import com.selbemex.pbean.ThemeOptionOne;

import java.util.List;

public interface ThemeCateEngine extends com.selbemex.view.base.BaseEngine {
	boolean getThemeCateInfo(String url);

	List<ThemeOptionOne> getThemeCateCateInfo();
}
