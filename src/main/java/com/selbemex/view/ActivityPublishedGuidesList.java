/*
 * Lists the signed-in user's published guides with pull-to-refresh and paged load-more, and lets
 * the user open a guide or load it back into the editor. initData starts the first refresh. The
 * two-argument AsynFillData fetches a list page in the background, stores it in userCollects, then
 * posts REFRESH_SUCCESS or LOADMORE_SUCCESS to the handler. The handler updates pagesInfo, the
 * paging counters and currentTotalItem before notifying PublishedAdapter. A row's edit button runs
 * the one-argument AsynFillData to fetch full guide details, which initSource turns into the draft
 * map handed to ActivityCreateGuide; stopTask cancels whichever tasks are still held.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selbemex.engine.CreateGuideEngine;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CGuideEditInfo;
import com.selbemex.pbean.GuideContentCates;
import com.selbemex.pbean.GuideContentStep;
import com.selbemex.pbean.GuideContentTools;
import com.selbemex.pbean.GuideListGuide;
import com.selbemex.pbean.UserCollects;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.TimeUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPublishedGuidesList extends BaseActivity{
	private ImageButton iv_back;
	private TextView tv_title;
	private SmartListView1 slv;
	private PublishedAdapter mAdapter;
	/**
	 * Pages are kept in load order, and a row position is split into page and index by dividing by
	 * singlePageItemCount, so every page except the last is expected to be as long as the first.
	 */
	private ArrayList<ArrayList<GuideListGuide>> pagesInfo;
	private ArrayList<GuideListGuide> guidesInfo;
	private UserCollects userCollects;
	private Intent intent;
	private Intent intent2;
	private Button bt_edit;
	private CGuideEditInfo guideInfo;
	/**
	 * Editor draft keyed by section codes 2000 to 2005 and rebuilt by initSource before each edit
	 * launch.
	 */
	HashMap<Integer, HashMap<String, String>> draftGuideInfo;
	ArrayList<String> stepPicUrls;
	private final int REFRESH_SUCCESS = 0;
	private final int LOADMORE_SUCCESS = 1;
	private final int ACCESS_REFRESH = 99;
	private final int ACCESS_LOADMORE = 98;
	private final int LOAD_DETAILS_SUCCESS = 2;
	private final int LOAD_DETAILS_FALI = 3;
	/**
	 * Row height in dp, converted to pixels for each guide row in getView.
	 */
	private final int collectsItemHeight = 81;
	private final int DATA_LOAD_SUCCESS = 0;
	private int totalCount = 0;
	private int totalPage = 0;
	private int currentVisPage = 1;
	private int singlePageItemCount = 0;
	private String url;
	private boolean isNeedRefresh = false;
	private boolean isNull = false;
	/**
	 * Returned by getCount: the number of loaded guides, 1 for the empty-list placeholder row, or
	 * 0 after a refresh the server rejected.
	 */
	private int currentTotalItem;
	/**
	 * Set only on a successful non-empty refresh and shown as elapsed time when the list header is
	 * pulled.
	 */
	private long lastRefreshTime;
	/**
	 * Both tasks are kept so stopTask can cancel them; runningTask is also handed to the progress
	 * dialog while details load.
	 */
	private MyHttpTask<String, Boolean> runningTask=null;
	private MyHttpTask<String, Boolean> runningTaskOne=null;
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_published_guides);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				if (userCollects != null) {
					if (userCollects.isStatus()) {
						guidesInfo = (ArrayList<GuideListGuide>) userCollects
								.getList();
						if (guidesInfo.size() > 0) {
							isNull = false;
							singlePageItemCount = guidesInfo.size();
							totalCount = userCollects.getCount();
							// Ceiling division using the first page's size, e.g. totalCount 23
							// with 10 items gives 23 % 10 = 3, so 23 / 10 + 1 = 3 pages.
							totalPage = totalCount % singlePageItemCount == 0 ? totalCount
									/ singlePageItemCount
									: (totalCount / singlePageItemCount) + 1;
							if (totalPage > 1) {
								slv.setPullLoadEnable(true);
							} else {
								slv.setPullLoadEnable(false);
							}
							// A refresh discards all loaded pages and starts again from page 1, so
							// the list never mixes stale and fresh pages.
							currentVisPage = 1;
							pagesInfo.clear();
							pagesInfo.add(guidesInfo);
							lastRefreshTime = System.currentTimeMillis();
							currentTotalItem = singlePageItemCount;
							mAdapter.notifyDataSetChanged();
							Utils.showToast(context, getString(R.string.refresh_success), 0);
						} else {
							// An empty result sets isNull and exposes exactly one row, which
							// getView fills with the create-guide placeholder.
							isNull = true;
							currentTotalItem = 1;
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A rejected request hides every row rather than keeping the previous
						// list.
						currentTotalItem = 0;
						mAdapter.notifyDataSetChanged();
						Utils.showToastReal(context, userCollects.getMsg(), 0);
						// The server's message is compared with a fixed text, and only that text
						// sends the user to the login screen.
						if("未登录".equals(userCollects.getMsg())){
							Login.gotoLogin(ActivityPublishedGuidesList.this, true);
						}
					}
				}
				// Runs for every outcome, including a null userCollects, so the header and footer
				// spinners always stop.
				onLoadCompleted();
				break;
			case LOADMORE_SUCCESS:
				if (userCollects != null) {
					if (userCollects.isStatus()) {
						guidesInfo = (ArrayList<GuideListGuide>) userCollects
								.getList();
						if (guidesInfo.size() > 0) {
							pagesInfo.add(guidesInfo);
							currentVisPage++;
							// Row count is recomputed across all pages, e.g. pages of 10 and 4
							// give 14 rows.
							currentTotalItem = 0;
							for (ArrayList<GuideListGuide> pageInfo : pagesInfo) {
								currentTotalItem += pageInfo.size();
							}
							mAdapter.notifyDataSetChanged();
							Utils.showToast(context, getString(R.string.load_success), 0);
						} else {
							// An empty extra page leaves the page counter and row count unchanged.
							Utils.showToast(context, getString(R.string.is_all), 0);
						}
					} else {
						Utils.showToastReal(context, userCollects.getMsg(), 0);
						if("未登录".equals(userCollects.getMsg())){
							Login.gotoLogin(ActivityPublishedGuidesList.this, true);
						}
					}
				}
				onLoadCompleted();
				break;
			case LOAD_DETAILS_SUCCESS:
				if (guideInfo != null) {
					if (guideInfo.isStatus()) {
						// initSource must run first because it fills draftGuideInfo and
						// stepPicUrls; the intent itself was created in the edit button's click
						// handler before the request started.
						initSource(guideInfo);
						intent.putExtra("creatingGuideInfo", draftGuideInfo);
						intent.putExtra("stepPicUrls", stepPicUrls);
						intent.putExtra("creatingStep", 4);
						intent.putExtra("guideId", guideInfo.getHand_id());
						ActivityHandover.startActivity((Activity) context,
								intent);
					} else {
						Utils.showToastReal(context, guideInfo.getMsg(), 0);
						if("未登录".equals(guideInfo.getMsg())){
							Login.gotoLogin(ActivityPublishedGuidesList.this, true);
						}
					}
				}
				// The progress dialog opened by the edit button is closed whether the server
				// accepted or rejected the request.
				PromptManager.closeProgressDialog();
				break;
			case LOAD_DETAILS_FALI:
				PromptManager.closeProgressDialog();
				Utils.showToast(context, getString(R.string.net_not_good), 0);
				break;
			}
		};
	};

	@Override
	protected void initData() {
		draftGuideInfo = new HashMap<Integer, HashMap<String, String>>();
		url = "http://www.crafts.example/index.php?m=Mob_User&a=course";
		tv_title.setText("我发布的教程");
		pagesInfo = new ArrayList<ArrayList<GuideListGuide>>();
		// Without network the first request is skipped and the list stays at zero rows until the
		// user pulls to refresh.
		if (NetUtil.cheackNet(context)) {
			slv.setRefreshingState();
			AsynFillData(url, ACCESS_REFRESH);
		}
	}

	/**
	 * accessType decides which handler message follows a successful fetch; on failure no message
	 * is sent, so loading is stopped here directly.
	 */
	private void AsynFillData(final String url, final int accessType) {
		runningTaskOne = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				boolean result = userEngine.requestUser(params[0]);
				if (result)
					return true;
				else
					return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// The engine is held in a task field so that onPostExecute, on the main
					// thread, can read what doInBackground fetched.
					userCollects = userEngine.getUserCollects();
					if (accessType == ACCESS_REFRESH) {
						handler.sendEmptyMessage(REFRESH_SUCCESS);
					} else if (accessType == ACCESS_LOADMORE) {
						handler.sendEmptyMessage(LOADMORE_SUCCESS);
					}
				} else {
					Utils.showToast(context, getString(R.string.net_not_good), 0);
					onLoadCompleted();
				}
				super.onPostExecute(result);

			}

		};
		runningTaskOne.executeProxy(new String[] { url });
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only a relaunch whose intent carries isPublished set to true reloads the list; other
		// relaunches keep the current pages.
		isNeedRefresh = intent.getBooleanExtra("isPublished", false);
		if (isNeedRefresh) {
			if (NetUtil.cheackNet(context)) {
				slv.setRefreshingState();
				AsynFillData(url, ACCESS_REFRESH);
			} else {
				Utils.showToast(context, getString(R.string.net_out), 0);
			}
		}
		super.onNewIntent(intent);
	}

	/**
	 * Loads one guide's edit details; the outcome reaches the handler as LOAD_DETAILS_SUCCESS or
	 * LOAD_DETAILS_FALI.
	 */
	private void AsynFillData(final String url) {
		runningTask = new MyHttpTask<String, Boolean>() {
			private CreateGuideEngine createGuideEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				createGuideEngine = BeanFactory
						.getImpl(CreateGuideEngine.class);
				return createGuideEngine.upRecentInfo(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					guideInfo = createGuideEngine.getGuideInfo();
					handler.sendEmptyMessage(LOAD_DETAILS_SUCCESS);
				} else {
					handler.sendEmptyMessage(LOAD_DETAILS_FALI);
				}
				super.onPostExecute(result);
			}

		};
		runningTask.executeProxy(new String[] { url });
	}

	@Override
	protected void initTitleView() {
		iv_back = (ImageButton) findViewById(R.id.ib_me_published_back);
	}

	@Override
	protected void initView() {
		slv = (SmartListView1) findViewById(R.id.lv_me_published_guides);
		tv_title = (TextView) findViewById(R.id.tv_who_published_guide);
		slv.setPullRefreshEnable(true);
		mAdapter = new PublishedAdapter();
		slv.setAdapter(mAdapter);
	}

	private void onLoadCompleted() {
		slv.stopRefresh();
		slv.stopLoadMore();
	}

	private class PublishedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return currentTotalItem;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (isNull) {
				// The placeholder fills the window height minus 100 dp and is inflated fresh on
				// each call, ignoring convertView.
				int itemHeight = windHeight
						- DensityUtil.dip2px(ActivityPublishedGuidesList.this.context,100);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
				convertView = View.inflate(context,
						R.layout.crafter_me_no_guide, null);
				Button bt_createGuide = (Button) convertView
						.findViewById(R.id.bt_create_guide);
				bt_createGuide.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(context, ActivityCreateGuide.class);
						ActivityHandover.startActivity((Activity) context,
								intent);
					}
				});
				convertView.setLayoutParams(params);
			} else {
				// With 10 items per page, position 23 maps to page 2 and index 3.
				final int currentPosAtPag = position / singlePageItemCount;// 当前项目处于的页数
				final int mPosition = position % singlePageItemCount;// 项目在页面的位置
				// 向父控件注册项目高度
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
								ActivityPublishedGuidesList.this.context,
								collectsItemHeight));
				// A recycled view is reused only if it is a guide row; a recycled placeholder
				// lacks the image view and is replaced.
				if (convertView == null
						|| convertView.findViewById(R.id.siv_me_published_guide) == null) {
					convertView = View.inflate(context,
							R.layout.crafter_me_published_guides_item, null);
				}
				SmartImageView siv_publishedGuide = (SmartImageView) convertView
						.findViewById(R.id.siv_me_published_guide);
				TextView tv_publishedGuideName = (TextView) convertView
						.findViewById(R.id.tv_me_published_guide_name);
				TextView tv_publishedGuideAct = (TextView) convertView
						.findViewById(R.id.tv_me_published_guide_activity);
				// 初始化编辑发布的教程
				Button bt_alter = (Button) convertView
						.findViewById(R.id.bt_me_published_alter);
				// This local shadows the guideInfo field, so the click listener below captures
				// this row's guide, not the last loaded details.
				final GuideListGuide guideInfo = pagesInfo.get(currentPosAtPag)
						.get(mPosition);
				siv_publishedGuide.setImageUrl(guideInfo.getHost_pic());
				tv_publishedGuideName.setText(guideInfo.getSubject());
				tv_publishedGuideAct.setText(guideInfo.getView() + "人气/"
						+ guideInfo.getCollect() + "收藏/"
						+ guideInfo.getComment() + "评价");
				// 设置点击事件
				bt_alter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The intent is created here so the LOAD_DETAILS_SUCCESS branch can add
						// the draft extras to it and start the editor.
						intent = new Intent(context, ActivityCreateGuide.class);
						if (!NetUtil.cheackNet(context)) {
							Utils.showToast(context,
									getString(R.string.net_out), 0);
						} else {
							// The guide's hand id is appended to the edit query; the dialog is
							// then opened with runningTask, which this call has just replaced.
							AsynFillData("http://www.crafts.example/index.php?m=Mob_handmade&a=edit&id=" + guideInfo.getHand_id());
							PromptManager
									.showProgressDialog(
											context,
											"正在获取教程信息",
											runningTask);
						}
					}
				});
				convertView.setLayoutParams(params);
			}
			return convertView;
		}

	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the placeholder row shown for an empty list is not a guide
				if (isNull) {
					return;
				}
				// Click positions are shifted by one against adapter positions, e.g. position 11
				// with 10 items per page gives page 1, index 0.
				int currentPosAtPag = (position - 1) / singlePageItemCount;// 当前项目处于的页数
				int mPosition = ((position - 1)) % singlePageItemCount;// 项目在页面的位置
				GuideListGuide guideInfo = pagesInfo.get(currentPosAtPag).get(
						mPosition);
				OpenGuideTools
						.openGuide(ActivityPublishedGuidesList.this, guideInfo
								.getHand_id());
			}
		});
		slv.setmTimeSetListener(new SmartListView1.TimeSetListener() {
			@Override
			public void onPullToShowHead() {
				// Header text shows time elapsed since lastRefreshTime.
				String showTime = TimeUtil.getLasttime(lastRefreshTime);
				slv.setRefreshTime(showTime);
			}
		});
		slv.setXListViewListener(new SmartListView1.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull-down refresh always requests the base URL with no page parameter, which
				// is treated as page 1.
				AsynFillData(url, ACCESS_REFRESH);
			}

			@Override
			public void onLoadMore() {
				// With currentVisPage 2 and totalPage 3, page 3 is requested; once the last page
				// is shown, the footer is stopped and load-more disabled.
				if (currentVisPage + 1 <= totalPage) {
					int requestPage = currentVisPage + 1;
					AsynFillData(url + "&page=" + requestPage,
							ACCESS_LOADMORE);
				} else {
					Utils.showToast(context, getString(R.string.is_all), 0);
					onLoadCompleted();
					slv.setPullLoadEnable(false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_me_published_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	static class ViewHolder {
		SmartImageView siv_guide;
		TextView tv_title;
		TextView tv_activity;
		TextView tv_author;
	}

	/**
	 * Rebuilds the draft in sections: 2000 title and brief, 2001 materials and 2002 tools as name
	 * to amount, 2003 step picture to picture, 2004 step picture to step text, 2005 publishing
	 * settings. Materials, tools and steps are added only when their lists are non-empty.
	 */
	private void initSource(CGuideEditInfo cGuideEditInfo) {
		draftGuideInfo.clear();
		if (cGuideEditInfo != null) {
			/* 获取基本信息 */
			HashMap<String, String> homeInfo = new HashMap<String, String>();
			homeInfo.put("guideTitle", cGuideEditInfo.getSubject());
			homeInfo.put("guideBrief", cGuideEditInfo.getSummary());
			draftGuideInfo.put(
					2000,
					homeInfo);

			/* 获取材料信息 */
			if (cGuideEditInfo.getMaterial().size() != 0) {
				HashMap<String, String> materialInfo = new HashMap<String, String>();
				for (GuideContentTools contentMaterial : cGuideEditInfo
						.getMaterial()) {
					// Materials sharing a name keep only the last amount, since the name is the
					// key.
					materialInfo.put(contentMaterial.getName(),
							contentMaterial.getNum());
				}
				draftGuideInfo.put(
						2001,
						materialInfo);
			}

			/* 获取工具信息 */
			if (cGuideEditInfo.getTools().size() != 0) {
				HashMap<String, String> toolsInfo = new HashMap<String, String>();
				for (GuideContentTools contentTools : cGuideEditInfo.getTools()) {
					toolsInfo.put(contentTools.getName(), contentTools.getNum());
				}
				draftGuideInfo.put(
						2002,
						toolsInfo);
			}

			/* 获取步骤信息 */
			if (cGuideEditInfo.getStep().size() != 0) {
				ArrayList<String> smallStepsPics = new ArrayList<String>();
				HashMap<String, String> stepPicsSmaToBig = new HashMap<String, String>();
				HashMap<String, String> stepDesSmaToDes = new HashMap<String, String>();
				for (GuideContentStep contentStep : cGuideEditInfo.getStep()) {
					String stepUrl = contentStep.getPic();
					smallStepsPics.add(stepUrl);
					// Each step has one picture URL, so the small-to-big map points each URL at
					// itself; steps with the same URL share one entry in both maps but stay
					// separate in the list.
					stepPicsSmaToBig.put(stepUrl, stepUrl);
					stepDesSmaToDes.put(stepUrl, contentStep.getContent());
				}
				draftGuideInfo
						.put(2003,
								stepPicsSmaToBig);
				draftGuideInfo.put(
						2004,
						stepDesSmaToDes);
				this.stepPicUrls = smallStepsPics;
			}
			/* 获取发布信息 */
			HashMap<String, String> publishedMap = new HashMap<String, String>();
			// Empty strings are left out, so the editor receives only the settings the guide
			// actually has.
			if (!"".equals(cGuideEditInfo.getHost_pic())) {
				publishedMap.put("cover", cGuideEditInfo.getHost_pic());
			}
			if (!"".equals(cGuideEditInfo.getDifficulty())) {
				publishedMap.put("difficulty", cGuideEditInfo.getDifficulty());
			}
			// The first category is always read when the list is non-empty; the second category is
			// added only when its id is not empty.
			if (cGuideEditInfo.getGcate_2().size() != 0) {
				GuideContentCates guideContentCate1 = (GuideContentCates) cGuideEditInfo
						.getGcate_2().get(0);
				publishedMap
						.put("classify1ID", guideContentCate1.getCate_id());
				publishedMap.put("classify1Name",
						guideContentCate1.getCate_name());
				GuideContentCates guideContentCates2 = (GuideContentCates) cGuideEditInfo
						.getGcate_2().get(1);
				if (!"".equals(guideContentCates2.getCate_id())) {
					publishedMap.put("classify2ID",
							guideContentCates2.getCate_id());
					publishedMap.put("classify2Name",
							guideContentCates2.getCate_name());
				}
			}
			if (!"".equals(cGuideEditInfo.getMade_time())) {
				publishedMap.put("made_time", cGuideEditInfo.getMade_time());
			}
			if (!"".equals(cGuideEditInfo.getTips())) {
				publishedMap.put("tips", cGuideEditInfo.getTips());
			}

			draftGuideInfo
					.put(2005,
							publishedMap);
		}
	}

	@Override
	public void stopTask() {
		// Each reference is cleared after cancelling, so a repeated call does nothing.
		if(runningTask!=null){
			runningTask.cancel(true);
			runningTask=null;
		}
		if(runningTaskOne!=null){
			runningTaskOne.cancel(true);
			runningTaskOne=null;
		}
	}
}
