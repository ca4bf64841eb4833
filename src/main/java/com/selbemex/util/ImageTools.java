/*
 * Offers bitmap helpers for rotating and shrinking an image to a maximum width, blurring it with
 * repeated box blurs that approximate a Gaussian, and checking whether external storage is
 * mounted. The blur runs each pass along rows and writes the result transposed, so the same row
 * routine handles both directions.
 */
package com.selbemex.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

/**
 * 图片处理工具
 */
public class ImageTools {
	/** 模糊半径（像素） */
	private static final int BLUR_RADIUS = 10;
	/** 模糊次数，多次盒式模糊接近高斯模糊 */
	private static final int BLUR_ITERATIONS = 3;

	/**
	 * 先按角度旋转，再把宽度大于 width 的图片等比缩小到 width
	 * @param bitmap 原图
	 * @param width 目标最大宽度（像素）
	 * @param degrees 旋转角度，0 表示不旋转
	 * @return 处理后的图片；无需处理时可能就是原图
	 */
	public static Bitmap zoomBitmapByWidth(Bitmap bitmap, int width, int degrees) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Multiples of 360, including 0, skip rotation; other angles are applied before any
		// scaling.
		if (degrees % 360 != 0) {
			matrix.postRotate(degrees);
		}
		// 旋转 90 或 270 度后宽高互换
		int rotatedWidth = (degrees % 180 == 0) ? srcWidth : srcHeight;
		if (rotatedWidth > width) {
			// Example: a 2000 x 1000 image rotated 90 degrees with width 800 has rotated width
			// 1000, scale 0.8, giving 800 x 1600; images already narrower than width are not
			// enlarged.
			float scale = (float) width / rotatedWidth;
			matrix.postScale(scale, scale);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
	}

	/**
	 * 盒式模糊（个人主页背景用），返回新的图片，原图不变
	 */
	public static Bitmap BoxBlurFilter(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Two full int copies of the pixels are allocated, so memory use is about 8 bytes per
		// pixel beyond the bitmap itself.
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bitmap.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < BLUR_ITERATIONS; i++) {
			// 每趟按行模糊并转置写出，两趟即完成水平和垂直方向
			blur(in, out, width, height, BLUR_RADIUS);
			// Width and height swap because the first call left a transposed image in out; after
			// this call in is back in the original orientation, which is why the result is read
			// from in.
			blur(out, in, height, width, BLUR_RADIUS);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(in, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * 对每一行做滑动窗口均值（窗口 2*radius+1，边缘像素重复），结果转置写入 out
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		int widthMinus1 = width - 1;
		// For radius 10 the window spans 21 pixels.
		int tableSize = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int inIndex = y * width;
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			// The window for x = 0 reaches past the left edge and clamps to pixel 0, so the edge
			// pixel is counted radius + 1 times.
			for (int i = -radius; i <= radius; i++) {
				int rgb = in[inIndex + clamp(i, 0, widthMinus1)];
				ta += (rgb >>> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Each channel, alpha included, is the window sum divided with truncation, so
				// averages always round down.
				out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16)
						| ((tg / tableSize) << 8) | (tb / tableSize);
				// The window slides one step: the pixel entering on the right is added and the one
				// leaving on the left is subtracted, both clamped to the row, keeping each output
				// pixel a constant amount of work.
				int rgb1 = in[inIndex + Math.min(x + radius + 1, widthMinus1)];
				int rgb2 = in[inIndex + Math.max(x - radius, 0)];
				ta += ((rgb1 >>> 24) & 0xff) - ((rgb2 >>> 24) & 0xff);
				tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
				tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				// Stepping by height writes row y of the input as column y of the transposed
				// output.
				outIndex += height;
			}
		}
	}

	private static int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * 外部存储（SD卡）是否可用
	 */
	public static boolean checkSDCardAvailable() {
		// Only the fully mounted state counts; read-only or removed storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
