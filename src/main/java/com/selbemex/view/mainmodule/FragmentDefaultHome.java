/*
 * Builds the home screen: a four-page ViewPager kept in step with a RadioGroup tab strip, plus
 * header buttons for the sliding menu and search. Tapping a tab highlights it and moves the pager
 * to that position. Swiping fires onPageSelected, which updates the highlight to match. The inner
 * adapter creates each page on demand through getPage and tears it down when the pager drops it.
 * setListener reads mRadioGroup, so it depends on initView having assigned it first.
 */
package com.selbemex.view.mainmodule;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbemex.util.ActivityHandover;
import com.selbemex.view.ActivitySearch;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.page.BasePage;
import com.selbemex.view.page.PageCategory;
import com.selbemex.view.page.PageDefault;
import com.selbemex.view.page.PageRanking;
import com.selbemex.view.page.PageTopic;
import com.wowsai.crafter4Android.hd.R;

/**
 * SGK--首页(精选、分类、排行榜、专题)--界面Fragment
 */
public class FragmentDefaultHome extends BaseFragment {

	public ViewPager mViewPager = null;
	private RadioGroup mRadioGroup = null;

	@Override
	public View getfragView(LayoutInflater mLayoutInflater) {
		view = mLayoutInflater.inflate(
				R.layout.crafter_fragment_default_home, null);
		return view;
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

		mViewPager = (ViewPager) view
				.findViewById(R.id.vp_default_home_viewpager);

		// The adapter reports four pages, matching the four positions getPage handles and the four
		// tab indexes used in onClick.
		MyAdapter mAdapter = new MyAdapter();
		mViewPager.setAdapter(mAdapter);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_fragment_home);
		// Starts with the first tab highlighted, in line with the pager's initial page 0.
		checkRadioButton(0);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab highlight matching the page after a swipe, so the two stay in step
				// without the user tapping a tab.
				checkRadioButton(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Walks every child of the group and casts each to RadioButton, so the group must hold only
	 * radio buttons in page order. For example, with index 2 and four buttons, button 2 is checked
	 * and dark orange while buttons 0, 1 and 3 are unchecked and white. An index outside 0 to
	 * size-1 leaves every button unchecked.
	 */
	private void checkRadioButton(int index) {
		int size = mRadioGroup.getChildCount();
		for (int i = 0; i < size; i++) {
			RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);

			if (i == index) {
				radioButton.setChecked(true);
				radioButton.setTextColor(context.getResources().getColor(
						R.color.dark_orange));
			} else {
				radioButton.setChecked(false);
				radioButton.setTextColor(context.getResources().getColor(
						R.color.white));
			}
		}
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {
		view.findViewById(R.id.iv_common_slidingmenu).setOnClickListener(this);
		view.findViewById(R.id.bt_common_search).setOnClickListener(this);

		int size = mRadioGroup.getChildCount();

		for (int i = 0; i < size; i++) {
			RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
			// The tabs route their clicks to onClick here rather than through a group change
			// listener.
			radioButton.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_slidingmenu:

			// This cast requires the hosting activity to be a FragmentsController.
			FragmentsController fragmentsController = (FragmentsController) getActivity();
			fragmentsController.showMenu();

			break;
		case R.id.bt_common_search:// 搜索

			Intent intent = new Intent();
			intent.setClass(context, ActivitySearch.class);
			ActivityHandover.startActivity((Activity) context, intent);

			break;
		case R.id.rbtn_fragment_home_winnow:// 精选
			// setCurrentItem also triggers onPageSelected when the page changes, which repeats
			// this same highlight.
			checkRadioButton(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.rbtn_fragment_home_category:// 分类
			checkRadioButton(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.rbtn_fragment_home_ranking:// 排行榜
			checkRadioButton(2);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.rbtn_fragment_home_topic:// 专题
			checkRadioButton(3);
			mViewPager.setCurrentItem(3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onfragResume() {

	}

	@Override
	public void onfragPause() {

	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return 4;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			BasePage page = (BasePage) object;
			// The page is told to shut down before its view leaves the container.
			page.onDestory();
			container.removeView(page);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call builds a fresh page instead of reusing one, so a page that was destroyed
			// and then scrolled back to starts over from onStart.
			BasePage temp = getPage(position);
			container.addView(temp);
			return temp;
		}
	}

	public BasePage getPage(int position) {
		BasePage page = null;
		switch (position) {
		case 0:
			PageDefault dpage = new PageDefault(getActivity(),
					R.layout.crafter_featrued_home2);
			dpage.setParentViewPager(mViewPager);
			page = dpage;
			break;
		case 1:
			page = new PageCategory(getActivity(),
					R.layout.crafter_guide_cate, false);
			break;
		case 2:
			page = new PageRanking(getActivity(),
					R.layout.crafter_fragment_ranking_parent);
			break;
		case 3:
			page = new PageTopic(getActivity(), R.layout.crafter_topic);
			break;
		default:
			break;
		}
		// The new page is started here, before the adapter adds it to the container.
		page.onStart();
		return page;

	}

	@Override
	public void stopTask() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
