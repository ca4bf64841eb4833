/*
 * Guide-creation contract that extends no BaseEngine. Its calls return a boolean: upImage sends a
 * File with string parameters, and upRecentInfo takes a URL with optional parameters. Typed
 * getters return tools, materials, categories, edit, classification and tag data.
 */
package com.selbemex.engine;

import com.selbemex.pbean.CGuideCateInfo;
import com.selbemex.pbean.CGuideClassifyInfo;
import com.selbemex.pbean.CGuideEditInfo;
import com.selbemex.pbean.CGuideMaterialInfo;
import com.selbemex.pbean.CGuideToolslInfo;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.GuideTag;

import java.io.File;
import java.util.HashMap;

public interface CreateGuideEngine {

	boolean upImage(String url, File image,
			HashMap<String, String> params);

	CommonResp getUpInfoRep();
	

	boolean upRecentInfo(String url);

	boolean upRecentInfo(String url,
			HashMap<String, String> params);

	CGuideToolslInfo getToolsInfo();

	CGuideMaterialInfo getMaterialInfo();

	CGuideCateInfo getGuideCateInfo();

	CGuideEditInfo getGuideInfo();

	CGuideClassifyInfo getGuideClassifyInfo();

	public GuideTag getTags();

	/**
	 * Three separate CommonResp getters cover the upload info, guide creation and step deletion
	 * responses.
	 */
	public CommonResp getCreateGuideRep();
	
	public CommonResp getDeleteStepResp();
}
