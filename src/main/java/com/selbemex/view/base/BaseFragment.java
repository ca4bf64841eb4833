/*
 * Abstract fragment base whose onCreateView gets the context, the CrafterApp, window and input
 * services, and builds the root view through getfragView. It then reads the display size and runs
 * initTitleView, layout, initView, initData and setListener. Its findViewById searches only that
 * root view. The subclass pause and resume hooks run before the framework callbacks, and stopTask
 * runs on detach. MyHttpTask starts its AsyncTask only when the network check passes.
 */
package com.selbemex.view.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.selbemex.app.CrafterApp;
import com.selbemex.manager.PromptManager;
import com.selbemex.util.NetUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础类Fragment
 *
 * 
 */
public abstract class BaseFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * 界面宽度
	 */
	protected int winWidth;
	/**
	 * 界面高度
	 */
	protected int windHeight;
	/**
	 * 上下文
	 */
	public Context context;
	/**
	 * 输入法管理器
	 */
	protected InputMethodManager imm;
	/**
	 * 应用对象
	 */
	protected CrafterApp app;
	/**
	 * tag
	 */
	protected final String TAG = getClass().getCanonicalName();
	/**
	 * 最大同时启动线程数
	 */
	protected final int THREAD_MAX_COUNT = 3;
	/**
	 * Fragment 的view
	 */
	protected View view;
	/**
	 * 界面管理器
	 */
	private WindowManager wm;

	protected LayoutInflater inflater;

	protected boolean isOpenMenu=false;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The cast requires the application class to be CrafterApp.
		app = (CrafterApp) context.getApplicationContext();
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.inflater = inflater;
		// getfragView must return the root view here, since findViewById and every later hook
		// depend on view.
		view = getfragView(inflater);
		// 获得手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		winWidth = dm.widthPixels;
		windHeight = dm.heightPixels;
		initTitleView();
		// Unlike in the activity bases, layout runs before initView here.
		layout();
		initView();
		initData();
		
		setListener();
		return view;
	}

	/**
	 * Works only after onCreateView has set view, because the search is limited to the fragment's
	 * own root view.
	 */
	public View findViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public void onPause() {
		// The subclass hook runs before super.onPause and before the page end is reported.
		onfragPause();
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
	}

	@Override
	public void onResume() {
		onfragResume();
		super.onResume();
		MobclickAgent.onPageStart(getClass().getCanonicalName()); // 统计页面
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Tasks are stopped on detach, once the fragment leaves its activity, rather than in
		// onDestroy.
		stopTask();
		super.onDetach();
	}

	/**
	 * 加载Fragment的view
	 */
	public abstract View getfragView(LayoutInflater inflater);

	protected abstract void initTitleView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void layout();

	protected abstract void setListener();

	protected abstract void stopTask();
	
	public abstract void onfragResume();
	
	public abstract void onfragPause();

	/**
	 * 支持有网判断封装的异步操作
	 * 
	 * @param <Params>
	 *            参数
	 * @param <Result>
	 *            返回参数
	 */
	public abstract class MyHttpTask<Params, Result> extends
			AsyncTask<Params, Void, Result> {

		/**
		 * 执行异步方法
		 * 
		 * @param params
		 *            参数
		 */
		@SuppressWarnings("unchecked")
		public final AsyncTask<Params, Void, Result> executeProxy(
				Params... params) {
			AsyncTask<Params, Void, Result> execute = null;
			// When offline it only shows the no-network prompt and returns null. No progress
			// dialog is closed here.
			if (NetUtil.cheackNet(BaseFragment.this.context)) {
				execute = execute(params);
			} else {
				PromptManager.showNoNetWork(BaseFragment.this.context
						);
			}
			return execute;
		}


	}

}
