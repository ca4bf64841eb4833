/*
 * Abstract list-screen activity whose onCreate runs a fixed order of subclass hooks and then locks
 * the screen to portrait. The display width and height are read after mySetContentView, so every
 * hook from initTitleView on can use them. On each resume it reinstalls a PauseOnScrollListener on
 * listView, which pauses the shared ImageLoader while the list scrolls. MobclickAgent page and
 * session timing is reported on resume and pause. The two pause flags go through the instance
 * state bundle, and MyHttpTask starts its AsyncTask only when the network check passes.
 */
package com.selbemex.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selbemex.manager.PromptManager;
import com.selbemex.util.NetUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity
 *
 * 
 */
public abstract class AbsListViewBaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Bundle keys for the two pause flags. On restore they default to false for scroll and true
	 * for fling, which matches the field initializers.
	 */
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	protected Context context;

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	protected int winWithd, windHeight;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * A subclass must assign this before onResume, because applyScrollListener dereferences it
	 * there.
	 */
	protected AbsListView listView;

	private WindowManager wm;

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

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
		// Portrait is requested only after all setup hooks have run.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
		MobclickAgent.onPageStart(getClass().getCanonicalName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(this);
	}

	protected void applyScrollListener() {
		// The listener pauses the image loader both while the list scrolls and while it flings.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
	}

	protected abstract void mySetContentView();

	protected abstract void initTitleView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void layout();

	protected abstract void setListener();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	/**
	 * 有网确认异常处理
	 *
	 * 
	 * @param <Params>参数类型
	 * @param <Result>返回类型
	 */
	protected abstract class MyHttpTask<Params, Result> extends AsyncTask<Params, Void, Result> {

		/**
		 * 有网确认代理方法
		 *
		 * @param params
		 */
		@SuppressWarnings("unchecked")
		public final AsyncTask<Params, Void, Result> executeProxy(Params... params) {
			AsyncTask<Params, Void, Result> execute = null;
			// When offline it closes any progress dialog, shows the no-network prompt and returns
			// null, so callers must check the result.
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
