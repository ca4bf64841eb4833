package com.selbemex.engine;

import com.selbemex.pbean.FeatruedInfo;
import com.selbemex.pbean.FeaturedCrafter;
import com.selbemex.pbean.FeaturedFocusImage;
import com.selbemex.pbean.FeaturedGuideImage;
import com.selbemex.pbean.FeaturedWorkImage;

import java.util.List;

/**
 * Getters return data from the last getFeaturedInfo1 call.
 */
public interface FeaturedEngine extends com.selbemex.view.base.BaseEngine {
	/**
	 * 获取精选首页信息（旧）
	 * @param tocken 用户标识
	 * @return 精选信息数据
	 */
	String[] getFeaturedInfo(String tocken);

	/**
	 * 获取精选页信息（新）
	 * @param url 精选页URL
	 * @return 是否请求成功
	 */
	boolean getFeaturedInfo1(String url);

	/**
	 * 获取精选页焦点轮播图数据
	 * @return 精选页焦点轮播图数据
	 */
	List<FeaturedFocusImage> getFocusesInfo();

	/**
	 * 获取精选页获取匠人推荐的数据
	 * @return 精选页匠人推荐的数据
	 */
	List<FeaturedCrafter> getCraftersInfo();

	/**
	 * 获取精选页作品的数据
	 * @return 精选页作品的数据
	 */
	List<FeaturedWorkImage> getWorksInfo();

	/**
	 * 获取精选页教程的数据
	 * @return 精选页教程的数据
	 */
	List<FeaturedGuideImage> getGuidesInfo();

	/**
	 * 获取精选页对象
	 * @return 精选页对象
	 */
	FeatruedInfo getFeturedInfo();
}
