package com.selbemex.engine;

import com.selbemex.pbean.ActivityRankingDetailData;
import com.selbemex.pbean.ActivityTopicDetialData;

/**
 * 定义了活动课程数据内容的Engine类，所有的活动课程内容操作都在这里。
 *
 */
public interface ActivityCourserDetailEngine extends BaseEngine {
	/**
	 * 获取专题排行数据实体
	 * @return 专题排行数据实体
	 */
	ActivityRankingDetailData getRankingDetailData();

	/**
	 * 获取话题课程排行数据实体
	 * @return 话题课程排行数据实体
	 */
	ActivityTopicDetialData getTopicDetialData();
}
