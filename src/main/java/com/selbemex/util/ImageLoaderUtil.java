/*
 * Wraps a lazily created ImageLoader from Universal Image Loader behind static helpers. The first
 * displayImage or deleteImage call configures the shared loader, and later calls reuse it until
 * stop() destroys it and clears the field, after which the next display call builds it again. The
 * get*Option methods return fresh DisplayImageOptions that differ in placeholder drawables, scale
 * type and corner rounding; every one keeps RGB_565 bitmaps and both memory and disk caching. A
 * shared listener fades an image in only on the first completed load of its URI.
 */
package com.selbemex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.wowsai.crafter4Android.hd.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 图片加载管理类
 * 
 * 
 */
public class ImageLoaderUtil {
	/**
	 * One listener instance is shared by every displayImage call, so its record of displayed URIs
	 * covers the whole app.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Null means not yet created or already released by stop(); displayImage and deleteImage both
	 * create it on demand.
	 */
	private static ImageLoader imageLoader = null;
	private static Object initLock = new Object();
	
	
	/**
	 * 根据 指定参数加载 图片
	 * @param context
	 * @param imageUrl
	 * @param imageView
	 * @param options  图片显示选项，可传入空值，内部会自动构造一个
	 * @param angleSize  未使用
	 */
	public static void displayImage(Context context, String imageUrl, ImageView imageView, DisplayImageOptions options,int angleSize) {
		// The inner re-check skips initialization when another caller completed it while this one
		// waited on initLock.
		if (imageLoader == null) {
			synchronized (initLock) {
				if (imageLoader == null) {
					imageLoader = ImageLoader.getInstance();
					// Uses four worker threads at just below normal priority, and keeps only one
					// cached size per image in memory.
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
							.denyCacheImageMultipleSizesInMemory()
							.threadPriority(Thread.NORM_PRIORITY - 1).threadPoolSize(4)
							.build();
					imageLoader.init(config);
				}
			}
		}
		
		// Callers may pass null; they then get the default placeholder for loading, empty URI and
		// failure, with EXACTLY scaling and both caches on.
		if(options==null){
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_default)
			.showImageForEmptyUri(R.drawable.image_default)
			.showImageOnFail(R.drawable.image_default)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		imageLoader.displayImage(imageUrl, imageView, options,
				animateFirstListener);
	}

	/**
	 * 封装头像图片加载的选项 非圆角头像用到
	 * @return
	 */
	public static DisplayImageOptions getHeaderOption() {
		// No scale type is set here, unlike the default options in displayImage, so the library's
		// own default scaling applies.
		DisplayImageOptions  options =  new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.header_default)
        .showImageForEmptyUri(R.drawable.header_default)
        .showImageOnFail(R.drawable.header_default)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
		
		return options;
	}
	
	/**
	 * 圆角头像 显示选项
	 * @param angle 圆角大小  单位为像素
	 * @return
	 */
	public static DisplayImageOptions getCircleHeaderOption(int angle) {
		// The loading placeholder differs from the empty-URI and failure placeholders, and
		// RoundedBitmapDisplayer rounds corners by the given pixel radius.
		DisplayImageOptions  options =  new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.header_defaut_circle)
        .showImageForEmptyUri(R.drawable.crafter_header_image_default)
        .showImageOnFail(R.drawable.crafter_header_image_default).cacheInMemory(true).cacheOnDisc(true).
        bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(angle)).build();
		
		return options;
	}
	
	/**
	 * 个人中心背景 显示选项
	 * @return
	 */
	public static DisplayImageOptions getPersonalBgOption() {
		DisplayImageOptions  options =  new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.crafter_personal_bg)
        .showImageOnFail(R.drawable.crafter_personal_bg)
        .showImageForEmptyUri(R.drawable.crafter_personal_bg)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheInMemory(true).cacheOnDisc(true).build();
		
		return options;
	}
	
	/**
	 * 制作步骤 显示选项
	 * @return
	 */
	public static DisplayImageOptions getGuideStepImageOption() {
		// No placeholder drawables are set, so this option shows no default image while loading,
		// on an empty URI or on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
		
		return options;
	}
	
	/**
	 * 分类 图片显示选项
	 * @return
	 */
	public static DisplayImageOptions getCateOption() {
		DisplayImageOptions  options =  new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.crafter_guide_cateicon)
		        .showImageForEmptyUri(R.drawable.crafter_guide_cateicon)
		        .showImageOnFail(R.drawable.crafter_guide_cateicon)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .build();
		
		return options;
	}
	
	/**
	 * 网格视图 图片显示选项
	 * @return
	 */
	public static DisplayImageOptions getGrideViewOption() {
		// Uses the header placeholder for grid cells and adds EXACTLY scaling, which
		// getHeaderOption does not.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.header_default)
		.showImageForEmptyUri(R.drawable.header_default)
		.showImageOnFail(R.drawable.header_default)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(true).build();
		
		return options;
	}

	
	/**
	 * 加载完成后使图片淡入
	 * 
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Holds every URI that has completed once since process start; the synchronized wrapper
		 * lets loader callbacks on several threads add to it.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
 
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first completed load of a URI fades in over 350 ms; later loads of the same
				// URI, for example in a recycled list row, appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 350);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 退出时 释放ImageLoader 内存
	 */
	public static void stop() {
		// After destroy the field is nulled, so the next displayImage builds and initializes a new
		// loader.
		if (imageLoader != null) {
			imageLoader.destroy();
			imageLoader = null;
		}
	}
	
	
	/**
	 * 根据Uri从内存和文件缓存中删除指定图片
	 * @param imageUri 删除图片的url
	 * @param context
	 */
	public static void deleteImage(String imageUri,
			Context context) {
		// If this runs before any displayImage call, it initializes the loader with five threads
		// rather than four, and displayImage then keeps that configuration because the field is
		// already set.
		boolean isInit = true;
		if (imageLoader == null)
			imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
			isInit = false;
		if (!isInit) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).denyCacheImageMultipleSizesInMemory()
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.threadPoolSize(5)
					.build();
			imageLoader.init(config);
		}
		// Removes the URI from both caches, so its next display downloads it again.
		MemoryCacheUtils.removeFromCache(imageUri, imageLoader.getMemoryCache());
		DiskCacheUtils.removeFromCache(imageUri, imageLoader.getDiskCache());
	}
	
	/**
	 * 清空内存缓存
	 */
	public static void clearImageloaderMemory() {
		// Does nothing before the loader exists or is initialized, so it can be called at any
		// time.
		if (imageLoader != null && imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
		}
	}
	
}
