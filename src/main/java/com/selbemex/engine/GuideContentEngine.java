package com.selbemex.engine;

import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.GuideContent;

import java.util.HashMap;

public interface GuideContentEngine extends com.selbemex.view.base.BaseEngine {
	/**
	 * Loads guide content from the network; getGuideContentInfo then returns the parsed result.
	 */
	boolean getGuideContentInfo(String url);

	/**
	 * 获取指导内容信息实体
	 * @return 指导内容信息实体
	 */
	GuideContent getGuideContentInfo();

	/**
	 * 获取指导内容信息的数据实体
	 * @return 指导内容信息的数据实体
	 */
	GuideContent getGuideContentInfoByLocal(String unicode);

	/**
	 * Raw response text from the last content request.
	 */
	String getGuideContentStr();

	/**
	 * Shared request for like, follow, collect and comment; the matching getter reads its
	 * response.
	 */
	boolean interactGuide(String url, HashMap<String, String> params);

	/**
	 * 获取点赞对象
	 * @return 点赞对象
	 */
	CommonResp supportGuide();

	/**
	 * 获取关注对象
	 * @return 关注对象
	 */
	CommonResp attentGuide();

	/**
	 * 获取收藏对象
	 * @return 收藏对象
	 */
	CommonResp collectGuide();

	/**
	 * 获取提交评论对象
	 * @return 提交评论对象
	 */
	CommonResp commentGuide();
}
