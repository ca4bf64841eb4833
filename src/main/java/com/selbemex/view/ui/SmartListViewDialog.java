/*
 * A SmartListView1 under another name for the private-message screen; it adds no behaviour and
 * only forwards the constructor.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 私信对话用的下拉刷新ListView（ActivityDialog 里下拉加载更早的消息）。
 * 行为与 SmartListView1 相同；SmartListViewDialog.IXListViewListener 即继承来的 IXListViewListener。
 */
public class SmartListViewDialog extends SmartListView1 {

	public SmartListViewDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
