/*
 * Shows a user's collected guides in a pull-to-refresh list that is filled page by page. initData
 * builds the request url, adding the user id from the launching intent when it is present, and
 * starts a refresh. AsynFillData calls UserEngine.requestUser in doInBackground; on success it
 * stores the parsed UserCollects in a shared field and posts REFRESH_SUCCESS or LOADMORE_SUCCESS
 * to the handler. The handler keeps each fetched page as its own list in pagesInfo and updates
 * currentTotalItem, which the adapter reports as its row count. Rows are mapped back to a page and
 * an index by dividing by the first page's size.
 */
package com.selbemex.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.engine.UserEngine;
import com.selbemex.pbean.GuideListGuide;
import com.selbemex.pbean.UserCollects;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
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

/**
 * 他人收藏的教程列表页
 */
public class ActivityOtherCollectGuidesList extends BaseActivity {
	// views
	private ImageButton iv_back;

	// data
	private SmartListView1 slv;
	private UserCollects userCollects;
	private ArrayList<GuideListGuide> guidesInfo; // 当前加载的数据
	private ArrayList<Integer> guideNames;
	private ArrayList<String> selectedGuideId;
	private CollectsAdapter mAdapter;
	private String url;
	private HashMap<String, String> paramMap;
	private final int REFRESH_SUCCESS = 0;
	private final int LOADMORE_SUCCESS = 1;
	private final int ACCESS_REFRESH = 99;
	private final int ACCESS_LOADMORE = 98;
	protected String TAG = "context";
	/**
	 * Holds a height in dp: initView replaces this default with a twelfth of the window height,
	 * and getView converts it with DensityUtil.dip2px so all rows are the same height.
	 */
	private int collectsItemHeight = 81; // 每个item的高度
	private final int DATA_LOAD_SUCCESS = 0;
	private int totalCount = 0; // 教程总数
	private int totalPage = 0; // 教程页数
	private int currentVisPage = 1; // 当前Page
	/**
	 * Taken from the size of the first page on refresh; getView and the click handler divide by it
	 * to find a row's page and its index in that page.
	 */
	private int singlePageItemCount = 0; // 当前页item数量
	private int currentTotalItem; // 当前item总数

