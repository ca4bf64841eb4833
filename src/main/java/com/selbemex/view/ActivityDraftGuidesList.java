/*
 * Lists the signed-in user's draft guides, lets the user page through them, and opens the chosen
 * draft in the guide editor. Pull-to-refresh and load-more requests run a user-engine task whose
 * result is handed to the Handler, which stores each page in pagesInfo and sets the row count that
 * DraftAdapter renders. Tapping a row starts a second task that fetches that guide's edit details.
 * initSource then flattens those details into draftGuideInfo and stepPicUrls, which are passed to
 * ActivityCreateGuide as extras. stopTask cancels whichever of the two tasks is still held.
 */
package com.selbemex.view;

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
import com.selbemex.pbean.CommonResp;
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
import com.selbemex.util.TimeUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.mainmodule.FragmentsController;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的教程草稿列表(ListView)
 */
public class ActivityDraftGuidesList extends BaseActivity {

	// refresh
	private final int REFRESH_SUCCESS = 0;
	/**
	 * Message codes for the Handler; ACCESS_REFRESH and ACCESS_LOADMORE only tell the list task
	 * which of the two success messages to send.
	 */
	private final int LOADMORE_SUCCESS = 1;
	private final int ACCESS_REFRESH = 99;
	private final int ACCESS_LOADMORE = 98;
	private final int LOAD_DETAILS_SUCCESS = 2;
	private final int LOAD_DETAILS_FALI = 3;

	/**
	 * Row height in dp; getView turns it into pixels with DensityUtil.dip2px for each row.
	 */
	private final int collectsItemHeight = 81;
	private ImageButton iv_back;
	private SmartListView1 slv;
	private DraftAdapter mAdapter;

	private UserCollects userCollects;
	private ArrayList<GuideListGuide> guidesInfo;

	private boolean isUserDelete = true;
	private final int DATA_LOAD_SUCCESS = 0;
	/**
	 * One inner list per loaded page, kept in request order, so that a flat position can be split
	 * into a page index and an offset within that page.
	 */
	private ArrayList<ArrayList<GuideListGuide>> pagesInfo;
	/**
	 * singlePageItemCount is taken from the size of the first page after a refresh.
	 * currentTotalItem is what the adapter reports as its row count.
	 */
	private int totalCount = 0, totalPage = 0, currentVisPage = 1,
			singlePageItemCount = 0, currentTotalItem;
	/**
	 * True when a refresh returned no drafts; the adapter then shows a single placeholder row and
	 * row taps are ignored.
	 */
	private boolean isNull = false;
	private long lastRefreshTime;
	private Button bt_edit;
	private Intent intent;
	private CommonResp collectResp;
	/**
	 * Filled by initSource and sent as an extra to the editor; its fixed integer keys each hold
	 * one section of the draft.
	 */
	HashMap<Integer, HashMap<String, String>> draftGuideInfo;
	ArrayList<String> stepPicUrls;
	private CGuideEditInfo guideInfo;

