/*
 * Builds a scrolling, pull-to-refresh home page with a top slide pager (radio indicator, caption
 * and author), a course grid, an expert grid and a category list. onLoadView sizes everything from
 * the screen, inflates the content into the SmartScrollView and creates adapters with null lists,
 * which show placeholder cells. onLoadData then binds GloableParams.FRAGMENT_HOME_DATA if it is
 * already cached, or fetches it on an AsyncTask through HomeFragmentEngine, stores it in that
 * global and calls onSetData2View. That method feeds each adapter and installs click listeners,
 * which resolve positions against the same global lists to log analytics events and open guides,
 * user homes or category pages.
 */
package com.selbemex.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.HomeFragmentEngine;
import com.selbemex.pbean.FragmentHomeData;
import com.selbemex.pbean.HomeCategoryBean;
import com.selbemex.pbean.HomeExpertBean;
import com.selbemex.pbean.HomeHotCourserBean;
import com.selbemex.pbean.HomeSlideBean;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DelayTask;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.view.ActivityCourseRankingDetail;
import com.selbemex.view.ActivityExpertRankingDetail;
import com.selbemex.view.ActivityTheme;
import com.selbemex.view.ui.ChildViewPager;
import com.selbemex.view.ui.ExpandableGrideView;
import com.selbemex.view.ui.SmartScrollView;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;
import java.util.List;

public class PageDefault extends BasePage {

	/**
	 * Pixel heights for the top pager, course cells, expert cells and category rows; initData
	 * overwrites these starting values before any view reads them.
	 */
	private int mTopViewPagerHeight = 0;
	private int mHotCourseItemHeight = 320;
	private int mDiyItemHeight = 168;
	private int mCategroyItemHieht = 0;

	private SmartScrollView smartScrollView;
	private View viewElement;
	// 顶部广告的ViewPager指示器
	private RadioGroup mTopPagerIndicator = null;
	// 顶部广告的ViewPager
	private ChildViewPager mTopViewPager = null;
	private TopPagerAdapter mTopPagerAdapter = null;
	// 顶部广告的说明文本
	private TextView mTopTextView = null;
	private TextView mTopAuthor = null;
	// 热门教程列表
	private ExpandableGrideView mHotCourseGridView = null;
	private HotCourseAdapter mHotAdapter = null;
	// 达人专而精
	private ExpandableGrideView mDiyGridView = null;
	private HotCourseAdapter mDiyAdapter = null;
	// 热门手艺门类
	private ListView mHotGateGory = null;
	private HotGateGoryAdapter mCategoryAdapter = null;

	private ViewPager mParent = null;

	/**
	 * Index of the slide now shown, kept by the page-change listener so a single tap opens the
	 * guide of the visible slide.
	 */
	private int mCurrentIndex = 0;
	// 统计点击事件的数据
	private HashMap<String, String> statisicsMap;

