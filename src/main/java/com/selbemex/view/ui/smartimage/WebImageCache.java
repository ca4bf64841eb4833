/*
 * Empties the image cache directory named by GloableParams.imageCachePath, deleting every file and
 * subdirectory depth first while keeping the directory itself.
 */
package com.selbemex.view.ui.smartimage;

import com.selbemex.GloableParams;

import java.io.File;

/**
 * 网络图片的本地缓存目录（GloableParams.imageCachePath，启动时设为 cache/web_image_cache/）。
 * universal-image-loader 的内存与磁盘缓存由调用方另行清除。
 */
public class WebImageCache {

	/**
	 * 删除缓存目录中的全部文件（在后台线程调用）
	 */
	public void clear() {
		File[] files = new File(GloableParams.imageCachePath).listFiles();
		// listFiles returns null when the path is missing or not a directory, and then nothing is
		// deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			delete(file);
		}
	}

	private static void delete(File file) {
		// Children are deleted first because File.delete cannot remove a non-empty directory; for
		// a plain file listFiles is null and the file is deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