	/**
	 * One list per loaded page, in request order; index 0 is always the page from the latest
	 * successful non-empty refresh.
	 */
	private ArrayList<ArrayList<GuideListGuide>> pagesInfo;
	private MyHttpTask<String, Boolean> runningTask = null;
	private boolean isRefreshing = false;
	protected long lastRefreshTime; // 上次更新时间，更新时用

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_other_collected_guides);
	}

	@Override
	protected void initData() {
		String userId = getIntent().getStringExtra("userId");
		selectedGuideId = new ArrayList<String>();
		paramMap = new HashMap<String, String>();
		pagesInfo = new ArrayList<ArrayList<GuideListGuide>>();
		if (userId != null) {
			url = "http://www.craft-guides.example/index.php?m=Mob_User&a=collect&id=" + userId;
		} else {
			url = "http://www.craft-guides.example/index.php?m=Mob_User&a=collect";
		}
		// With no network nothing is requested, and the list stays empty until the user pulls to
		// refresh.
		if (NetUtil.cheackNet(context)) {
			slv.setRefreshingState();
			AsynFillData(url, ACCESS_REFRESH);
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param url
	 * @param accessType
	 */
	private void AsynFillData(String url, final int accessType) {
		// Only the newest task is kept in runningTask, so stopTask can cancel just that one.
		runningTask = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;

			protected Boolean doInBackground(String... params) {
				isRefreshing = true;
				userEngine = BeanFactory.getImpl(UserEngine.class);
				if (userEngine.requestUser(params[0])) {
					return true;
				} else {
					return false;
				}
			}

			protected void onPostExecute(Boolean result) {
				isRefreshing = false;
				if (result) {
					// The result is stored in a shared field rather than passed in the message, so
					// the handler reads whatever userCollects holds when it runs.
					userCollects = userEngine.getUserCollects();
					if (accessType == ACCESS_REFRESH) {
						handler.sendEmptyMessage(REFRESH_SUCCESS);
					} else if (accessType == ACCESS_LOADMORE) {
						handler.sendEmptyMessage(LOADMORE_SUCCESS);
					}
				} else {
					// On a failed request no message is posted; only the refresh and load-more
					// indicators are stopped.
					onLoadCompleted();
				}
				super.onPostExecute(result);
			};

		};
		runningTask.executeProxy(new String[] { url });
	}

	@Override
	protected void initTitleView() {
		iv_back = (ImageButton) findViewById(R.id.ib_me_collects_back);
	}

	@Override
	protected void initView() {
		slv = (SmartListView1) findViewById(R.id.lv_me_collected_guides);
		slv.setPullRefreshEnable(true);
		mAdapter = new CollectsAdapter();
		slv.setAdapter(mAdapter);
		// For example, a window height of 1920 with density 3 gives 1920 / 12 / 3, about 53 dp.
		collectsItemHeight = (int) (windHeight / 12 / getResources().getDisplayMetrics().density);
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
				if (position != 0) {
					// Row 0 is skipped and one is subtracted for it. For example, with 20 items
					// per page, position 25 gives page (24 / 20) = 1 and index (24 % 20) = 4.
					int currentPosAtPag = (position - 1) / singlePageItemCount;// 当前loadPage
					int mPosition = (position - 1) % singlePageItemCount;// 当前item在当前page中的位置
					ArrayList<GuideListGuide> guideList = pagesInfo
							.get(currentPosAtPag);
					GuideListGuide guideInfo = guideList.get(mPosition);

					OpenGuideTools.openGuide(ActivityOtherCollectGuidesList.this,guideInfo.getHand_id());
				}
			}
		});
		slv.setmTimeSetListener(new SmartListView1.TimeSetListener() {
			
			@Override
			public void onPullToShowHead() {
				// Called as the header is pulled, so the header shows how long ago the last
				// successful refresh was.
				String showTime = TimeUtil.getLasttime(lastRefreshTime);
				slv.setRefreshTime(showTime);
			}
		});
		
		slv.setXListViewListener(new SmartListView1.IXListViewListener() {

			@Override
			public void onRefresh() {
				AsynFillData(url, ACCESS_REFRESH);
			}

			@Override
			public void onLoadMore() {
				// More is requested only while pages remain. For example, with totalPage 3 and
				// currentVisPage 2, page 3 is fetched; once currentVisPage is 3, load-more is
				// turned off instead.
				if (currentVisPage + 1 <= totalPage) {
					int requestPage = currentVisPage + 1;
					// The page parameter is added to a copy of the url, so the shared url field
					// stays the page-1 url that a later refresh uses.
					AsynFillData(url + "&page=" + requestPage, ACCESS_LOADMORE);
				} else {
					Utils.showToast(context, getString(R.string.is_all),
							Toast.LENGTH_SHORT);
					onLoadCompleted();
					slv.setPullLoadEnable(false);
				}
			}
		});
	}
	

	private void onLoadCompleted() {
		slv.stopRefresh();
		slv.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_me_collects_back:
			finish();
			break;
		}
	}

	/**
	 * Has no data of its own: it reads pagesInfo, currentTotalItem and singlePageItemCount, which
	 * only the handler changes before it calls notifyDataSetChanged.
	 */
	private class CollectsAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Adapter positions are used as they are here, without the one-row offset that the
			// click handler subtracts.
			int currentPosAtPag = position / singlePageItemCount;// 当前loadPage
			int mPosition = position % singlePageItemCount;// 当前item在当前page中的位置
			// 给所有item设定相同的高度
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
							context, collectsItemHeight));
			View view;
			// A recycled row is reused as it is; its views are looked up again and filled every
			// time.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.crafter_other_collected_guides_item, null);
			}

			SmartImageView siv_collectetGuide = (SmartImageView) view
					.findViewById(R.id.siv_me_collected_guide);
			TextView tv_collectGuideName = (TextView) view
					.findViewById(R.id.tv_me_collect_guide_name);
			TextView tv_collectActivity = (TextView) view
					.findViewById(R.id.tv_me_collects_guide_activity);
			GuideListGuide guideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
			siv_collectetGuide.setImageUrl(guideInfo.getHost_pic());
			tv_collectGuideName.setText(guideInfo.getSubject());
			tv_collectActivity.setText(guideInfo.getView() + "人气/" + guideInfo.getCollect() + "收藏/" + guideInfo.getComment() + "评价");
			view.setLayoutParams(params);
			return view;
		}
	}

	static class ViewHolder {
		SmartImageView siv_guide;
		TextView tv_title, tv_author, tv_activity;
	}

	@Override
	public void stopTask() {
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				if (userCollects != null) {
					if (userCollects.isStatus()) {
						guidesInfo = (ArrayList<GuideListGuide>) userCollects
								.getList();
						if (guidesInfo.size() > 0) {
							// Later pages are assumed to have this same size, since row positions
							// are split into pages by this number.
							singlePageItemCount = guidesInfo.size();// 记录下每页item的数量
							totalCount = userCollects.getCount();
							// Rounds the page count up. For example, 45 guides with 20 per page
							// gives 45 % 20 = 5, so 45 / 20 + 1 = 3 pages.
							totalPage = (totalCount % singlePageItemCount == 0) ? totalCount
									/ singlePageItemCount
									: totalCount
											/ singlePageItemCount + 1;// 总页数
							if (totalPage > 1) {
								slv.setPullLoadEnable(true);
							} else {
								slv.setPullLoadEnable(false);
							}

							// A refresh starts paging again from page 1, dropping every page
							// loaded earlier.
							currentVisPage = 1;
							pagesInfo.clear();
							pagesInfo.add(guidesInfo);
							lastRefreshTime = System.currentTimeMillis();
							currentTotalItem = singlePageItemCount;

							mAdapter.notifyDataSetChanged();
							Utils.showToast(context,
									getString(R.string.refresh_success),
									Toast.LENGTH_SHORT);
						} else {
							// An empty first page sets the row count to 0, so the list shows no
							// rows.
							currentTotalItem = 0;
							mAdapter.notifyDataSetChanged();
							Utils.showToast(context, getString(R.string.is_null),
									Toast.LENGTH_SHORT);
						}
					} else {
						currentTotalItem = 0;
						mAdapter.notifyDataSetChanged();
						Utils.showToastReal(context, userCollects.getMsg(),
								Toast.LENGTH_SHORT);
					}
				}
				// Runs after every branch, including a null userCollects, so the pull indicators
				// always stop.
				onLoadCompleted();
				break;
			case LOADMORE_SUCCESS:
				if (userCollects != null) {
					if (userCollects.isStatus()) {
						guidesInfo = (ArrayList<GuideListGuide>) userCollects
								.getList();
						if (guidesInfo.size() > 0) {

							pagesInfo.add(guidesInfo);

							// The page number goes up only when a non-empty page arrives, so a
							// failed or empty load-more asks for the same page next time.
							currentVisPage++; // 当前页码自增
							// The total is summed again from every stored page, so a short last
							// page is counted correctly.
							currentTotalItem = 0;
							for (ArrayList<GuideListGuide> pageInfo : pagesInfo) {
								currentTotalItem += pageInfo.size();
							}
							mAdapter.notifyDataSetChanged();
							Utils.showToast(context,
									getString(R.string.load_success),
									Toast.LENGTH_SHORT);
						} else {
							Utils.showToast(context, getString(R.string.is_all),
									Toast.LENGTH_SHORT);
						}
					} else {
						Utils.showToastReal(context, userCollects.getMsg(),
								Toast.LENGTH_SHORT);
					}
				}
				onLoadCompleted();
				break;
			}
		}
	};

}
