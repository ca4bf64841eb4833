/*
 * Shrinks local photos, encodes them as JPEG and posts them through HttpClientAdapter, reporting
 * progress, results and errors through an UploadListener. Step uploads first decode the file at a
 * reduced sample size, then pass it to ImageTools with the EXIF rotation to reach a 593-pixel
 * width; header and background uploads send the image without that step. Every method runs
 * synchronously on the calling thread and recycles its bitmaps afterwards. Files are named from
 * the user id and current time, with a .jpg suffix.
 */
package com.selbemex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.selbemex.net.CustomMultipartEntity;
import com.selbemex.net.HttpClientAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageUploader {

	/**
	 * Only picks the file-name suffix in getFileName; the bytes are always JPEG.
	 */
	public enum ImageType {
		PNG, JPG, GIF
	};

	/**
	 * onUploadResult's return value is read only by uploadMultiImage, where -1 stops the batch;
	 * progress is reported as a percentage from 0 to 100.
	 */
	public interface UploadListener {
		public int onUploadResult(String result, int curIndex);

		public void onUpadteProgress(double progress);

		public void onCompleted(int totalCount);

		public void onUploadError(String imgPath, int curIndex);
	}

	public interface UploadSingleImageListener {

		void onUpdateProgress(double progress);

		void onUploadResult(String result);

	}

	final String TAG = "ImageUploader";
	/**
	 * Created on first getInstance call; the class keeps no per-upload state, so one instance
	 * serves all callers.
	 */
	private static ImageUploader mInstance = null;

	public static ImageUploader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageUploader();
		}
		return mInstance;
	}

	// private constructor
	private ImageUploader() {

	}

	/**
	 * 批量上传多张图片
	 * 
	 * @param imgPaths
	 * @param url
	 * @param handID
	 * @param UID
	 * @param uploadListener
	 */
	public void uploadMultiImage(ArrayList<String> imgPaths, String url,
                                 String handID, final String UID, final UploadListener uploadListener) {
		// With an empty list the loop never runs, so the infinite rate from dividing by zero is
		// never used and onCompleted(0) is still called.
		int size = imgPaths.size();
		String imgPath = null;
		Bitmap upBitmap = null, tmpBitmap = null;
		// 返回上传结果
		String result = null;
		HashMap<String, String> paras = new HashMap<String, String>();
		// Each image owns an equal slice of overall progress; with 4 images, image index 2 starts
		// at 0.5 and, half sent, reports (0.5 + 0.25 × 0.5) × 100 = 62.5.
		final float rate = 1.0f / size;
		for (int i = 0; i < size; i++) {
			final double baseProgress = 1.0 / size * i;
			try {
				imgPath = imgPaths.get(i);
				// 先按宽度采样读取原图，再按宽度缩放
				tmpBitmap = zoomOriginalPic(imgPath, 593);
				upBitmap = ImageTools.zoomBitmapByWidth(tmpBitmap, 593,readPictureDegree(imgPath));
				String fileName = UID + "_" + System.currentTimeMillis();
				// 重用
				paras.clear();
				paras.put("step_pic", fileName);
				paras.put("hand_id", handID);
				final byte[] imgData = Bitmap2Bytes(upBitmap);
				final int length = imgData.length;
				result = HttpClientAdapter.getInstanceClient().uploadImage(
						imgData, getFileName(ImageType.JPG, fileName), url,paras,
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long fileSent) {
								float progress = ((float) baseProgress + rate * fileSent
										/ length ) * 100;
								uploadListener.onUpadteProgress(progress);
							}

						});
				// Returning -1 ends the batch at once: remaining images are skipped and
				// onCompleted is not called, though the finally block still recycles this image's
				// bitmaps.
				int retCode = uploadListener.onUploadResult(result, i);
				if(retCode==-1){//返回值-1，中断正在上传的
					LogUtil.e(TAG, "收到-1返回值，结束方法");
					return ;
				}
			} catch (Exception e) {
				// A failure is reported for this image only and the loop moves on to the next
				// path.
				uploadListener.onUploadError(imgPath, i);
			} finally {
				// Any exception thrown while recycling is swallowed so one failed cleanup cannot
				// stop the batch.
				try {
					upBitmap.recycle();
					tmpBitmap.recycle();
					System.gc();
				} catch (Exception ignored) {
				}
			}

		}
		uploadListener.onCompleted(imgPaths.size());
	}

	/**
	 * 单张上传
	 * 
	 * @param imgPath
	 * @param url
	 * @param handID
	 * @param UID
	 * @param uploadListener
	 */
	public void uploadSingleImage(String imgPath, String url,
			final String handID, final String UID,final UploadListener uploadListener) {
		Bitmap tmpBitmap = null, upBitmap = null;
		String result = null;
		try {
			// The return value of onUploadResult is ignored here, and the finally block calls
			// onCompleted(1) on both success and failure.
			int degree=readPictureDegree(imgPath);
			tmpBitmap = zoomOriginalPic(imgPath, 593);
			upBitmap = ImageTools.zoomBitmapByWidth(tmpBitmap, 593,degree);

			HashMap<String, String> paras = new HashMap<String, String>();
			String fileName = UID + "_" + System.currentTimeMillis();
			paras.put("step_pic", fileName);
			paras.put("hand_id", handID);
			final byte[] imgData = Bitmap2Bytes(upBitmap);

			final int length = imgData.length;
			result = HttpClientAdapter.getInstanceClient().uploadImage(imgData,
					getFileName(ImageType.JPG, fileName), url, paras,
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long fileSent) {
							float progress = (float) fileSent / length * 100;
							uploadListener.onUpadteProgress(progress);
						}

					});
			uploadListener.onUploadResult(result, 0);
		} catch (Exception e) {
			uploadListener.onUploadError(imgPath, 0);
		} finally {
			if (upBitmap != null) {
				upBitmap.recycle();
			}
			if (tmpBitmap != null) {
				tmpBitmap.recycle();
			}
			System.gc();
			uploadListener.onCompleted(1);
		}

	}

	/**
	 * 上传制作步骤的单张图片
	 * 
	 * @param step
	 * @param imgPath
	 *            上传图片路径
	 * @param url
	 * @param handID
	 * @param UID
	 * @param uploadListener
	 */
	public void uploadSingleImage(int step, String imgPath, String url,
			final String handID, final String UID,
			final UploadListener uploadListener) {
		Bitmap tmpBitmap = null, upBitmap = null;
		String result = null;
		try {
			tmpBitmap = zoomOriginalPic(imgPath, 593);
			int degree=readPictureDegree(imgPath);
			upBitmap = ImageTools.zoomBitmapByWidth(tmpBitmap, 593,degree);
			String fileName = UID + "_" + System.currentTimeMillis();
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("step_pic", fileName);
			paras.put("hand_id", handID);
			// Adds the step number as a string field; otherwise this matches the other
			// single-image upload, with progress also logged.
			paras.put("step", step + "");

			final byte[] imgData = Bitmap2Bytes(upBitmap);
			final int length = imgData.length;
			result = HttpClientAdapter.getInstanceClient().uploadImage(imgData,
					getFileName(ImageType.JPG, fileName), url, paras,
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long fileSent) {
							float progress = (float) fileSent / length * 100;
							uploadListener.onUpadteProgress(progress);
							LogUtil.i(TAG, progress + "");
						}
					});
			uploadListener.onUploadResult(result, 0);
		} catch (Exception e) {
			uploadListener.onUploadError(imgPath, 0);
		} finally {
			if (upBitmap != null) {
				upBitmap.recycle();
			}
			if (tmpBitmap != null) {
				tmpBitmap.recycle();
			}
			System.gc();
			uploadListener.onCompleted(1);
		}
	}

	/**
	 * 上传用户头像
	 * 
	 * @param imgPath
	 * @param upUrl
	 * @param uploadListener
	 */
	public void uploadUserHeader(String imgPath, String upUrl,
                                 final UploadListener uploadListener) {
		Bitmap upBitmap = null;
		String result = null;
		try {
			// Decodes the full-size file with no sampling or rotation, sends no extra form fields,
			// and names the file by the current time only.
			upBitmap = BitmapFactory.decodeFile(imgPath);
			String fileName = System.currentTimeMillis() + "";
			final byte[] imgData = Bitmap2Bytes(upBitmap);
			final int length = imgData.length;
			result = HttpClientAdapter.getInstanceClient().uploadImage(imgData,
					getFileName(ImageType.JPG, fileName), upUrl, null,
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long fileSent) {
							float progress = (float) fileSent / length * 100;
							uploadListener.onUpadteProgress(progress);
						}
					});
			uploadListener.onUploadResult(result, 0);
		} catch (Exception e) {
			uploadListener.onUploadError(imgPath, 0);
		} finally {
			if (upBitmap != null) {
				upBitmap.recycle();
			}
			System.gc();
			uploadListener.onCompleted(1);
		}
	}

	/**
	 * 上传用户个人背景
	 * 
	 * @param upBitmap
	 *            背景图片 bitmap
	 * @param upUrl
	 * @param uploadListener
	 */
	public void uploadUserHomeBg(Bitmap upBitmap, String upUrl,
                                 final UploadListener uploadListener) {
		// The caller's bitmap is recycled in the finally block, so the caller must not draw or
		// reuse it after this call; no progress is reported.
		String result = null;
		try {
			String fileName = System.currentTimeMillis() + "";
			final byte[] imgData = Bitmap2Bytes(upBitmap);
			result = HttpClientAdapter.getInstanceClient().uploadImage(imgData,
					getFileName(ImageType.JPG, fileName), upUrl, null,
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long fileSent) {
						}
					});
			uploadListener.onUploadResult(result, 0);
		} catch (Exception e) {
			// There is no file path for a bitmap upload, so the error callback receives an empty
			// string.
			uploadListener.onUploadError("", 0);
		} finally {
			if (upBitmap != null) {
				upBitmap.recycle();
			}
			System.gc();
			uploadListener.onCompleted(1);
		}
	}

	/**
	 * Appends the suffix for the given type, for example "abc" with JPG becomes "abc.jpg".
	 */
	private String getFileName(ImageType imageType, String fileName) {
		String postfix = null;
		switch (imageType) {
			case PNG:
				postfix = ".png";
				break;
			case JPG:
				postfix = ".jpg";
				break;
			case GIF:
				postfix = ".gif";
				break;
			default:
				break;
		}
		return fileName + postfix;
	}

	/**
	 * 加载原始图片，采用压缩技术，避免内存溢出 防止OOM
	 *
	 * @param filepath
	 * @param maxZoomValue
	 *            目标宽度
	 * @return
	 */
	public Bitmap zoomOriginalPic(String filepath, int maxZoomValue)
			throws Exception {
		// 压缩图片前先清缓存以防OOM
		ImageLoaderUtil.clearImageloaderMemory();
		// Memory cache is cleared first to free room before decoding a large photo.
		BitmapFactory.Options options = new BitmapFactory.Options();

		// 首先设置 inJustDecodeBounds=true 来获取图片尺寸
		options.inJustDecodeBounds = true;
		// This pass reads only the dimensions into options; no pixels are decoded.
		BitmapFactory.decodeFile(filepath, options);

		// 得到图片实际的宽度
		int imageWidth = options.outWidth;

		// 计算出实际宽度和目标宽度的比率
		int widthRatio = imageWidth / maxZoomValue;

		// 以宽度比率作为inSampleSize的值，最小为1
		int inSampleSize = widthRatio;
		// An image narrower than the target gives a ratio of 0, which is raised to 1 so it decodes
		// at full size; a 3000-pixel-wide photo gives 3000 / 593 = 5, which the decoder rounds
		// down to a power of two, 4, producing a width of 750.
		if (inSampleSize < 1) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;

		// 设置完options.inSampleSize后，再设options.inJustDecodeBounds=false
		options.inJustDecodeBounds = false;
		// Decodes the pixels at the chosen sample size; the result is still wider than the target
		// and is brought to exact width later by ImageTools.
		return BitmapFactory.decodeFile(filepath, options);
	}

	/**
	 * 将bitmap转为byte[]格式
	 *
	 * @param bm
	 * @return
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Always compresses as JPEG at quality 60, whatever ImageType the caller names the file
		// with.
		bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		return baos.toByteArray();
	}

	/**方法描述：旋转角度
	 * 读取图片的旋转的角度
	 * @param path 图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Maps EXIF orientation to 0, 90, 180 or 270 degrees; flipped or unknown orientations and
		// an unreadable file all give 0.
		int degree  = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
