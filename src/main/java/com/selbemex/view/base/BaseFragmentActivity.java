/*
 * FragmentActivity base with the same lifecycle as BaseActivity. onCreate calls mySetContentView,
 * reads the display size, runs the setup hooks in order and locks portrait. It registers a
 * receiver that finishes the activity on the shared broadcast action. onDestroy unregisters that
 * receiver and calls stopTask, and MyHttpTask executes only after the network check passes.
 */
package com.selbemex.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.selbemex.manager.PromptManager;
import com.selbemex.util.NetUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity
 *
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	protected Context context;
	private WindowManager wm;
	/**
	 * Filled from the display metrics right after mySetContentView and before initTitleView.
	 */
	protected int windHeight, winWithd;
	private MBroadCastReceiver theReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 调用子类的页面加载方法
		mySetContentView();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		winWithd = dm.widthPixels;
		windHeight = dm.heightPixels;
		// 调用子类初始化标题的方法
		initTitleView();
		// 调用子类初始化页面控件的方法
		initView();
		// 调用子类初始化数据的方法
		initData();
		// 布局
		layout();
		// 调用子类监听事件的方法
		setListener();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		theReceiver=new MBroadCastReceiver();
		// BaseActivity uses the same action, so one broadcast closes screens of both base classes.
		IntentFilter intentFilter=new IntentFilter("COM.WOWSAI.CRAFTER4ANDROID.ACTIVITY");
		registerReceiver(theReceiver,intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getCanonicalName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	private class MBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseFragmentActivity.this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before stopTask and super.onDestroy, so it cannot receive a
		// broadcast after the activity is gone.
		if(theReceiver!=null){
			unregisterReceiver(theReceiver);}
		stopTask();
		super.onDestroy();
	}

	protected abstract void mySetContentView();

	protected abstract void initTitleView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void layout();

	protected abstract void setListener();

	protected abstract void stopTask();

	protected abstract class MyHttpTask<Params, Result> extends
			AsyncTask<Params, Void, Result> {

		@SuppressWarnings("unchecked")
		public final AsyncTask<Params, Void, Result> executeProxy(
				Params... params) {
			AsyncTask<Params, Void, Result> execute = null;
			// When offline it closes any progress dialog, shows the no-network prompt and returns
			// null instead of a task.
			if (NetUtil.cheackNet(context)) {
				execute = execute(params);
			} else {
				PromptManager.closeProgressDialog();
				PromptManager.showNoNetWork(context);
			}
			return execute;
		}


	}
}
