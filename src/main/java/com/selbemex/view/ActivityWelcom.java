/*
 * Splash screen that shows a default image, checks whether a cached logo is still valid, and after
 * a delay moves on to the guide or the main screen. initView starts a thread that sleeps 1800 ms
 * and then sends JUMP_TO_APP to the handler. It also starts the phone info upload and the
 * auto-login helpers, and reads the "user" preferences. When the network is up, it either requests
 * fresh logo info through AsynFillData or loads the cached logo URL into the hidden siv_welcomNew.
 * A successful image load sets isLoadLogoSuccess. The handler then either calls showGuidance right
 * away or first cross-fades to the logo.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selbemex.engine.StatisticsEngine;
import com.selbemex.pbean.LogoInfo;
import com.selbemex.pbean.ProductDynamicResp;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.AutomaticUpdateUserInfo;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.util.PhoneInfoStat;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.mainmodule.FragmentsController;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

/**
 * 欢迎页的显示
 * 
 */
public class ActivityWelcom extends BaseActivity {

	private ImageView siv_welcom;
	/**
	 * Holds the logo and stays GONE until the handler cross-fades to it, so a logo that is still
	 * loading is never visible.
	 */
	private ImageView siv_welcomNew;

	private SharedPreferences sp;

	private ProductDynamicResp productDynamicResp;
	/**
	 * Screen class chosen from windHeight at the end of initView; it decides which of the three
	 * logo URLs is stored and shown.
	 */
	private int theScreenBig;
	private final int SCREEN_BIG = 8;
	private final int SCREEN_MIDDLE = 9;
	private final int SCREEN_SMALL = 10;
	/**
	 * Stays true until showGuidance writes false under the current version name key, so each new
	 * app version counts as a first launch.
	 */
	private boolean isAppFirstOpen;

	private final int JUMP_TO_APP = 0;
	private final int LOAD_LOGOINFO_SUCCESS = 1;
	private MyHttpTask<String, Boolean> runningTaskOne;
	private ImageLoader imageLoader = null;
	/**
	 * Set only by the image listener when a bitmap arrives and read when the 1800 ms timer fires,
	 * so a logo that finishes later does not change how this launch proceeds.
	 */
	private boolean isLoadLogoSuccess = false;
	private AnimateDisplayListenerForLogo displayListenerForLogo = new AnimateDisplayListenerForLogo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void mySetContentView() {
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.crafter_welcom);
		siv_welcom = (ImageView) findViewById(R.id.iv_wel);
		siv_welcomNew = (ImageView) findViewById(R.id.iv_wel_new);
		siv_welcomNew.setVisibility(View.GONE);
		// 欢迎页面延时1800毫秒
		new Thread() {
			public void run() {
				SystemClock.sleep(1800);
				ActivityWelcom.this.handler.sendEmptyMessage(JUMP_TO_APP);
			}
		}.start();
		// 向服务器端上传用户手机信息
		PhoneInfoStat phoneInfoStat = new PhoneInfoStat(this);
		phoneInfoStat.startThreadUp();
		// 采用异步方式上传用户信息
		AutomaticUpdateUserInfo automaticLogin = new AutomaticUpdateUserInfo(
				this);
		automaticLogin.startThreadAutoLogin();
		// 判断logo的显示阶段
		sp = getSharedPreferences("user", MODE_PRIVATE);
		// The cutoff is stored in seconds, as the comparison with 1000 times its value shows, and
		// it must parse as a long. An empty string means no logo has been cached yet.
		String logoCutOffTime = sp.getString("logoCutOffTime", "");
		isAppFirstOpen = sp.getBoolean(Utils.getAppVersionName(context), true);

