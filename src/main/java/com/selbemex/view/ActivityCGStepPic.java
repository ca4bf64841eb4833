/*
 * Lets the user replace the picture of one tutorial step and sends the new picture to the server.
 * The screen shows the current step image sized to the screen width, and a bottom popup offers the
 * gallery or the camera. onActivityResult settles on a file path, opens a progress dialog and
 * starts AsynUpSingle. The uploader callbacks run from inside doInBackground and only post
 * messages 0–3 to MyHandler, which updates the progress ring, closes the dialog and, on success,
 * returns the result to the caller. The fields filePath, commonResp and progressBar link the
 * result handling, the callbacks and the handler.
 */
package com.selbemex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selbemex.GloableParams;
import com.selbemex.pbean.CommonResp;
import com.selbemex.photoaibum.PhotoAlbumActivity;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.ImageTools;
import com.selbemex.util.ImageUploader;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.ui.CircleProgressBar;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @describe 教程编辑，主要是更换每步的步骤图片
 */

public class ActivityCGStepPic extends Activity implements OnClickListener {

	/**
	 * Screen width in pixels, read once in onCreate; it sizes the step image, the popup and the
	 * progress dialog.
	 */
	private int winWidth;
	private SmartImageView siv_stepPic;
	private Button bt_change;
	private PopupWindow mPopupWindow;// 选择单张上传的弹出窗口
	/**
	 * Step number taken from the intent (1 if absent); it is passed to the uploader and echoed
	 * back in the result intent.
	 */
	private int currentStep;
	private final int REQUEST_CODE_GALLERY = 1;
	private final int REQUEST_CODE_CAMERA = 2;
	/**
	 * Name of the camera output file in the external storage root; it is set before the camera
	 * starts and read back in onActivityResult.
	 */
	private String tempPicName;
	/**
	 * Path of the picture to upload; it is not cleared between results, so once set it stays
	 * non-null for later onActivityResult calls.
	 */
	private String filePath;
	private String currentStepPic;
	private String guideId;
	private Dialog progressDialog;
	private CircleProgressBar progressBar;
	/**
	 * Parsed server reply, written by the upload callback and checked by closeUpingDialog and
	 * message 3 before the success toast.
	 */
	private CommonResp commonResp;
	/**
	 * Created during construction on the main thread, so its messages are handled on the UI
	 * thread.
	 */
	private MyHandler myHandler=new MyHandler(this);



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		winWidth = wm.getDefaultDisplay().getWidth();
		setContentView(R.layout.crafter_cguide_steppic_edit);
		// The order matters: initData fills currentStepPic and layout assigns siv_stepPic before
		// initView uses both.
		initData();
		layout();
		initView();
		setListener();
	}

	private void layout() {
		siv_stepPic = (SmartImageView) findViewById(R.id.siv_cguide_steppic);
		// Example: 1080 px wide at density 3 gives 1080 - 120 = 960 px, and a height of (int)(960
		// * 1.379) = 1323.
		int stepViewWidth = winWidth - DensityUtil.dip2px(this, 40);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				stepViewWidth, (int) (stepViewWidth * 1.379));
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		siv_stepPic.setLayoutParams(layoutParams);
	}

	private void initData() {
		Intent intent = getIntent();
		currentStepPic = intent.getStringExtra("currentStepPic");
		currentStep = intent.getIntExtra("currentStep", 1);
		guideId = intent.getStringExtra("guideId");
	}

	// 单张异步上传
	private void AsynUpSingle(final String imagePath, final String url,
			final String handID, final String UID) {
		// The upload runs off the UI thread, so the callbacks never touch views; every result goes
		// through myHandler.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ImageUploader imageUploader=ImageUploader.getInstance();
				imageUploader.uploadSingleImage(currentStep, imagePath, url, handID,
						UID, new ImageUploader.UploadListener() {
							@Override
							public int onUploadResult(String result, int index) {
								// The reply is kept in a field because message 3, which arrives
								// later, needs its status again.
								commonResp = JSON.parseObject(result,CommonResp.class);
								Message message=myHandler.obtainMessage();
								message.what=1;
								message.obj=commonResp;
								myHandler.sendMessage(message);
								return 0;
							}

							@Override
							public void onUploadError(String imgPath, int index) {
								myHandler.sendEmptyMessage(2);
							}

							@Override
							public void onUpadteProgress(double progress) {
								Message message=myHandler.obtainMessage();
								message.what=0;
								// The progress is capped and truncated: 57.8 becomes 57 and 103
								// becomes 100; message 0 expects a boxed Integer.
								message.obj=(int) (progress > 100 ? 100 : progress);
								myHandler.sendMessage(message);
							}

							@Override
							public void onCompleted(int num) {
								// Message 3 closes the dialog whether or not the upload succeeded.
								myHandler.sendEmptyMessage(3);
							}
						});

				return null;
			}
		}.execute();
	}

	private void initView() {
		bt_change = (Button) findViewById(R.id.bt_cguide_steppic_change);
		siv_stepPic.setImageUrl(currentStepPic, ImageLoaderUtil.getGrideViewOption());
	}

	private void setListener() {
		bt_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cguide_steppic_change:
			//重新从本地获取教程图片
			showPopWindow(bt_change);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch ignores resultCode; data is null when the user backs out, and the
		// picker's list is read at index 0 because isSingle was requested.
		if (REQUEST_CODE_GALLERY == requestCode) {
			if (data != null) {
				ArrayList<String> imagePathes = data
						.getStringArrayListExtra("imagePathes");
				filePath = imagePathes.get(0);
			}
		} else if (REQUEST_CODE_CAMERA == requestCode) {

			if (resultCode == Activity.RESULT_OK) {
				File file = new File(Environment.getExternalStorageDirectory(),
						tempPicName);
				// A missing or empty file means the camera wrote nothing to the path it was given.
				if (!file.exists() || file.length() == 0) {
					Utils.showToastReal(this, "出错了~",
							Toast.LENGTH_SHORT);
				} else {
					filePath = file.getAbsolutePath();// 相机拍摄的图片路径
				}
			}
		}

		if (filePath != null) {
			try {
				if (filePath != null) {
					if (NetUtil.cheackNet(getApplicationContext())) {
						showUpingPicsDialog();
						// guideId is sent as the hand ID and the uid comes from the global user
						// info, which must already be loaded.
						AsynUpSingle(
								filePath,
								"http://www.handmade-guides.example/index.php?m=Mob_handmade&a=batch",
								guideId,
								GloableParams.userSimpleInfo.getUid());
					} else {
						Utils.showToastReal(this,
								getString(R.string.net_out), 0);
					}
				} else {
					Utils.showToastReal(this, "读取失败，请重试",
							Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 按宽度593像素缩小采样后解码图片
	public static Bitmap zoomOriginalPic(String path) throws Exception {
		// The first decode reads only the bounds, then the sample size is the integer quotient of
		// the width by 593. For example, 2000 px gives 3 and a width of about 666, while any width
		// under 1186 gives 1.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int srcWidth = opts.outWidth;
		int be = 1;
		int ww = ((int) ((srcWidth) / 593));
		if (ww >= 1) {
			be = ww;
		}
		opts.inSampleSize = be;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	// 返回旋转角度值
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation to 0, 90, 180 or 270; mirrored orientations and unreadable
		// files give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return degree;
	}

	/***************************************************************
	 * 选择弹窗
	 ******************************************************************/

	public void showPopWindow(View v) {
		// The popup is built once and reused, so later calls only show it again.
		if (mPopupWindow == null) {
			// 获取自定义布局的视图
			View popupWindow_view = getLayoutInflater().inflate(
					R.layout.crafter_cguide_steps_selectdialog, null, false);
			// 创建PopupWindow实例，宽度为屏幕宽度，高度为屏幕宽度的一半
			mPopupWindow = new PopupWindow(popupWindow_view, winWidth,
					winWidth * 1 / 2, true);
			// Dismissal by an outside touch works together with the non-null background drawable
			// set below.
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// 设置背景和动画效果
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));
			mPopupWindow.setAnimationStyle(R.style.crafter_cguide_pop);
			Button bt_gallery = (Button) popupWindow_view
					.findViewById(R.id.bt_cguide_gallery);
			Button bt_cancle = (Button) popupWindow_view
					.findViewById(R.id.bt_cguide_cancle);
			Button bt_camera = (Button) popupWindow_view
					.findViewById(R.id.bt_cguide_camera);
			bt_gallery.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityCGStepPic.this,
							PhotoAlbumActivity.class);
					// Asks the picker for a single image, matching onActivityResult reading only
					// the first path.
					intent.putExtra("isSingle", true);
					ActivityHandover.startActivityForResult(
							ActivityCGStepPic.this, intent, REQUEST_CODE_GALLERY);
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			});
			bt_camera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					if (ImageTools.checkSDCardAvailable()) {
						// The file name is a millisecond timestamp with no extension, chosen anew
						// for each capture.
						tempPicName = System.currentTimeMillis() + "";
						File originalFile = new File(
								Environment.getExternalStorageDirectory(),
								tempPicName);
						Intent openCameraIntent = new Intent();
						openCameraIntent
								.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// With EXTRA_OUTPUT the camera writes the image to this file, so
						// onActivityResult locates the photo through tempPicName rather than
						// through data.
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(originalFile));
						ActivityHandover.startActivityForResult(
								ActivityCGStepPic.this, openCameraIntent,
								REQUEST_CODE_CAMERA);
					} else {
						Utils.showToastReal(ActivityCGStepPic.this,
								"请检查SD卡", 0);
					}
				}
			});
			bt_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			mPopupWindow.update();
		}
		// 显示PopupWindow
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

	/***************************************************************
	 * 上传图片弹窗
	 ******************************************************************/

	public void showUpingPicsDialog() {
		// 获取自定义布局的视图
		View upingPicsDialog = LayoutInflater.from(this).inflate(
				R.layout.crafter_cguide_uppics_dialog, null);
		// Each call replaces progressDialog and progressBar, which message 0 and closeUpingDialog
		// then use.
		progressDialog = new Dialog(this,
				R.style.selectorDialog);
		progressDialog.setContentView(upingPicsDialog);
		// 获取自定义Dialog布局中的控件
		progressBar = (CircleProgressBar) upingPicsDialog
				.findViewById(R.id.cpg_cguide_steps);
		// The size is applied after show(); a width of 1080 gives a 540 x 540 dialog at 0.8 alpha.
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		WindowManager.LayoutParams lp = progressDialog.getWindow()
				.getAttributes();
		int dialogWidth = (int) (winWidth * 0.5);
		lp.width = dialogWidth;
		lp.height = dialogWidth;
		// 设置透明度为0.8
		lp.alpha = 0.8f;
		progressDialog.getWindow().setAttributes(lp);
	}

	public void closeUpingDialog() {
		// The isShowing check makes repeated close calls from messages 2 and 3 do nothing once the
		// dialog is gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			if (commonResp != null && commonResp.isStatus()) {
				Utils.showToastReal(ActivityCGStepPic.this,"修改完成", 0);
			}

		}
	}
	/**
	 * The weak reference lets the activity be collected while messages are queued; messages that
	 * arrive after that are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<ActivityCGStepPic> mActivity;

		MyHandler(ActivityCGStepPic activity) {
			mActivity = new WeakReference<ActivityCGStepPic>(activity);

		}
		@Override
		public void handleMessage(Message msg) {
			final ActivityCGStepPic theActivity = mActivity.get();
			if(theActivity!=null) {
				switch (msg.what) {
					case 0:
						int  progress = (Integer) msg.obj;
						theActivity.progressBar.setProgress(progress);
						break;
					case 1:
						CommonResp result = (CommonResp) msg.obj;
						if (result != null) {
							if (result.isStatus()) {
								// Shows the local file right away instead of loading the server
								// copy.
								theActivity.siv_stepPic.setImageUrl("file://"+theActivity.filePath);
								final Intent intent = new Intent();
								intent.putExtra("currentStep",theActivity.currentStep);
								intent.putExtra("filepath",result.getFilepath());
								intent.putExtra("small_url","file://"+theActivity.filePath);
								// The result is delivered 1000 ms later; the runnable holds a
								// strong reference to the activity until it runs.
								postDelayed(new Runnable() {
									@Override
									public void run() {
										// Result code 1, not RESULT_OK, so the caller must test
										// for 1 and read currentStep, filepath and small_url.
										theActivity.setResult(1,intent);
										theActivity.finish();
									}
								},1000);

							} else {
								// 出错了
								String msgstr = result.getMsg();
								if ("未登录".equals(msgstr)) {
								}
								Utils.showToastReal(theActivity, msgstr, 0);
							}
						} else {
							Utils.showToastReal(theActivity, "上传发生错误，请重试", 0);

						}
						break;
					// Upload error: closes the dialog and shows a generic retry toast.
					case 2:
						theActivity.closeUpingDialog();
						Utils.showToastReal(theActivity, "上传发生错误，请重试", 0);
						break;
					case 3:
						theActivity.closeUpingDialog();
						// With a successful reply, closeUpingDialog has already shown its own
						// toast, so this adds a second one.
						if (theActivity.commonResp != null && theActivity.commonResp.isStatus()) {
							Utils.showToastReal(theActivity,"修改完成！！！",0);
						}
						break;
					default:
						break;
				}

			}

		}

	};


	// ---------------------------------------------------
	// 友盟统计
	// ---------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// The page timing starts here and is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(getClass().getCanonicalName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(this);
	}
}
