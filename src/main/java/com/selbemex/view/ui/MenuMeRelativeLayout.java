/*
 * A footer item for a paged list that shows one of four load states as text. initView must be
 * called once the layout's children exist and before setLoadState, which maps each state constant
 * to its message.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wowsai.crafter4Android.hd.R;

/**
 * 我的页面设置下拉加载的状态信息列表的Item布局
 *
 */
public class MenuMeRelativeLayout extends RelativeLayout {

	private TextView tv_state;
	
	
	 /**
     * 下拉加载的状态
     */
	public static final int STATE_LOAD_CLKE = 0;// 点击加载更多
	public static final int STATE_LOAD_ING = 1;// 正在加载中
	public static final int STATE_LOAD_FAIL = 2;// 加载失败
	public static final int STATE_LOAD_NO_MORE = 3;// 没有更多内容了

	

	public MenuMeRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuMeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuMeRelativeLayout(Context context) {
		super(context);
	}

	public void initView() {
		// Looked up once; setLoadState before this call fails on a null field.
		tv_state = (TextView) findViewById(R.id.tv_personal_lvstate);
	}

	public void setLoadState(int loadState) {
		// Values outside 0 to 3 leave the current text unchanged.
		if (loadState == STATE_LOAD_CLKE) {
			tv_state.setText("加载更多");
		} else if (loadState == STATE_LOAD_ING) {
			tv_state.setText("正在加载...");
		} else if (loadState == STATE_LOAD_FAIL) {
			tv_state.setText("加载失败");
		} else if (loadState == STATE_LOAD_NO_MORE) {
			tv_state.setText("已经显示全部");

		}
	}
}
