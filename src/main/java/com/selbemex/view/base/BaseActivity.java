/*
 * Abstract activity base whose onCreate calls mySetContentView, reads the display size and then
 * runs initTitleView, initView, initData, layout and setListener in that order before locking
 * portrait. It registers a receiver that finishes the activity when a broadcast with its shared
 * action arrives. onDestroy unregisters that receiver and calls stopTask, so subclasses cancel
 * their own work there. Page and session timing goes to MobclickAgent on resume and pause.
 * MyHttpTask runs an AsyncTask only after the network check passes.
 */
package com.selbemex.view.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected Context context;
	private WindowManager wm;
	public int winWidth;
	protected int windHeight;
	/**
	 * Registered in onCreate and unregistered in onDestroy. Any instance still alive finishes when
	 * the action is broadcast.
	 */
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
		winWidth = dm.widthPixels;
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
		// BaseFragmentActivity uses the same action string, so one broadcast closes screens of
		// both base classes.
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
			BaseActivity.this.finish();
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
		// The receiver is unregistered first so it cannot outlive the activity. stopTask then lets
		// the subclass cancel its tasks before super.onDestroy.
		if(theReceiver!=null){
			unregisterReceiver(theReceiver);}
		stopTask();
		super.onDestroy();
	}

	/**
	 * 加载页面
	 */
	protected abstract void mySetContentView();

	/**
	 * 初始化标题栏
	 */
	protected abstract void initTitleView();

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 布局
	 */
	protected abstract void layout();

	/**
	 * 监听器
	 */
	protected abstract void setListener();

	/**
	 * 停止异步任务
	 */
	protected abstract void stopTask();

	/**
	 * 执行异步请求方法
	 *
	 * 
	 * @param <Params>
	 *            参数类型
	 * @param <Result>
	 *            返回结果数据类型
	 */
	public abstract class MyHttpTask<Params, Result> extends AsyncTask<Params, Void, Result> {

		protected MyHttpTask() {
		}

		/**
		 * 判断网络情况来执行异步任务
		 *
		 * @param params
		 *            传入的参数
		 * @return
		 */
		@SuppressWarnings("unchecked")
		public final AsyncTask<Params, Void, Result> executeProxy(Params... params) {
			AsyncTask<Params, Void, Result> execute = null;
			// When offline it closes any progress dialog, shows the no-network prompt and returns
			// null, so callers must check the result before using it.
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
