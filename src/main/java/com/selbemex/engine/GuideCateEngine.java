/*
 * Pairs a boolean getGuideCateInfo(url) request with a GuideCatesInfo getter.
 */
package com.selbemex.engine;

import com.selbemex.pbean.GuideCatesInfo;

public interface GuideCateEngine extends com.selbemex.view.base.BaseEngine {
	boolean getGuideCateInfo(String url);

	GuideCatesInfo getGuideCateCateInfo();
}
