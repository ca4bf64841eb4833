/*
 * A plain ListView subclass that forwards the three standard constructors and adds no behaviour.
 */
package com.selbemex.view.ui.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 分类选择用的ListView（InertiaListView 的父类）。调用者只用到 ListView 本身的行为，
 * 每项的二级分类区域由适配器直接填充并一直显示。
 */
public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
