package com.selbemex.engine;

import com.selbemex.pbean.ActivityToAllInfo;
import com.selbemex.pbean.ActivityToMeInfo;

/**
 * 定义了活动界面数据内容的Engine类，所有的这个活动界面操作都在这里。
 *
 */
public interface ActivityEngine extends com.selbemex.view.base.BaseEngine {
	/**
	 * 获取活动接口的信息内容。
	 * @param url 活动接口URL
	 * @return 是否请求成功
	 */
	boolean requestActivityInfo(String url);

	/**
	 * 获取活动给我的信息对象
	 * @return 活动给我的信息对象
	 */
	ActivityToMeInfo getActivityToMeInfo();

	/**
	 * 获取活动给所有人的信息对象
	 * @return 活动给所有人的信息对象
	 */
	ActivityToAllInfo getActivityToAllInfo();

}
