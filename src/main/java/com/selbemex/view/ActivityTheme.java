/*
 * Shows a theme's guide list as two swipeable pages, hot and new, each a FragmentGuides built from
 * the "url" extra and a type argument. A radio group acts as the tabs. onCreate must read the
 * extras first, then find the title view, then build the pager, because initView sets the title
 * text and the adapter reads url. Tapping a tab moves the pager, and swiping rechecks the matching
 * tab through checkRadioButton, so the two stay in step. Back finishes the screen and search opens
 * the search screen.
 */
package com.selbemex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbemex.util.GoToSearch;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.fragment.FragmentGuides;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

/**
 * @Description 专题详情界面
 */
public class ActivityTheme extends FragmentActivity implements View.OnClickListener{
	/**
	 * Number of pager pages, also used as the offscreen limit.
	 */
	private final int TOTAL_COUNT = 2;
	private RadioGroup mRadioGroup = null;
	private ViewPager mViewPager = null;
	private String url,theme;
	private TextView tv_Title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crafter_guides_lists);
		initData();
		initTitleView();
		initView();
	}
	
	private void initTitleView() {
	    tv_Title = (TextView)findViewById(R.id.tv_title);
    }

	protected void initView() {
	    
		mRadioGroup = (RadioGroup)findViewById(R.id.rg_fragment_guide_list);
		//默认选择最热
		checkRadioButton(0);
		
		mViewPager = (ViewPager)findViewById(R.id.vp_theme_content);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab highlight in step when the user swipes instead of tapping a tab.
				checkRadioButton(arg0);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		GuidesAdapter guidesAdapter = new GuidesAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(guidesAdapter);
		// A limit of 2 with only 2 pages keeps both fragments alive when switching, so neither
		// list reloads.
		mViewPager.setOffscreenPageLimit(TOTAL_COUNT);
		tv_Title.setText(theme);
		
		findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.ib_search).setOnClickListener(this);
        
        findViewById(R.id.rbtn_activity_theme_hot).setOnClickListener(this);
        findViewById(R.id.rbtn_activity_theme_new).setOnClickListener(this);
	}
	/**
	 * Checks the child at index and colors it dark orange, while unchecking the rest and coloring
	 * them white. Every child of the group is cast to RadioButton, so it must contain only radio
	 * buttons. An index past the child count leaves every tab unchecked.
	 */
	private void checkRadioButton(int index) {
		int childCount = mRadioGroup.getChildCount();
		for(int i = 0 ;i<childCount;i++) {
			RadioButton rb = (RadioButton)mRadioGroup.getChildAt(i);
			if(i==index) {
				rb.setChecked(true);
				rb.setTextColor(getResources().getColor(R.color.dark_orange));
			}else {
				rb.setChecked(false);
				rb.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
	
	@Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.ib_back :
            finish();
            break;
        case R.id.ib_search :
            //跳转搜索界面
            GoToSearch.gotoSearch(ActivityTheme.this);
            break;
        case R.id.rbtn_activity_theme_hot :
            //最热
            checkRadioButton(0);
            mViewPager.setCurrentItem(0);
            break;
        case R.id.rbtn_activity_theme_new :
            //最新
            checkRadioButton(1);
            mViewPager.setCurrentItem(1);
            break;
        default:
            break;
        }
    }

    /**
	 * @Description Adapter
	 */
    private class GuidesAdapter extends FragmentStatePagerAdapter {
		public GuidesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Only positions 0 and 1 build a fragment; getCount keeps the pager to those two. Both
			// pages get the same url and differ only in the "type" argument, "hot" or "new".
			BaseFragment baseFragment = null;
			if(position == 0) {
				baseFragment = new FragmentGuides();
				Bundle bundle =new Bundle();
				bundle.putString("type", "hot");
				bundle.putString("url", url);
				baseFragment.setArguments(bundle);
			}else if(1 == position) {
				baseFragment = new FragmentGuides();
				Bundle bundle =new Bundle();
				bundle.putString("type", "new");
				bundle.putString("url", url);
				baseFragment.setArguments(bundle);
			}
			return baseFragment ;
		}
		
		@Override
		public int getCount() {
			return TOTAL_COUNT;
		}
		/**
		 * Both overrides only delegate to FragmentStatePagerAdapter, which saves and restores the
		 * fragments' state.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
	}

	/**
	 * Must run before initView, since the title text and the pages' arguments come from these
	 * fields.
	 */
	private void initData(){
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		theme = intent.getStringExtra("theme");
	}
	
	
	@Override
	protected void onResume() {//友盟统计相关
		super.onResume();
		MobclickAgent.onPageStart(getClass().getCanonicalName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(this);
	}
}
