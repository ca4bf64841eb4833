/*
 * Application subclass that runs once per process. onCreate stores the instance in the static app
 * field, records the screen size, sets the image cache path and starts HttpClientAdapter with this
 * context. It then sets MobclickAgent analytics options. Its public maps, featured JSON string and
 * dialog flags are shared mutable state that any code holding app can read or replace. The static
 * fields and the maps stay null until onCreate has run.
 */
package com.selbemex.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selbemex.ConstantValue;
import com.selbemex.GloableParams;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * APP全局变量
 *
 */
public class CrafterApp extends Application {
	private final String TAG = this.getClass().getCanonicalName();
	
	/**
	 * Set in onCreate to the app cache directory plus "/web_image_cache/" (for example
	 * "<cacheDir>/web_image_cache/"), ending in a slash, and copied into
	 * GloableParams.imageCachePath.
	 */
	public static String cGuidePicSavePath;
	/**
	 * Null until onCreate runs; after that it holds the single Application instance.
	 */
	public static CrafterApp app;
	private String featuredJson;
	private boolean isDialogVis=false;
	private String dialogToUid;
	/**
	 * Created empty in onCreate, so it is null before then.
	 */
	public HashMap<String, BaseFragment> fragments;
	public HashMap<String, String> userIds;
	
	/**
	 * Raw pixel size as reported when onCreate ran, so it depends on orientation, unlike the
	 * portrait-normalized ConstantValue.DeviceInfo values.
	 */
	public int winWidth;
	public int winHeight;

	@Override
	public void onCreate() {
		// Assigned before the rest of the setup so the static reference already exists for any
		// code reached later in onCreate.
		app = this;
		fragments=new HashMap<String, BaseFragment>();
		initDeviceData();
        userIds = new HashMap<String, String>();
		cGuidePicSavePath = getCacheDir().getAbsolutePath()
				+ "/web_image_cache/";
		GloableParams.imageCachePath = cGuidePicSavePath;
		HttpClientAdapter.initHttpClientAdapter(CrafterApp.this);

        //关闭默认的页面切换数据统计
        MobclickAgent.openActivityDurationTrack(false);
        //自动捕获应用界面位置功能
        MobclickAgent.setAutoLocation(true);
        //关闭调试日志输出
        MobclickAgent.setDebugMode(false);
	}
	/**
	 * Reads the default display's metrics. A 1920x1080 landscape screen keeps winWidth 1920 and
	 * winHeight 1080 but sets DEVICE_WIDTH 1080 and DEVICE_HEIGHT 1920.
	 */
	private void initDeviceData() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display=wm.getDefaultDisplay();
		display.getMetrics(dm);
		winWidth = dm.widthPixels;
		winHeight = dm.heightPixels;
		// 横屏时交换宽高，始终按竖屏记录
		if(winWidth>winHeight){
			ConstantValue.DeviceInfo.DEVICE_WIDTH=winHeight;
			ConstantValue.DeviceInfo.DEVICE_HEIGHT=winWidth;
		}else{
			ConstantValue.DeviceInfo.DEVICE_WIDTH=winWidth;
			ConstantValue.DeviceInfo.DEVICE_HEIGHT=winHeight;
		}
	}

	public String getFeaturedJson() {
		return featuredJson;
	}

	public void setFeaturedJson(String featuredJson) {
		this.featuredJson = featuredJson;
	}

	public boolean isDialogVis() {
		return isDialogVis;
	}

	public void setDialogVis(boolean isDialogVis) {
		this.isDialogVis = isDialogVis;
	}

	public String getDialogToUid() {
		return dialogToUid;
	}

	public void setDialogToUid(String dialogToUid) {
		this.dialogToUid = dialogToUid;
	}
	/**
	 * Kills this process by its own pid; System.exit(1) is the next step.
	 */
	public void exitApp() {
		Process.killProcess(Process.myPid());
		System.exit(1);
	}
	/**
	 * Requests at most one running task and splits its top activity's class name on dots, keeping
	 * the last part ("com.selbemex.view.MainActivity" gives "MainActivity"). Returns null when the
	 * task list is null, and prints the name to stdout.
	 */
	public String getTopActivity() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
				.getRunningTasks(1);
		String topActivityName = null;
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			String temp[] = f.getClassName().split("\\.");
			topActivityName = temp[temp.length - 1];
			System.out.println("topActivityName=" + topActivityName);
		}
		return topActivityName;
	}
	/**
	 * Counts entries in getRunningTasks(1), so the result is 0 or 1 and counts tasks, not
	 * activities.
	 */
	public int getActivityStackSize() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
		return runningTaskInfo.size();
	}
	/**
	 * Returns the orientation-dependent winWidth, not ConstantValue.DeviceInfo.DEVICE_WIDTH.
	 */
	public int getDeviceWidth() {
		return winWidth;
	}
	public int getDeviceHeight() {
		return winHeight;
	}
}
