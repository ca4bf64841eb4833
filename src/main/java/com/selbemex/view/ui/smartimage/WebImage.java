package com.selbemex.view.ui.smartimage;

/**
 * 网络图片相关的共享对象
 */
public class WebImage {
	/**
	 * 应用自己的网络图片缓存（目录 GloableParams.imageCachePath），"清除缓存"时清空
	 */
	public static WebImageCache webImageCache = new WebImageCache();
}
