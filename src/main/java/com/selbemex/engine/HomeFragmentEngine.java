package com.selbemex.engine;

import com.selbemex.pbean.FragmentHomeData;
import com.selbemex.pbean.FragmentRankingData;
import com.selbemex.pbean.FragmentTopicData;
import com.selbemex.pbean.GuideCatesInfo;

/**
 * Home界面Engine
 * method：Home界面的数据请求。
 *
 */
public interface HomeFragmentEngine extends BaseEngine {
	/**
	 * 获取首页数据对象
	 * @return 首页数据对象
	 */
	FragmentHomeData getHomeData();

	/**
	 * 获取排行界面的数据对象
	 * @return 排行界面的数据对象
	 */
	FragmentRankingData getRankingData();

	/**
	 * 获取专题界面数据
	 * @return 专题界面数据
	 */
	FragmentTopicData getTopicData();

	/**
	 * 获取分类界面的内容
	 * @return 分类界面的内容
	 */
	GuideCatesInfo getCatesData();
}
