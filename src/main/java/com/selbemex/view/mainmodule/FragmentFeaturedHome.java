/*
 * Builds the featured home screen: a top image pager with radio-dot indicator and caption, a grid
 * of hot courses, a grid of experts and a category list, all inside a pull-to-refresh
 * SmartScrollView. getfragView inflates the root and its content, initData sizes items from the
 * window width, and initView fills the widgets with placeholder rows. After a delay, initView
 * either reuses the home data cached in the static GloableParams.FRAGMENT_HOME_DATA or fetches it.
 * Each fetch stores the parsed result in that shared field, then resetViewWhenRecData pushes its
 * lists into the adapters and attaches click listeners that index the same field by position.
 * Pull-to-refresh repeats the fetch, and stopTask cancels it.
 */
package com.selbemex.view.mainmodule;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.HomeFragmentEngine;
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
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.ChildViewPager;
import com.selbemex.view.ui.ExpandableGrideView;
import com.selbemex.view.ui.SmartScrollView;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;
import java.util.List;

/**
 * 首页面
 * 
 * 
 */
public class FragmentFeaturedHome extends BaseFragment {

	/**
	 * The root view itself, cast from the inflated layout; viewElement is the inner content added
	 * to it, so most id lookups go through viewElement.
	 */
	private SmartScrollView smartScrollView = null;
	private View viewElement= null;
	/** viewpager */
	private int mTopViewPagerHeight = 0;
	/**
	 * Default item heights, overwritten in initData; HotCourseAdapter reads them only when it
	 * creates a new row, choosing by mode.
	 */
	private int mHotCourseItemHeight = 320;
	private int mDiyItemHeight = 168;
	private RadioGroup mTopPagerIndicator = null;
	private ChildViewPager mTopViewPager = null;
	private TopPagerAdapter mTopPagerAdapter = null;
	private TextView mTopTextView = null;
	private TextView mTopAuthor = null;
	private ExpandableGrideView mHotCourseGridView = null;
	private HotCourseAdapter mHotAdapter = null;
	private ExpandableGrideView mDiyGridView = null;
	private HotCourseAdapter mDiyAdapter = null;
	private ListView mHotGateGory = null;
	private HotGateGoryAdapter mCategoryAdapter = null;
	/**
	 * Kept so stopTask can cancel a fetch still in flight; each new fetch replaces it.
	 */
	private MyHttpTask<String, Boolean> mGetDataTask = null;
	/**
	 * Outer pager injected by setParentViewPager; the category "more" buttons switch it to page 1,
	 * so it must be set before they are tapped.
	 */
	private ViewPager mParent = null;
	/** 统计 */
	private HashMap<String, String> statisicsMap = null;

