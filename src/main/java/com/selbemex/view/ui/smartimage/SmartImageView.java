/*
 * An ImageView that loads its picture from a URL through ImageLoaderUtil. The three setImageUrl
 * forms differ only in the options and corner size they pass on. The first passes no options and
 * 0. The second passes caller options and 0. The third builds rounded-corner options and passes
 * the given corner size.
 */
package com.selbemex.view.ui.smartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selbemex.util.ImageLoaderUtil;
import com.wowsai.crafter4Android.hd.R;

/**
 * 加载网络图片的 ImageView，经 ImageLoaderUtil（universal-image-loader）加载，支持 http:// 与 file:// 地址
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 按默认选项加载图片
	 */
	public void setImageUrl(String url) {
		ImageLoaderUtil.displayImage(getContext(), url, this, null, 0);
	}

	/**
	 * 按指定选项加载图片
	 * @param options 显示选项，见 ImageLoaderUtil 的 getXxxOption()
	 */
	public void setImageUrl(String url, DisplayImageOptions options) {
		ImageLoaderUtil.displayImage(getContext(), url, this, options, 0);
	}

	/**
	 * 按默认选项加载图片并切圆角
	 * @param angleSize 圆角大小，单位为像素
	 */
	public void setImageUrl(String url, int angleSize) {
		// Built fresh on every call: the default image shows while loading, for an empty address
		// and on failure; the bitmap is scaled exactly, cached in memory and on disk, decoded as
		// RGB_565 at two bytes per pixel, and rounded by angleSize pixels.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default)
				.showImageForEmptyUri(R.drawable.image_default)
				.showImageOnFail(R.drawable.image_default)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(angleSize)).build();
		ImageLoaderUtil.displayImage(getContext(), url, this, options, angleSize);
	}
}