		boolean isNeedGetLogo = true;
		if (!"".equals(logoCutOffTime)) {
			long cutOffTime = Long.parseLong(logoCutOffTime);
			// logo会存在一个截止日期，如果当前时间小于logo截止日期就不需要重新获取logo信息，并直接显示
			String logoUrl = sp.getString("logoUrl", "");
			// Example: a cutoff of 5000 stays valid while the clock reads below 5000000 ms, and in
			// that case the cached logo is shown without a request.
			if (System.currentTimeMillis() < 1000 * cutOffTime) {
				isNeedGetLogo = false;
			} else {
				// For an expired logo the cached image is deleted and isNeedGetLogo stays true, so
				// a new logo is requested.
				if (!"".equals(logoUrl)) {
					// 删除原来logo图片
					ImageLoaderUtil.deleteImage(logoUrl, context);
				}
			}
		}
		// Without a network neither path runs, isLoadLogoSuccess stays false, and the timer leads
		// straight to showGuidance.
		if (NetUtil.cheackNet(context)) {
			if (isNeedGetLogo) {
				// The result arrives in onPostExecute on the main thread, which cannot run before
				// initView returns, so theScreenBig is already set when LOAD_LOGOINFO_SUCCESS
				// picks a URL.
				AsynFillData("http://www.app-server.example/index.php?m=Mob_data&a=start");
			} else {
				String logoUrl = sp.getString("logoUrl", "");
				if (!"".equals(logoUrl)) {
					displayImageForLogo(context, logoUrl, siv_welcomNew);
				}
			}
		}
		// 根据显示大小屏放置显示位置
		if (windHeight < 1000) {
			theScreenBig = SCREEN_SMALL;
		} else if (windHeight < 1500) {
			theScreenBig = SCREEN_MIDDLE;
		} else {
			theScreenBig = SCREEN_BIG;
		}
	}

	/**
	 * Runs on the main thread. JUMP_TO_APP decides how the splash is left, and
	 * LOAD_LOGOINFO_SUCCESS saves and shows the fetched logo.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case JUMP_TO_APP:
				// If the logo did not load in time, or this is the first launch of this version,
				// the screen is left at once. Only a returning user with a loaded logo sees the
				// 2000 ms cross-fade first.
				if (!isLoadLogoSuccess) {
					showGuidance();
				} else {
					if (isAppFirstOpen) {
						showGuidance();
					} else {
						Animation welcomeDisappear = AnimationUtils
								.loadAnimation(context,
										R.anim.crafter_welcom_disappear);
						Animation welcomeAppear = AnimationUtils
								.loadAnimation(context,
										R.anim.crafter_welcom_show);
						siv_welcom.setAnimation(welcomeDisappear);
						welcomeDisappear
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										// Clearing the bitmap before hiding the view lets the
										// default splash image be released once the fade ends.
										siv_welcom.setImageBitmap(null);
										siv_welcom.setVisibility(View.GONE);
									}
								});
						siv_welcomNew.setVisibility(View.VISIBLE);
						siv_welcomNew.startAnimation(welcomeAppear);
						// This postDelayed belongs to the Handler itself, so showGuidance runs on
						// the main thread 2000 ms after the fade starts.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								showGuidance();
							}
						}, 2000);
					}
				}
				break;
			case LOAD_LOGOINFO_SUCCESS:
				if (productDynamicResp != null) {
					LogoInfo logoInfo = productDynamicResp.getLogoInfo();
					// Nothing is saved when no load is needed, so the stored cutoff and URL stay
					// as they were.
					if (logoInfo.isIsneedload()) {
						SharedPreferences.Editor edit = sp.edit();
						// 记录logo的截止时间以便后续判断是否需要重新获取logo
						edit.putString("logoCutOffTime", logoInfo.getTime());
						if (SCREEN_BIG == theScreenBig) {
							LogUtil.i("url", logoInfo.getBig_url());
							edit.putString("logoUrl", logoInfo.getBig_url());
							displayImageForLogo(context,
									logoInfo.getBig_url(), siv_welcomNew);
						} else if (SCREEN_MIDDLE == theScreenBig) {
							LogUtil.i("url", logoInfo.getMiddle_url());
							edit.putString("logoUrl", logoInfo.getMiddle_url());
							displayImageForLogo(context,
									logoInfo.getMiddle_url(), siv_welcomNew);
						} else {
							LogUtil.i("url", logoInfo.getSmall_url());
							edit.putString("logoUrl", logoInfo.getSmall_url());
							displayImageForLogo(context,
									logoInfo.getSmall_url(), siv_welcomNew);
						}
						// commit writes synchronously, so the cutoff and URL are on disk before
						// the next launch reads them in initView.
						edit.commit();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 异步加载服务器数据
	 * 
	 * @param url
	 */
	@SuppressWarnings("unchecked")
	private void AsynFillData(String url) {
		// The engine is kept in a field so onPostExecute reads the parsed logo from the same
		// instance that made the request.
		runningTaskOne = new MyHttpTask<String, Boolean>() {

			private StatisticsEngine statisticsEngine;

			@Override
			protected Boolean doInBackground(String... params) {

				statisticsEngine = BeanFactory
						.getImpl(StatisticsEngine.class);
				return statisticsEngine.requestByGet(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The result is unboxed here, so requestByGet must not return null. A true result
				// whose getStartLogo is null sends no message.
				if (result) {
					productDynamicResp = statisticsEngine
							.getStartLogo();
					if (productDynamicResp != null) {
						handler.sendEmptyMessage(LOAD_LOGOINFO_SUCCESS);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
				super.onPostExecute(result);
			}
		};
		// execute is called directly instead of executeProxy, because initView checks the network
		// before calling this method.
		runningTaskOne.execute(url);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void layout() {
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void stopTask() {
		// Called from BaseActivity.onDestroy. cancel(true) may interrupt the background request,
		// and clearing the field turns a second call into a no-op.
		if (runningTaskOne != null) {
			runningTaskOne.cancel(true);
			runningTaskOne = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActivityWelcom"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActivityWelcom");
		MobclickAgent.onPause(this);
	}

	public void displayImageForLogo(Context context, String url,
			ImageView iconImageView) {
		// The loader is set up once per activity instance on first use and reused by later calls.
		if (imageLoader == null && imageLoader == null) {
			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			// Example: a 256 MB heap limit gives a 32 MB LRU memory cache.
			int mCacheSize = maxMemory / 8;// 留给内存缓存为图片分配的总大小(最大内存的八分之一)
			imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.denyCacheImageMultipleSizesInMemory()
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.memoryCache(new LruMemoryCache(mCacheSize))
					.threadPoolSize(4).build();
			imageLoader.init(config);
		}
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the logo's
		// memory. The image is cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Every call shares displayListenerForLogo, so any successful display sets
		// isLoadLogoSuccess.
		imageLoader.displayImage(url, iconImageView, options,
				displayListenerForLogo);
	}

	/**
	 * Only a completed load with a non-null bitmap counts. Failures and cancellations leave the
	 * flag false.
	 */
	private class AnimateDisplayListenerForLogo extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// 标记logo图加载成功
				isLoadLogoSuccess = true;
			}
		}

	}

	/**
	 * On the first launch of this version, the version is marked as seen before ActivityAppBreif
	 * opens. Otherwise FragmentsController opens with a custom transition and this activity
	 * finishes.
	 */
	private void showGuidance() {
		if (isAppFirstOpen) {
			SharedPreferences.Editor edit = sp.edit();
			// 标记当前版本已经启动过一次
			edit.putBoolean(Utils.getAppVersionName(context), false);
			edit.commit();
			// 导航页的显示
			ActivityHandover.startActivity((Activity) context, new Intent(
					context, ActivityAppBreif.class));
		} else {
			Intent intent = new Intent(getApplicationContext(),
					FragmentsController.class);
			startActivity(intent);
			// The transition is set right after startActivity so that it applies to this switch.
			ActivityWelcom.this.overridePendingTransition(
					R.anim.main_push_up_in, R.anim.wel_push_out);
			finish();

		}
	}
}