	/**
	 * Index of the slide on screen, written on page selection and read by the single-tap handler
	 * to choose which guide to open.
	 */
	private int mCurrentIndex = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_guide_home_hot_course_get_more:
		case R.id.text_guide_home_hot_course_get_more_bottom:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityCourseRankingDetail.class);
			intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.crafthub.example/index.php?m=Mob_data&a=tophot&id=w");
			intent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", context.getString(R.string.ranking_hot_course_week));
			ActivityHandover.startActivity(getActivity(), intent);
			break;
		case R.id.text_guide_home_expert_get_more:
			Intent toExIntent = new Intent(getActivity(), ActivityExpertRankingDetail.class);
			toExIntent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.crafthub.example/index.php?m=Mob_data&a=topren&id=w");
			toExIntent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", context.getString(R.string.ranking_popular_week));
			ActivityHandover.startActivity(getActivity(), toExIntent);
			break;
		case R.id.text_guide_home_hot_category_get_more:
		case R.id.text_guide_home_hot_category_get_more_bottom:
			mParent.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	@Override
	public View getfragView(LayoutInflater inflater) {
		// The layout root must be a SmartScrollView for the cast below to succeed.
		view = inflater.inflate(R.layout.crafter_featrued_home2, null);
		smartScrollView = (SmartScrollView) view;
		viewElement =  inflater.inflate(R.layout.crafter_featrued_home2_element, null);
		// The content is inflated on its own and handed to the scroll view, which is why its
		// widgets are looked up through viewElement.
		smartScrollView.addChild(viewElement);
		return view;
	}

	@Override
	protected void initData() {
		// Example for winWidth 720: pager 720*0.65 = 468, hot-course item 720*0.5 = 360, expert
		// item 720*0.26 = 187.2, truncated to 187.
		mTopViewPagerHeight = (int) (winWidth * 0.65);
		mHotCourseItemHeight = (int) (winWidth*0.5);
		mDiyItemHeight = (int)(winWidth*0.26);
	}

	/**
	 * 异步填充数据
	 * 
	 * @param url
	 */

	private void AsynFillData(String url) {
		// The background step calls connectUrl; on success the UI thread copies the engine's data
		// into the shared global and redraws. onRefreshComplete runs whatever the result, so the
		// refresh indicator stops even when the fetch fails and the old data stays on screen.
		mGetDataTask = new MyHttpTask<String, Boolean>() {
			private HomeFragmentEngine rangkingEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				// The engine is kept in a field so onPostExecute reads the parsed data from the
				// same instance that did the fetch.
				rangkingEngine = BeanFactory.getImpl(HomeFragmentEngine.class);
				return rangkingEngine.connectUrl(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					GloableParams.FRAGMENT_HOME_DATA = rangkingEngine.getHomeData();
					resetViewWhenRecData();

				}
				smartScrollView.onRefreshComplete();
			}

		};
		// The URL is the single argument, read back as params[0] in doInBackground.
		mGetDataTask.executeProxy(new String[] { url });
	}

	@Override
	protected void initTitleView() {
		
	}

	@Override
	protected void initView() {
		// Every adapter starts with a null list and shows placeholder rows until data arrives: 1
		// slide, 6 hot courses, 9 experts and 4 categories.
		initTopViewPager();

		mHotCourseGridView = (ExpandableGrideView) viewElement.findViewById(R.id.gd_guide_home_hot_course_gridview);
		// The two-argument constructor selects course mode; the one-argument constructor below
		// selects expert mode.
		mHotAdapter = new HotCourseAdapter(null, true);
		mHotCourseGridView.setAdapter(mHotAdapter);

		mDiyGridView = (ExpandableGrideView) viewElement.findViewById(R.id.gd_guide_home_diy_gridview);
		mDiyAdapter = new HotCourseAdapter(null);
		mDiyGridView.setAdapter(mDiyAdapter);

		mHotGateGory = (ListView) viewElement.findViewById(R.id.list_guide_home_hot_gategory);
		mCategoryAdapter = new HotGateGoryAdapter(null);
		mHotGateGory.setAdapter(mCategoryAdapter);

		// After the delay given to execute, cached data is shown at once. Otherwise a fetch starts
		// only when the network check passes, with the refresh state shown first; without a
		// network the placeholders stay.
		new DelayTask() {
			@Override
			protected void runOnUiThread() {
				if (GloableParams.FRAGMENT_HOME_DATA == null) {
					if (NetUtil.cheackNet(context)) {
						smartScrollView.setRefreshingState();
						AsynFillData("http://www.crafthub.example/index.php?m=Mob_data&a=home");
					}
				} else {
					resetViewWhenRecData();
				}

			}

		}.execute(550L);
	}

	private void initTopViewPager() {
		mTopViewPager = (ChildViewPager) view.findViewById(R.id.vp_guide_home_top_viewpager);
		mTopPagerAdapter = new TopPagerAdapter(null);
		mTopViewPager.setAdapter(mTopPagerAdapter);
		// The height comes from mTopViewPagerHeight, so initData must have run first or the pager
		// gets height zero.
		ViewGroup.LayoutParams params = mTopViewPager.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = mTopViewPagerHeight;
		mTopViewPager.setLayoutParams(params);

		mTopPagerIndicator = (RadioGroup) findViewById(R.id.rg_guide_home_top);
		mTopAuthor = (TextView) findViewById(R.id.text_guide_home_top_author);
		mTopTextView = (TextView) findViewById(R.id.txt_guide_home_top_text);
	}

	/**
	 * Expects FRAGMENT_HOME_DATA to be non-null and to hold at least one slide, since child 0 and
	 * slide 0 are read directly. The indicator is cleared before the radios are rebuilt, so
	 * repeated refreshes never append duplicate dots. Each dot is 15 by 15 with a 15 left margin.
	 */
	private void resetViewWhenRecData() {
		List<HomeSlideBean> topdata = GloableParams.FRAGMENT_HOME_DATA.getSlide();

		int size = topdata.size();
		mTopPagerIndicator.removeAllViews();
		for (int i = 0; i < size; i++) {
			RadioButton radio = (RadioButton) View.inflate(context, R.layout.item_home_top_pager_radio, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(15, 15);
			params.setMargins(15, 0, 0, 0);
			radio.setLayoutParams(params);
			mTopPagerIndicator.addView(radio);
		}
		((RadioButton) mTopPagerIndicator.getChildAt(0)).setChecked(true);

		mTopTextView.setText(topdata.get(0).getSubject());
		mTopAuthor.setText(topdata.get(0).getUser_name());
		// Because the pager adapter returns POSITION_NONE, this update recreates every page with
		// the new images.
		mTopPagerAdapter.update(topdata);

		mHotAdapter.update(GloableParams.FRAGMENT_HOME_DATA.getHot(), true);

		mDiyAdapter.update(GloableParams.FRAGMENT_HOME_DATA.getDaren());

		mCategoryAdapter.update(GloableParams.FRAGMENT_HOME_DATA.getGcate());

		// Listeners are attached only after data exists because they index the global lists by
		// position. Each refresh attaches fresh listeners that replace the previous ones.
		setItemListener();
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {
		viewElement.findViewById(R.id.text_guide_home_hot_course_get_more).setOnClickListener(this);

		viewElement.findViewById(R.id.text_guide_home_hot_course_get_more_bottom).setOnClickListener(this);

		viewElement.findViewById(R.id.text_guide_home_hot_category_get_more).setOnClickListener(this);

		viewElement.findViewById(R.id.text_guide_home_expert_get_more).setOnClickListener(this);
		
		viewElement.findViewById(R.id.text_guide_home_hot_category_get_more_bottom).setOnClickListener(this);

		smartScrollView.setonRefreshListener(new SmartScrollView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (NetUtil.cheackNet(context)) {
					AsynFillData("http://www.crafthub.example/index.php?m=Mob_data&a=home");
				} else {
					// Without a network the refresh ends immediately rather than leaving the pull
					// indicator spinning.
					smartScrollView.onRefreshComplete();
				}
			}

		});
	}

	private void setItemListener() {

		mTopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The position indexes both the indicator children and the slide list; both come
				// from the same list, so their sizes match.
				mCurrentIndex = position;
				((RadioButton) mTopPagerIndicator.getChildAt(position)).setChecked(true);
				mTopTextView.setText(GloableParams.FRAGMENT_HOME_DATA.getSlide().get(position).getSubject());
				mTopAuthor.setText(GloableParams.FRAGMENT_HOME_DATA.getSlide().get(position).getUser_name());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mTopViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				// mCurrentIndex supplies the slide, because a tap on the pager carries no position
				// of its own.
				String theGuideID = GloableParams.FRAGMENT_HOME_DATA.getSlide().get(mCurrentIndex).getHand_id();
				if (statisicsMap == null) {
					statisicsMap = new HashMap<String, String>();
				} else {
					statisicsMap.clear();
				}
				statisicsMap.put("guide_id", theGuideID);
				MobclickAgent.onEvent(context, "FeatureFocusImageClickCount",statisicsMap);
				OpenGuideTools.openGuide(getActivity(), theGuideID);
			}
		});

		mHotCourseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions line up with the global hot list because the adapter was given
				// that same list.
				String theGuideID = GloableParams.FRAGMENT_HOME_DATA.getHot().get(position).getHand_id();
				if (statisicsMap == null) {
					statisicsMap = new HashMap<String, String>();
				} else {
					statisicsMap.clear();
				}
				statisicsMap.put("guide_id", theGuideID);
				MobclickAgent.onEvent(context, "FeatureHotGuideClickCount",statisicsMap);

				OpenGuideTools.openGuide(getActivity(), theGuideID);
			}

		});

		mDiyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Expert taps open the user's home page by user id rather than a guide.
				String theUserID = GloableParams.FRAGMENT_HOME_DATA.getDaren().get(position).getUser_id();
				if (statisicsMap == null) {
					statisicsMap = new HashMap<String, String>();
				} else {
					statisicsMap.clear();
				}
				statisicsMap.put("user_id", theUserID);
				MobclickAgent.onEvent(context, "FeatureCrafterClickCount",statisicsMap);

				GoToOtherHome.goToUserHome(getActivity(), theUserID);
			}

		});

		mHotGateGory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeCategoryBean bean = GloableParams.FRAGMENT_HOME_DATA.getGcate().get(position);
				// The category list URL is built by appending the category id; the name becomes
				// the theme title of the opened screen.
				String url = "http://www.crafthub.example/index.php?m=Mob_data&a=course_list&pid=cate&id=" + bean.getCate_id();
				Intent intent = new Intent(context, ActivityTheme.class);
				intent.putExtra("url", url);
				intent.putExtra("theme", bean.getCate_name());
				ActivityHandover.startActivity(getActivity(), intent);
			}

		});
	}

	/**
	 * With a null list it reports one page showing the default image. After update, the count is
	 * the list size, while the image URLs are read from the global slide list, which is the same
	 * list passed in by resetViewWhenRecData.
	 */
	class TopPagerAdapter extends PagerAdapter {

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
			return dataList == null ? 1 : dataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting no fixed position makes the pager destroy and rebuild all pages on
			// notifyDataSetChanged, so refreshed slides show new images.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the image view returned by instantiateItem, which isViewFromObject
			// matches by identity.
			container.removeView(((SmartImageView) object));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SmartImageView img = (SmartImageView) View.inflate(context, R.layout.item_fragment_home_top_pager, null);
			if (dataList != null) {
				img.setImageUrl(GloableParams.FRAGMENT_HOME_DATA.getSlide().get(position).getHost_pic());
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

	/**
	 * Serves both grids: isCourse, fixed at construction, decides which list is read, which item
	 * height is used and how a row is filled.
	 */
	class HotCourseAdapter extends BaseAdapter {

		int size = 0;

		private boolean isCourse;

		List<HomeHotCourserBean> dataList;

		List<HomeExpertBean> expertList;

		public HotCourseAdapter(List<HomeExpertBean> lis) {
			expertList = lis;
			size = expertList == null ? 9 : expertList.size();
			isCourse = false;
		}

		public HotCourseAdapter(List<HomeHotCourserBean> lis, boolean flag) {
			dataList = lis;
			isCourse = flag;
			size = dataList == null ? 6 : dataList.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		/**
		 * Sets the expert list; the list must be non-null because its size is read at once.
		 */
		public void update(List<HomeExpertBean> lis) {
			expertList = null;
			expertList = lis;
			size = expertList.size();
			notifyDataSetChanged();
		}

		/**
		 * The boolean only selects this overload; isCourse keeps its constructor value.
		 */
		public void update(List<HomeHotCourserBean> lis, boolean flag) {
			dataList = null;
			dataList = lis;
			size = dataList.size();
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View content, ViewGroup parent) {
			// A new row is created once, sized for its mode and given a holder as its tag;
			// recycled rows skip straight to binding.
			if (content == null) {
				content = LayoutInflater.from(context).inflate(R.layout.item_home_hot_course_grid, null);
				AbsListView.LayoutParams para;
				if(isCourse){
					para = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,mHotCourseItemHeight);
				}else{
					para = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,mDiyItemHeight);
				}
				content.setLayoutParams(para);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.img = (SmartImageView) content.findViewById(R.id.img_itme_home_hot_course_grid);
				viewHolder.text = (TextView) content.findViewById(R.id.txt_item_home_hot_course_grid_subject);
				viewHolder.author = (TextView) content.findViewById(R.id.text_item_home_hot_course_grid_author);
				content.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) content.getTag();
			// Placeholder rows, where the list is still null, only get the default image.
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
					// Expert rows show the name centred in the subject field and hide the author
					// line.
					viewHolder.text.setGravity(Gravity.CENTER);
					viewHolder.author.setVisibility(View.GONE);
				} else {
					viewHolder.img.setImageResource(R.drawable.image_default);
				}
			}
			return content;
		}

		class ViewHolder {
			SmartImageView img;
			TextView text;
			TextView author;
		}
	}

	/**
	 * Four placeholder rows until update; each row shows a category name and four images.
	 */
	class HotGateGoryAdapter extends BaseAdapter {

		private int num = 0;

		private List<HomeCategoryBean> dataList = null;

		public HotGateGoryAdapter(List<HomeCategoryBean> lis) {
			dataList = lis;
			num = lis == null ? 4 : lis.size();
		}

		@Override
		public int getCount() {
			return num;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		/**
		 * The list must be non-null because its size is read at once.
		 */
		private void update(List<HomeCategoryBean> lis) {
			dataList = null;
			dataList = lis;
			num = dataList.size();
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View content, ViewGroup parent) {
			if (content == null) {
				content = LayoutInflater.from(context).inflate(R.layout.item_home_hot_gategory_list, null);
				ViewHolder holder = new ViewHolder();
				holder.text = (TextView) content.findViewById(R.id.txt_item_home_hot_gategory_list);
				holder.img_0 = (SmartImageView) content.findViewById(R.id.img_item_home_hot_gategory_list_0);
				holder.img_1 = (SmartImageView) content.findViewById(R.id.img_item_home_hot_gategory_list_1);
				holder.img_2 = (SmartImageView) content.findViewById(R.id.img_item_home_hot_gategory_list_2);
				holder.img_3 = (SmartImageView) content.findViewById(R.id.img_item_home_hot_gategory_list_3);
				content.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) content.getTag();

			if (dataList == null) {
				holder.img_0.setImageResource(R.drawable.image_default);
				holder.img_1.setImageResource(R.drawable.image_default);
				holder.img_2.setImageResource(R.drawable.image_default);
				holder.img_3.setImageResource(R.drawable.image_default);
			} else {
				// Each category's picture list must hold at least four URLs, one for each image
				// slot.
				HomeCategoryBean bean = dataList.get(position);
				holder.text.setText(bean.getCate_name());
				holder.img_0.setImageUrl(bean.getPic().get(0));
				holder.img_1.setImageUrl(bean.getPic().get(1));
				holder.img_2.setImageUrl(bean.getPic().get(2));
				holder.img_3.setImageUrl(bean.getPic().get(3));
			}

			return content;
		}

		class ViewHolder {
			SmartImageView img_0;
			SmartImageView img_1;
			SmartImageView img_2;
			SmartImageView img_3;
			TextView text;
		}
	}

	@Override
	public void onfragResume() {
		
	}

	@Override
	public void onfragPause() {

	}

	@Override
	public void stopTask() {
		// Cancels with interruption and drops the reference, so a later call does nothing until a
		// new fetch starts.
		if (mGetDataTask != null) {
			mGetDataTask.cancel(true);
			mGetDataTask = null;
		}
	}

	/**
	 * Supplies the outer pager used by the category "more" buttons.
	 */
	public void setParentViewPager(ViewPager parent) {
		mParent = parent;
	}
}
