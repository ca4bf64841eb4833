/*
 * Base for screen pages built as a LinearLayout: the layout constructor reads the display size,
 * inflates the given layout into mChild and adds it at full size. A caller then invokes onStart,
 * which runs onLoadView before onSetListenner so listeners attach to views that already exist.
 * Subclasses fetch data in onLoadData and may keep their background job in mTask, which onDestory
 * cancels before calling onSaveData.
 */
package com.selbemex.view.page;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public abstract class BasePage extends  LinearLayout  implements View.OnClickListener {
	protected final String TAG = getClass().getCanonicalName();
	protected View mChild = null;// 视图
	protected LayoutInflater mInflater = null;
	/**
	 * Background job a subclass may store here; onDestory cancels it with interruption when set.
	 */
	protected AsyncTask<String, Integer, Boolean> mTask = null;
	protected int winWidth;
	protected int windHeight;
	protected Context context;
	/**
	 * No layout is inflated here, so mChild stays null and findViewByID returns null.
	 */
	public BasePage(Context context) {
		super(context);
	}
	public BasePage(Context context, int layout) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Full display size in pixels, read once so subclasses can size their views from it.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm); 
		winWidth=dm.widthPixels;
		windHeight=dm.heightPixels;
		
		setContentView(layout);
	}
	/**
	 * 首先调用构造方法，其次调用该方法(执行择顺序加载view)
	 */
	public void onStart() {
		this.onLoadView();
		this.onSetListenner();
	}

	/**
	 * 设置视图
	 * 
	 * @param layout
	 */
	private void setContentView(int layout) {
		mChild = mInflater.inflate(layout, null);
		super.addView(mChild, new LayoutParams(LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	public View getContentView() {
		return mChild;
	}

	/**
	 * 通过控件id获取控件
	 * 
	 * @param id
	 * @return
	 */
	public View findViewByID(int id) {
		return (mChild == null) ? null : mChild.findViewById(id);
	}

	/**
	 * 当主Activity destory时，取消任务
	 */
	public void onDestory() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		// 保存数据
		onSaveData();
	}

	/**
	 * 保存数据
	 */
	public void onSaveData() {
		Log.e(TAG, "SAVE DATA WHEN DESTORY");
	}

	/**
	 * 子类监听
	 */
	protected abstract void onSetListenner();

	/**
	 * 加载子视图
	 */
	protected abstract void onLoadView();

	/**
	 * 子类拉取数据
	 */
	public abstract void onLoadData();

	/**
	 * 子类设置数据到视图
	 */
	protected abstract void onSetData2View();
}