	/**
	 * Kept so that stopTask can cancel them and the progress dialog can be tied to runningTask.
	 */
	private MyHttpTask<String, Boolean> runningTask = null;
	private MyHttpTask<String, Boolean> runningTaskOne = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				if (userCollects != null) {
					if (userCollects.isStatus()) {
						// A refresh replaces every stored page with this first page and recomputes
						// the paging figures from it.
						guidesInfo = (ArrayList<GuideListGuide>) userCollects.getList();
						if (guidesInfo.size() > 0) {
							isNull = false;
							singlePageItemCount = guidesInfo.size();
							totalCount = userCollects.getCount();
							// Rounds the page count up: with 23 drafts and 10 per page, 23 % 10 is
							// 3, so totalPage is 23 / 10 + 1 = 3.
							totalPage = totalCount % singlePageItemCount == 0 ? totalCount
									/ singlePageItemCount
									: totalCount / singlePageItemCount + 1;
							if (totalPage > 1) {
								slv.setPullLoadEnable(true);
							} else {
								slv.setPullLoadEnable(false);
							}
							currentVisPage = 1;
							pagesInfo.clear();
							pagesInfo.add(guidesInfo);
							lastRefreshTime = System.currentTimeMillis();
							currentTotalItem = singlePageItemCount;
							mAdapter.notifyDataSetChanged();
							Utils.showToast(context, getString(R.string.refresh_success), 0);
						} else {
							// A single row is reported so the adapter draws the empty-state view
							// instead of a list.
							isNull = true;
							currentTotalItem = 1;
							mAdapter.notifyDataSetChanged();
							Utils.showToast(context, getString(R.string.is_null), 0);
						}
					} else {
						// On a failed status the list is emptied; when the server text is the
						// fixed not-logged-in message, the login screen is opened.
						currentTotalItem = 0;
						mAdapter.notifyDataSetChanged();
						Utils.showToastReal(context,userCollects.getMsg(), 0);
						if("未登录".equals(userCollects.getMsg())){
							Login.gotoLogin(ActivityDraftGuidesList.this,true);
						}
					}
				}
				// Runs on every outcome, including a null userCollects, so the refresh header is
				// always reset.
				onLoadCompleted();
				break;
			case LOADMORE_SUCCESS:
				if (userCollects != null) {
					if (userCollects.isStatus()) {
						guidesInfo = (ArrayList<GuideListGuide>) userCollects.getList();
						if (guidesInfo.size() > 0) {
							// An empty page leaves pagesInfo and currentVisPage unchanged, so a
							// later load-more asks for the same page number again.
							pagesInfo.add(guidesInfo);
							currentVisPage++;
							// The row count is summed over all stored pages, so a short last page
							// is counted exactly.
							currentTotalItem = 0;
							for (ArrayList<GuideListGuide> pageInfo : pagesInfo) {
								currentTotalItem += pageInfo.size();
							}
							mAdapter.notifyDataSetChanged();
							Utils.showToast(context, getString(R.string.load_success), 0);
						} else {
							Utils.showToast(context, getString(R.string.is_all), 0);
						}
					} else {
						Utils.showToastReal(context, userCollects.getMsg(), 0);
						if("未登录".equals(userCollects.getMsg())){
							Login.gotoLogin(ActivityDraftGuidesList.this,true);
						}
					}
				}
				onLoadCompleted();
				break;
			case LOAD_DETAILS_SUCCESS:
				if (guideInfo != null) {
					if (guideInfo.isStatus()) {
						// initSource must run first, because it rebuilds draftGuideInfo and
						// stepPicUrls, which are put into the intent next; the intent itself was
						// created in onItemClick.
						int creatingStep = initSource(guideInfo);
						intent.putExtra("creatingGuideInfo", draftGuideInfo);
						intent.putExtra("stepPicUrls", stepPicUrls);
						intent.putExtra("creatingStep", creatingStep);
						intent.putExtra("guideId", guideInfo.getHand_id());
						ActivityHandover.startActivity(ActivityDraftGuidesList.this, intent);
					} else {
						Utils.showToastReal(context, guideInfo.getMsg(), 0);
						if("未登录".equals(guideInfo.getMsg())){
							Login.gotoLogin(ActivityDraftGuidesList.this,true);
						}
					}
				}
				// The dialog shown when the row was tapped is closed on both the success and the
				// error-status paths.
				PromptManager.closeProgressDialog();
				break;
			case LOAD_DETAILS_FALI:
				PromptManager.closeProgressDialog();
				Utils.showToast(context, getString(R.string.net_not_good),0);
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_draft);
	}

	@Override
	protected void initData() {
		draftGuideInfo = new HashMap<Integer, HashMap<String, String>>();
		pagesInfo = new ArrayList<ArrayList<GuideListGuide>>();
		if (NetUtil.cheackNet(context)) {
			slv.setRefreshingState();
			AsynFillData("http://www.craftguides.example/index.php?m=Mob_User&a=draft", ACCESS_REFRESH);
		}
	}
	/**
	 * 对支持分页的查询后台查询数据方式
	 * @param url
	 * @param accessType
	 */
	private void AsynFillData(String url, final int accessType){
		runningTaskOne = new MyHttpTask<String, Boolean>() {
			
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... urls) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				// The engine is kept in a field so that onPostExecute can read the parsed result
				// from it.
				return userEngine.requestUser(urls[0]) ? true : false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// On failure only a toast is shown and no message is sent, so pagesInfo keeps its
				// previous contents.
				if (result) {
					userCollects = userEngine.getUserCollects();
					if(accessType == ACCESS_REFRESH){
						handler.sendEmptyMessage(REFRESH_SUCCESS);
					}else if(accessType == ACCESS_LOADMORE){
						handler.sendEmptyMessage(LOADMORE_SUCCESS);
					}
				} else {
					Utils.showToast(context, getString(R.string.net_not_good), 0);
				}
				onLoadCompleted();
				super.onPostExecute(result);
			}
		};
		runningTaskOne.executeProxy(url);
	}
	
	/**
	 * Fetches the edit details of one guide. The result reaches the Handler as
	 * LOAD_DETAILS_SUCCESS or LOAD_DETAILS_FALI.
	 */
	private void AsynFillData(final String url) {
		runningTask = new MyHttpTask<String, Boolean>() {
			
			private CreateGuideEngine createGuideEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				createGuideEngine = BeanFactory.getImpl(CreateGuideEngine.class);
				boolean result = createGuideEngine.upRecentInfo(params[0]);
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// guideInfo is set before the message is sent, so the Handler reads the new value.
				if (result) {
					guideInfo = createGuideEngine.getGuideInfo();
					handler.sendEmptyMessage(LOAD_DETAILS_SUCCESS);
				} else {
					handler.sendEmptyMessage(LOAD_DETAILS_FALI);
				}
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(url);
	}

	@Override
	protected void initTitleView() {
		iv_back = (ImageButton) findViewById(R.id.ib_me_draft_back);
	}

	@Override
	protected void initView() {
		slv = (SmartListView1) findViewById(R.id.lv_me_draft);
		slv.setPullRefreshEnable(true);
		mAdapter = new DraftAdapter();
		slv.setAdapter(mAdapter);
	}

	private void onLoadCompleted() {
		slv.stopRefresh();
		slv.stopLoadMore();
	}

	@Override
	protected void layout() {
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In the empty state the only row is the placeholder, so there is no draft to
				// open.
				if (isNull) {
					return;
				}
				// The tapped position is shifted down by one before it is split. With 10 items per
				// page, position 14 becomes 13, which is page 1, offset 3.
				int currentPosAtPag = (position - 1) / singlePageItemCount;
				int mPosition = (position - 1) % singlePageItemCount;
				GuideListGuide simpleGuideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
				intent = new Intent(context, ActivityCreateGuide.class);
				if (!NetUtil.cheackNet(context)) {
					Utils.showToast(context, getString(R.string.net_out), 0);
				} else {
					AsynFillData("http://www.craftguides.example/index.php?m=Mob_handmade&a=edit"
							+ "&id=" + simpleGuideInfo.getHand_id());
					// Passing runningTask lets the dialog refer to the request it belongs to; the
					// Handler closes the dialog when the result arrives.
					PromptManager.showProgressDialog(context, 
							"正在获取教程信息", runningTask);
				}
			}
		});
		
		// When the header is pulled, it shows the time of the last successful refresh, which is
		// set in the REFRESH_SUCCESS branch.
		slv.setmTimeSetListener(new SmartListView1.TimeSetListener() {

			@Override
			public void onPullToShowHead() {
				String showTime = TimeUtil.getLasttime(lastRefreshTime);
				slv.setRefreshTime(showTime);
			}
		});
		
		slv.setXListViewListener(new SmartListView1.IXListViewListener() {

			@Override
			public void onRefresh() {
				AsynFillData("http://www.craftguides.example/index.php?m=Mob_User&a=draft", ACCESS_REFRESH);
			}

			@Override
			public void onLoadMore() {
				int requestPage;
				// Only requests page currentVisPage + 1 while that page is within totalPage.
				// Otherwise load-more is switched off until a refresh turns it back on.
				if (currentVisPage + 1 <= totalPage) {
					requestPage = currentVisPage + 1;
					AsynFillData("http://www.craftguides.example/index.php?m=Mob_User&a=draft"
							+ "&page=" + requestPage, ACCESS_LOADMORE);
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
		case R.id.ib_me_draft_back:
			finish();
			break;
		}
	}

	/**
	 * Returns the furthest editor section the draft has reached: 0 with only a title and brief,
	 * and then 1 for materials, 2 for tools, 3 for steps and 4 for details. Each later non-empty
	 * section overwrites the value. If only tools and steps exist, the result is 3.
	 */
	private int initSource(CGuideEditInfo cGuideEditInfo) {
		int draftCreatingStep = 0;
		draftGuideInfo.clear();
		stepPicUrls = null;
		// stepPicUrls stays null when the draft has no steps, and that null is what goes into the
		// intent.
		if (cGuideEditInfo != null) {
			// 教程名称和简介
			HashMap<String, String> homeInfo = new HashMap<String, String>();
			homeInfo.put("guideTitle",
					cGuideEditInfo.getSubject());
			homeInfo.put("guideBrief",
					cGuideEditInfo.getSummary());
			draftGuideInfo.put(2000, homeInfo);
			// Materials and tools are each stored as a map from name to quantity, so two items
			// with the same name keep only the last quantity.
			draftCreatingStep = 0;
			// 材料信息
			if (cGuideEditInfo.getMaterial().size() != 0) {
				HashMap<String, String> materialInfo = new HashMap<String, String>();
				for (GuideContentTools contentMaterial : cGuideEditInfo
						.getMaterial()) {
					materialInfo.put(contentMaterial.getName(),
							contentMaterial.getNum());
				}
				draftGuideInfo.put(2001, materialInfo);
				draftCreatingStep = 1;
			}
			// 工具信息
			if (cGuideEditInfo.getTools().size() != 0) {
				HashMap<String, String> toolsInfo = new HashMap<String, String>();
				for (GuideContentTools contentTools : cGuideEditInfo.getTools()) {
					toolsInfo.put(contentTools.getName(), contentTools.getNum());
				}
				draftGuideInfo.put(2002, toolsInfo);
				draftCreatingStep = 2;
			}
			// 步骤图片以及步骤描述(用于添加图片信息)
			if (cGuideEditInfo.getStep().size() != 0) {
				ArrayList<String> smallStepsPics = new ArrayList<String>();
				HashMap<String, String> stepPicsSmaToBig = new HashMap<String, String>();
				HashMap<String, String> stepDesSmaToDes = new HashMap<String, String>();
				// Each step picture URL serves as its own key for both the small-to-big map and
				// the description map, and the list keeps the step order.
				for (GuideContentStep contentStep : cGuideEditInfo.getStep()) {
					String stepUrl = contentStep.getPic();
					smallStepsPics.add(stepUrl);
					stepPicsSmaToBig.put(stepUrl, stepUrl);
					stepDesSmaToDes.put(stepUrl, contentStep.getContent());
				}
				draftGuideInfo.put(2003, stepPicsSmaToBig);
				draftGuideInfo.put(2004, stepDesSmaToDes);
				stepPicUrls = smallStepsPics;
				draftCreatingStep = 3;
			}
			// 教程细节
			HashMap<String, String> publishedMap = new HashMap<String, String>();

			// Only detail fields whose value is not the empty string are put into the details map.
			if (!"".equals(cGuideEditInfo.getHost_pic())) {
				publishedMap.put("cover", cGuideEditInfo.getHost_pic());
			}
			if (!"".equals(cGuideEditInfo.getDifficulty())) {
				publishedMap.put("difficulty",
						cGuideEditInfo.getDifficulty());
			}
			// Takes at most the first two categories; the second is read only when there are
			// exactly two.
			if (cGuideEditInfo.getGcate_2().size() != 0) {
				GuideContentCates guideContentCate1 = cGuideEditInfo
						.getGcate_2().get(0);
				publishedMap.put("classify1ID",
						guideContentCate1.getCate_id());
				publishedMap.put("classify1Name",
						guideContentCate1.getCate_name());
				if (2 == cGuideEditInfo.getGcate_2().size()) {
					GuideContentCates guideContentCates2 = cGuideEditInfo
							.getGcate_2().get(1);
					publishedMap.put("classify2ID",
							guideContentCates2.getCate_id());
					publishedMap.put("classify2Name",
							guideContentCates2.getCate_name());
				}
			}
			if (!"".equals(cGuideEditInfo.getMade_time())) {
				publishedMap.put("made_time",
						cGuideEditInfo.getMade_time());
			}
			if (!"".equals(cGuideEditInfo.getTips())) {
				publishedMap.put("tips", cGuideEditInfo.getTips());
			}

			// The details map is stored even when it is empty, but it raises the step to 4 only
			// when it holds something.
			if (publishedMap.size() != 0) {
				draftCreatingStep = 4;
			}
			draftGuideInfo.put(2005, publishedMap);
		}
		return draftCreatingStep;
	}
	
	private class DraftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Ignores currentTotalItem in the empty state, which keeps the placeholder as the only
			// row.
			return isNull ? 1 : currentTotalItem;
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
			AbsListView.LayoutParams params;
			View view,itemView,noDraftView;
			// The placeholder fills the window height minus 100 dp, and its button opens the
			// create screen only when the network check passes.
			if (isNull) {
				params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						windHeight - DensityUtil.dip2px(
								context, 100));
				noDraftView = View.inflate(context,
						R.layout.crafter_me_no_draft_guide, null);
				
				Button bt_createGuide = (Button) noDraftView.findViewById(R.id.bt_create_guide);
				bt_createGuide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!NetUtil.cheackNet(context)) {
							Utils.showToast(context, getString(R.string.net_out), 0);
						} else {
							Intent intent = new Intent(context,FragmentsController.class);
							intent.putExtra("CREATE", true);
							intent.putExtra("isPublished", false);
							ActivityHandover.startActivity(ActivityDraftGuidesList.this, intent);
						}
					}
				});
				noDraftView.setLayoutParams(params);
				view = noDraftView;
			} else {
				GuideListGuide guideInfo;
				// 教程草稿需要分页目录来做区分不同页
				int currentPosAtPag = position / singlePageItemCount;
				int mPosition = position % singlePageItemCount;
				params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(context, collectsItemHeight));
				// A recycled view is reused only if it contains the draft image view, so a
				// recycled placeholder view is never filled as a draft row.
				itemView = (convertView != null && convertView.findViewById(R.id.siv_me_draft_guide) != null) ? convertView
						: View.inflate(context, R.layout.crafter_me_draft_guides_item, null);
				SmartImageView siv_draftGuide = (SmartImageView) itemView.findViewById(R.id.siv_me_draft_guide);
				TextView tv_draftGuideName = (TextView) itemView.findViewById(R.id.tv_me_draft_guide_name);
				TextView tv_draftCreateTime = (TextView) itemView.findViewById(R.id.tv_me_draft_create_time);
				guideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
				siv_draftGuide.setImageUrl(guideInfo.getHost_pic());
				tv_draftGuideName.setText(guideInfo.getSubject());
				itemView.setLayoutParams(params);
				view = itemView;
			}
			return view;
		}

	}
	
	static class ViewHolder {
		SmartImageView siv_guide;
		TextView tv_title;
		TextView tv_author;
		TextView tv_activity;
	}

	@Override
	public void stopTask() {
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
		if (runningTaskOne != null) {
			runningTaskOne.cancel(true);
			runningTaskOne = null;
		}
	}
}