	public PageDefault(Context context, int layout) {
		super(context, layout);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each pair of ids (top and bottom link) shares one case, so both links behave the same.
		switch (v.getId()) {
		case R.id.text_guide_home_hot_course_get_more:
		case R.id.text_guide_home_hot_course_get_more_bottom:// 点击加载更多或者底部的加载更多：每周热门的教程
			intent = new Intent();
			intent.setClass(getContext(), ActivityCourseRankingDetail.class);
			intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL",
					"http://www.craft-portal.example/index.php?m=Mob_data&a=tophot&id=w");
			intent.putExtra("com.selbemex.IntentAction.ACTION_TITLE",
					context.getString(R.string.ranking_hot_course_week));
			ActivityHandover.startActivity(((Activity) context), intent);
			break;
		case R.id.text_guide_home_expert_get_more:
			 Intent toExIntent = new Intent(getContext(), ActivityExpertRankingDetail.class);
			 toExIntent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL",
					 "http://www.craft-portal.example/index.php?m=Mob_data&a=topren&id=w");
			 toExIntent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", context.getString(R.string.ranking_popular_week));
			 ActivityHandover.startActivity(((Activity)context),toExIntent);
			break;
		case R.id.text_guide_home_hot_category_get_more:
		case R.id.text_guide_home_hot_category_get_more_bottom: // 点击加载更多：手艺门类
			// Needs setParentViewPager to have been called first, since mParent starts as null.
			mParent.setCurrentItem(1);
			break;
		}
	}

	public void setParentViewPager(ViewPager parent) {
		mParent = parent;
	}

	@Override
	protected void onLoadView() {
		// initData runs first because the pager layout and the adapter cells read the heights it
		// computes; onLoadData runs last so the adapters exist before data is bound.
		initData();
		// 为了放SmartScrollView这个自定义控件,我们必须把内容放在其中
		smartScrollView = (SmartScrollView) getContentView();
		viewElement = mInflater.inflate(
				R.layout.crafter_featrued_home2_element, null);
		smartScrollView.addChild(viewElement);
		initTopViewPager();
		initAllAdapter();
		onLoadData();
	}

	// 根据屏幕尺寸初始化各控件高度
	private void initData() {
		// For a 1080 x 1920 screen: top pager 640, course cell 540, expert cell 280 (1080 * 0.26 =
		// 280.8, truncated) and category row 180 pixels.
		mTopViewPagerHeight = windHeight / 3;
		mHotCourseItemHeight = (int) (winWidth * 0.5);
		mDiyItemHeight = (int) (winWidth * 0.26);
		mCategroyItemHieht = winWidth / 6;
	}

	// 初始化顶部ViewPager广告
	private void initTopViewPager() {
		RelativeLayout top = (RelativeLayout) findViewByID(R.id.rl_page_default_top);
		mTopViewPager = (ChildViewPager) findViewByID(R.id.vp_guide_home_top_viewpager);
		// Starts with a null list, so the pager shows one placeholder page until data arrives.
		mTopPagerAdapter = new TopPagerAdapter(null);
		ViewGroup.LayoutParams params = mTopViewPager.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = mTopViewPagerHeight;
		// The wrapping RelativeLayout gets the same height as the pager, as LinearLayout params.
		top.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mTopViewPagerHeight));
		mTopViewPager.setLayoutParams(params);
		mTopViewPager.setAdapter(mTopPagerAdapter);
		mTopPagerIndicator = (RadioGroup) findViewById(R.id.rg_guide_home_top);
		mTopAuthor = (TextView) findViewById(R.id.text_guide_home_top_author);
		mTopTextView = (TextView) findViewById(R.id.txt_guide_home_top_text);
	}

	// 初始化各列表的适配器
	private void initAllAdapter() {
		// 热门教程
		mHotCourseGridView = (ExpandableGrideView) viewElement
				.findViewById(R.id.gd_guide_home_hot_course_gridview);
		// Null lists make each adapter show placeholder cells (6 courses, 9 experts, 4 categories)
		// until onSetData2View supplies data; the two-argument constructor with true puts this
		// adapter in course mode.
		mHotAdapter = new HotCourseAdapter(null, true);
		mHotCourseGridView.setAdapter(mHotAdapter);
		// 加载定制达人
		mDiyGridView = (ExpandableGrideView) viewElement
				.findViewById(R.id.gd_guide_home_diy_gridview);
		mDiyAdapter = new HotCourseAdapter(null);
		mDiyGridView.setAdapter(mDiyAdapter);
		// 热门手艺门类
		mHotGateGory = (ListView) viewElement
				.findViewById(R.id.list_guide_home_hot_gategory);
		mCategoryAdapter = new HotGateGoryAdapter(null);
		mHotGateGory.setAdapter(mCategoryAdapter);
	}

	@Override
	protected void onSetListenner() {
		// All five links route to onClick, which tells them apart by view id.
		viewElement.findViewById(R.id.text_guide_home_hot_course_get_more)
				.setOnClickListener(this);
		viewElement
				.findViewById(R.id.text_guide_home_hot_course_get_more_bottom)
				.setOnClickListener(this);
		viewElement.findViewById(R.id.text_guide_home_hot_category_get_more)
				.setOnClickListener(this);
		viewElement.findViewById(R.id.text_guide_home_expert_get_more)
				.setOnClickListener(this);
		viewElement
				.findViewById(R.id.text_guide_home_hot_category_get_more_bottom)
				.setOnClickListener(this);
		// 注册监听器
		smartScrollView.setonRefreshListener(new SmartScrollView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh always fetches from the network, while onLoadData reuses cached
				// global data when present.
				AsynFillData("http://www.craft-portal.example/index.php?m=Mob_data&a=home");
			}
		});
	}

	// 异步加载首页数据（首次加载与下拉刷新）
	private void AsynFillData(String url) {
		// Without a network the refresh header is only reset, and the data already shown stays.
		if (NetUtil.cheackNet(context)) {
			// 更新头部为刷新中状态
			smartScrollView.setRefreshingState();
			// The engine is created on the background thread and kept in a field so onPostExecute
			// can read the parsed data from it.
			mTask = new AsyncTask<String, Integer, Boolean>() {
				private HomeFragmentEngine rangkingEngine;

				@Override
				protected Boolean doInBackground(String... params) {
					rangkingEngine = BeanFactory
							.getImpl(HomeFragmentEngine.class);
					return rangkingEngine.connectUrl(params[0]);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// The global cache is replaced and the views rebound only after a successful
					// connect with non-null data; onRefreshComplete runs either way to end the
					// refreshing state.
					if (result) {
						FragmentHomeData homeData = rangkingEngine.getHomeData();
						if (homeData != null) {
							// Storing the result here lets later onLoadData calls skip the
							// network.
							GloableParams.FRAGMENT_HOME_DATA = homeData;
							onSetData2View();
						}
					}
					// refresh complete
					smartScrollView.onRefreshComplete();
				};
			};
			mTask.execute(new String[] { url });
		} else {
			// 刷新完成
			smartScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onLoadData() {
		// DelayTask is given 550L; its runOnUiThread callback then picks between cached data and a
		// network fetch.
		new DelayTask() {

			@Override
			protected void runOnUiThread() {
				if (GloableParams.FRAGMENT_HOME_DATA == null) {
					AsynFillData("http://www.craft-portal.example/index.php?m=Mob_data&a=home");
				} else {
					onSetData2View();
				}
			}
		}.execute(550L);
	}

	@Override
	// 将下载的数据显示到控件，并设置监听器
	protected void onSetData2View() {
		List<HomeSlideBean> topdata = GloableParams.FRAGMENT_HOME_DATA
				.getSlide();
		int size = topdata.size();
		// Indicator buttons are rebuilt so their count matches the slides, e.g. 5 slides give 5
		// radio buttons of 15 x 15 pixels, each with a 15-pixel left margin.
		mTopPagerIndicator.removeAllViews();
		for (int i = 0; i < size; i++) {
			RadioButton r = (RadioButton) View.inflate(context,
					R.layout.item_home_top_pager_radio, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(15, 15);
			params.setMargins(15, 0, 0, 0);
			r.setLayoutParams(params);
			mTopPagerIndicator.addView(r);
		}
		((RadioButton) mTopPagerIndicator.getChildAt(0)).setChecked(true);
		// Shows the first slide's subject and author, matching the checked first button and the
		// pager's first page.
		mTopTextView.setText(topdata.get(0).getSubject());
		mTopAuthor.setText(topdata.get(0).getUser_name());
		// With POSITION_NONE in the adapter, this update makes the pager rebuild its pages from
		// the new list.
		mTopPagerAdapter.update(topdata);
		// The true argument only selects the course overload; each adapter keeps the mode its
		// constructor set.
		mHotAdapter.update(GloableParams.FRAGMENT_HOME_DATA.getHot(), true);
		mDiyAdapter.update(GloableParams.FRAGMENT_HOME_DATA.getDaren());
		mCategoryAdapter.update(GloableParams.FRAGMENT_HOME_DATA.getGcate());
		// Listeners are installed after binding because they index into the global lists by
		// position; each call replaces the earlier listeners.
		setItemListener();
	}

	// 设置监听器
	private void setItemListener() {
		mTopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps indicator, caption, author and mCurrentIndex in step with the swiped page.
				mCurrentIndex = position;
				((RadioButton) mTopPagerIndicator.getChildAt(position))
						.setChecked(true);
				mTopTextView.setText(GloableParams.FRAGMENT_HOME_DATA
						.getSlide().get(position).getSubject());
				mTopAuthor.setText(GloableParams.FRAGMENT_HOME_DATA.getSlide()
						.get(position).getUser_name());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		mTopViewPager
				.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {
						// The tap arrives without a position, so the slide is found through
						// mCurrentIndex.
						String theGuideID = GloableParams.FRAGMENT_HOME_DATA
								.getSlide().get(mCurrentIndex).getHand_id();
						// One map is reused for every click: created on first use, cleared later,
						// then filled with a single id entry for the analytics event.
						if (statisicsMap == null) {
							statisicsMap = new HashMap<String, String>();
						} else {
							statisicsMap.clear();
						}
						statisicsMap.put("guide_id", theGuideID);
						MobclickAgent.onEvent(context,
								"FeatureFocusImageClickCount", statisicsMap);
						OpenGuideTools.openGuide((Activity) context,
								theGuideID);
					}
				});

		mHotCourseGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the clicked cell position, which equals the index in the hot
						// list because the adapter renders that list in order.
						String theGuideID = GloableParams.FRAGMENT_HOME_DATA
								.getHot().get(arg2).getHand_id();
						if (statisicsMap == null) {
							statisicsMap = new HashMap<String, String>();
						} else {
							statisicsMap.clear();
						}
						statisicsMap.put("guide_id", theGuideID);
						MobclickAgent.onEvent(context,
								"FeatureHotGuideClickCount", statisicsMap);
						OpenGuideTools.openGuide((Activity) context,
								theGuideID);
					}
				});

		mDiyGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Expert cells log user_id and open that user's home rather than a guide.
						String theUserID = GloableParams.FRAGMENT_HOME_DATA
								.getDaren().get(arg2).getUser_id();
						if (statisicsMap == null) {
							statisicsMap = new HashMap<String, String>();
						} else {
							statisicsMap.clear();
						}
						statisicsMap.put("user_id", theUserID);
						MobclickAgent.onEvent(context,
								"FeatureCrafterClickCount", statisicsMap);
						GoToOtherHome.goToUserHome((Activity) context,
								theUserID);
					}
				});

		mHotGateGory
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						HomeCategoryBean bean = GloableParams.FRAGMENT_HOME_DATA
								.getGcate().get(arg2);
						// The category id is appended to the course-list URL, which is passed with
						// the category name to ActivityTheme as the url and theme extras.
						String url = "http://www.craft-portal.example/index.php?m=Mob_data&a=course_list&pid=cate&id="
								+ bean.getCate_id();
						Intent intent = new Intent(context,
								ActivityTheme.class);
						intent.putExtra("url", url);
						intent.putExtra("theme", bean.getCate_name());
						ActivityHandover.startActivity((Activity) context,
								intent);
					}
				});

	}

	// 适配器

	class TopPagerAdapter extends PagerAdapter {

		/**
		 * Used only to choose between placeholder and real images; the image URL itself comes from
		 * the global slide list.
		 */
		private List<HomeSlideBean> dataList = null;

		public TopPagerAdapter(List<HomeSlideBean> list) {
			dataList = list;
		}

		public void update(List<HomeSlideBean> list) {
			dataList = null;
			dataList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list still yields one page, so the placeholder image is visible.
			return dataList == null ? 1 : dataList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page counts as removed on notifyDataSetChanged, so the pager recreates all
			// pages and new images appear.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page object is the SmartImageView itself, as returned by instantiateItem and
			// matched in isViewFromObject.
			container.removeView((SmartImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SmartImageView img = (SmartImageView) View
					.inflate(context, R.layout.item_fragment_home_top_pager,
							null);
			if (dataList != null) {
				img.setImageUrl(GloableParams.FRAGMENT_HOME_DATA.getSlide()
						.get(position).getHost_pic());
			} else {
				img.setImageResource(R.drawable.image_default);
			}
			container.addView(img);
			return img;
		}

		class ViewHolder {
			SmartImageView img;
		}

	}

	// 热门手艺门类

	class HotGateGoryAdapter extends BaseAdapter {

		private int num = 0;
		private List<HomeCategoryBean> dataList = null;

		public HotGateGoryAdapter(List<HomeCategoryBean> lis) {
			dataList = lis;
			// A null list gives 4 placeholder rows with default images.
			num = lis == null ? 4 : lis.size();
		}

		@Override
		public int getCount() {
			return num;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		private void update(List<HomeCategoryBean> lis) {
			dataList = null;
			dataList = lis;
			// num follows the new list so getCount reflects it.
			num = dataList.size();
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_home_hot_gategory_list, null);
				// Row height is mCategroyItemHieht, one sixth of the screen width.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mCategroyItemHieht));
				ViewHolder holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.txt_item_home_hot_gategory_list);
				holder.img_0 = (SmartImageView) convertView
						.findViewById(R.id.img_item_home_hot_gategory_list_0);
				holder.img_1 = (SmartImageView) convertView
						.findViewById(R.id.img_item_home_hot_gategory_list_1);
				holder.img_2 = (SmartImageView) convertView
						.findViewById(R.id.img_item_home_hot_gategory_list_2);
				holder.img_3 = (SmartImageView) convertView
						.findViewById(R.id.img_item_home_hot_gategory_list_3);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Recycled rows are fully rewritten: default images without data, otherwise the
			// category name and the first four picture URLs.
			if (dataList == null) {
				holder.img_0.setImageResource(R.drawable.image_default);
				holder.img_1.setImageResource(R.drawable.image_default);
				holder.img_2.setImageResource(R.drawable.image_default);
				holder.img_3.setImageResource(R.drawable.image_default);
			} else {
				HomeCategoryBean bean = dataList.get(position);
				holder.text.setText(bean.getCate_name());
				holder.img_0.setImageUrl(bean.getPic().get(0));
				holder.img_1.setImageUrl(bean.getPic().get(1));
				holder.img_2.setImageUrl(bean.getPic().get(2));
				holder.img_3.setImageUrl(bean.getPic().get(3));
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
			SmartImageView img_0, img_1, img_2, img_3;
		}
	}

	// 热门教程与热门达人共用的适配器
	class HotCourseAdapter extends BaseAdapter {
		int size = 0;
		List<HomeExpertBean> expertList;
		List<HomeHotCourserBean> dataList;
		private boolean isCourse;

		public HotCourseAdapter(List<HomeExpertBean> lis) {
			expertList = lis;
			// Expert mode: 9 placeholder cells while the list is null.
			size = expertList == null ? 9 : expertList.size();
			isCourse = false;
		}

		/**
		 * Course mode when flag is true: 6 placeholder cells while the list is null.
		 */
		public HotCourseAdapter(List<HomeHotCourserBean> lis, boolean flag) {
			dataList = lis;
			isCourse = flag;
			size = dataList == null ? 6 : dataList.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		public void update(List<HomeExpertBean> lis) {
			expertList = null;
			expertList = lis;
			size = expertList.size();
			notifyDataSetChanged();
		}

		public void update(List<HomeHotCourserBean> lis, boolean flag) {
			dataList = null;
			dataList = lis;
			size = dataList.size();
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_home_hot_course_grid, null);
				AbsListView.LayoutParams para;
				// Cell height depends on mode: half the screen width for courses, 0.26 of it for
				// experts.
				if (isCourse)
					para = new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, mHotCourseItemHeight);
				else
					para = new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, mDiyItemHeight);
				convertView.setLayoutParams(para);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.img = (SmartImageView) convertView
						.findViewById(R.id.img_itme_home_hot_course_grid);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.txt_item_home_hot_course_grid_subject);
				viewHolder.author = (TextView) convertView
						.findViewById(R.id.text_item_home_hot_course_grid_author);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// Course cells show cover, subject and "by  " plus author; expert cells show avatar
			// and a centered name and hide the author line.
			if (isCourse) {
				if (dataList != null) {
					HomeHotCourserBean bean = dataList.get(position);
					viewHolder.img.setImageUrl(bean.getHost_pic());
					viewHolder.text.setText(bean.getSubject());
					viewHolder.author.setText("by  " + bean.getUser_name());
				} else {
					viewHolder.img.setImageResource(R.drawable.image_default);
				}
			} else {
				if (expertList != null) {
					HomeExpertBean bean = expertList.get(position);
					viewHolder.img.setImageUrl(bean.getFace_pic());
					viewHolder.text.setText(bean.getUser_name());
					viewHolder.text.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					viewHolder.author.setVisibility(View.GONE);
				} else {
					viewHolder.img.setImageResource(R.drawable.image_default);
				}
			}
			return convertView;
		}

		class ViewHolder {
			SmartImageView img;
			TextView text, author;
		}

	}

	@Override
	public void onDestory() {
		super.onDestory();
	}
}
