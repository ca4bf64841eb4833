/*
 * Ties a row of mark buttons and a row of text labels to a ViewPager, one page each.
 * intMenuLinearLayout must run first: computMenuChilds reads the mark and text rows from this
 * layout's own children, setViewPager checks that the page count matches and registers this as the
 * page listener, and setOnMenuClickListener forwards clicks on a mark or label to
 * OnMarkClickListener by index. Page changes swap mark backgrounds and notify
 * OnMPageChangeListener, and onDestroy detaches listeners.
 */
package com.selbemex.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MenuCLinearLayout extends LinearLayout implements
		ViewPager.OnPageChangeListener {

	private LinearLayout ll_marks;
	private LinearLayout ll_texts;
	private ArrayList<ImageButton> ib_marks;
	private ArrayList<TextView> tv_contents;
	private ViewPager mViewPager;
	private int childCount;
	private int currentMenu;
	private OnMPageChangeListener onMPageChangeListener;
	private OnMarkClickListener onMarkClickListener;

	public MenuCLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuCLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuCLinearLayout(Context context) {
		super(context);
	}

	/**
	 * <初始化MenuLinearLayout控件>
	 */
	public void intMenuLinearLayout(ViewPager viewPager) {
		computMenuChilds();
		setViewPager(viewPager);
		setOnMenuClickListener();
	}

	/**
	 * <计算MenuLinearLayout有多少个子Menu>
	 */
	public void computMenuChilds() {
		// Child 0 holds the mark containers, each a RelativeLayout whose first child is the
		// ImageButton; child 2 holds the text labels, and child 1 is not read.
		ll_marks = (LinearLayout) this.getChildAt(0);// 标识图标的所有内容
		ll_texts = (LinearLayout) this.getChildAt(2);// 标识文字的所有内容
		// Same child as ll_texts; labels are read from child 2 here too.
		LinearLayout ll_contents = (LinearLayout) this.getChildAt(2);
		this.childCount = ll_marks.getChildCount();
		// An empty mark row throws; every other method relies on the lists built below, so this
		// must run before them.
		if (childCount == 0) {
			throw new IllegalStateException(
					"MenuLinearLayout does not has any menu.");
		}
		ib_marks = new ArrayList<ImageButton>();
		tv_contents = new ArrayList<TextView>();
		for (int i = 0; i < childCount; i++) {
			ib_marks.add((ImageButton) ((RelativeLayout) ll_marks.getChildAt(i)).getChildAt(0));
			tv_contents.add((TextView) ll_contents.getChildAt(i));
		}
		this.currentMenu = 0;
	}

	/**
	 * <设置viewpager与menu的关联>
	 */
	public void setViewPager(ViewPager view) {
		// Passing the pager already bound does nothing.
		if (mViewPager != view) {
			if (mViewPager != null) {
				mViewPager.setOnPageChangeListener(null);
			}
			PagerAdapter adapter = view.getAdapter();
			if (adapter == null) {
				throw new IllegalStateException(
						"ViewPager does not have adapter instance.");
			}
			// Mark count and page count must be equal, e.g. 4 marks with 5 pages throws.
			if (this.childCount != adapter.getCount()) {
				throw new IllegalStateException(
						"the child of ViewPager !=the child of MenuLinearLayout.");
			}
			mViewPager = view;
			view.setOnPageChangeListener(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Reselecting the current page does nothing; otherwise only the newly selected label's
		// colour is set here.
		if (currentMenu != position) {
			ib_marks.get(currentMenu).setBackgroundResource(
					R.drawable.crafter_cguide_stepmark_normal);
			ib_marks.get(position).setBackgroundResource(
					R.drawable.crafter_cguide_stepmark_select);
			tv_contents.get(position)
					.setTextColor(Color.parseColor("#ffffffff"));
			currentMenu = position;
			if (onMPageChangeListener != null) {
				onMPageChangeListener.onMPagerChang(position);
			}
		}
	}

	/**
	 * <给menu加上监听>
	 */
	public void setOnMenuClickListener() {
		RelativeLayout rl_mark ;
		TextView tv_content ;
		for (int i = 0; i < this.childCount; i++) {
			 rl_mark = (RelativeLayout) ll_marks.getChildAt(i);
			 tv_content = (TextView) ll_texts.getChildAt(i);
			// Copied per iteration so each listener reports its own index.
			final int j = i;
			rl_mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks do not change the page here; the registered listener decides what to
					// do with the index.
					if (onMarkClickListener != null) {
						onMarkClickListener.onStepMarkClickListener(j);
					}
				}
			});
			
			tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMarkClickListener != null) {
						onMarkClickListener.onStepMarkClickListener(j);
					}
				}
			});
			
		}
	}

	/**
	 * <当Activity销毁时调用>
	 */
	public void onDestroy() {
		// Clears click listeners on the mark containers and detaches the page listener.
		for (int i = 0; i < this.childCount; i++) {
			ll_marks.getChildAt(i).setOnClickListener(null);
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}

	}

	/**
	 * <设置MarkClick 监听>
	 * 
	 * @param onMarkClickListener
	 */
	public void setOnMarkClickListener(OnMarkClickListener onMarkClickListener) {
		this.onMarkClickListener = onMarkClickListener;
	}

	public void setOnMPageChangeListener(
			OnMPageChangeListener onMPageChangeListener) {
		this.onMPageChangeListener = onMPageChangeListener;
	}

	public interface OnMarkClickListener {
		public void onStepMarkClickListener(int mark);
	}

	public interface OnMPageChangeListener {
		public void onMPagerChang(int mark);
	}

	/**
	 * <根据当前的步骤更改已完成步骤的图标>
	 * 
	 * @param curentStep
	 */
	public void initMenusState(int curentStep) {
		// Marks 0 to curentStep-1 get the normal background, e.g. curentStep 3 updates indices 0,
		// 1 and 2; a value above the menu count throws an index error.
		for (int i = 0; i < curentStep; i++) {
			ib_marks.get(i).setBackgroundResource(
					R.drawable.crafter_cguide_stepmark_normal);
			tv_contents.get(i).setTextColor(Color.parseColor("#ffffffff"));
		}
	}

}
