/*
 * Shows a paged ranking list of users, loaded from a URL passed in the launching intent, and opens
 * a user's home page when a row is tapped. initData starts the first fetch with a progress dialog,
 * and onLoadMore starts each later one. Each fetch appends the next page number to the URL, runs
 * the engine in the background, and then either stores the first page or appends a later page to
 * mData's list. Results are posted to mHandler, which closes the dialog and then creates or
 * refreshes CustomAdapter, shows a failure toast, or disables load-more once an empty page
 * arrives.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selbemex.engine.ActivityCourserDetailEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.ActivityRankingDetailData;
import com.selbemex.pbean.RankingDetailBean;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.List;

public class ActivityExpertRankingDetail extends BaseActivity implements SmartListView1.IXListViewListener {

	/**
	 * Message codes that the fetch task sends to mHandler; LOAD_NO_MORE can only arise for pages
	 * after the first, because the first page is stored without a size check.
	 */
	private final int LOAD_SUCESS = 0, LOAD_FAILED = -1, LOAD_NO_MORE = 4;
	private ImageView mTopLeftImg = null, mTopRightImg = null;
	private TextView mTopTitle = null;

	private SmartListView1 mListView = null;
	private CustomAdapter mAdapter = null;

	private String mTitle = null;
	private String mDataUrl = null;
	private MyHttpTask<String, Boolean> mGetDataTask = null;
	private ActivityRankingDetailData mData = null;

	/**
	 * Set at the start of every fetch and cleared in loadDone; while it is true, onLoadMore starts
	 * nothing, so load-more requests cannot overlap.
	 */
	private boolean isRefrshing = false;

	/**
	 * mCurrentPage counts successful responses, so the first request asks for page 1. mItemHeight
	 * is the row height in pixels, set in initView.
	 */
	private int mCurrentPage = 0, mItemHeight = 0;

	protected void mySetContentView() {
		setContentView(R.layout.crafter_activity_expert_detail);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent
					.getStringExtra("com.selbemex.IntentAction.ACTION_TITLE");
			mDataUrl = intent
					.getStringExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL");
			// Without a data URL there is nothing to load, so the activity closes at once.
			if (TextUtils.isEmpty(mDataUrl)) {
				finish();
				return;
			}
		}
		// The task is created before the dialog is shown, so the dialog receives the new
		// mGetDataTask rather than null.
		if (mData == null) {
			AsynFillData(mDataUrl);
			PromptManager.showProgressDialog(context, "正在获取数据...",
					mGetDataTask);
		}
	}

	@Override
	protected void initTitleView() {
		mTopLeftImg = (ImageView) findViewById(R.id.iv_common_slidingmenu);
		mTopRightImg = (ImageView) findViewById(R.id.bt_common_search);
		mTopTitle = (TextView) findViewById(R.id.tv_common_module_title);

		mTopLeftImg.setBackgroundResource(R.drawable.crafter_cguide_lastarrow_yes);

		mTopTitle.setText(mTitle);
	}

	@Override
	protected void initView() {
		mListView = (SmartListView1) findViewById(R.id.list_activity_expert_detail);
		// Only pull-up loading of the next page is enabled; onRefresh does nothing.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);

		// A tenth of windHeight with a floor of 100, e.g. 800 gives 80, which is raised to 100,
		// while 1920 gives 192.
		mItemHeight = windHeight / 10;
		if(mItemHeight < 100) mItemHeight = 100;
	}

	@Override
	protected void layout() {
		mTopTitle.setText(mTitle);
	}

	@Override
	protected void setListener() {
		mTopLeftImg.setOnClickListener(this);
		mTopRightImg.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is taken by the list header
				GoToOtherHome.goToUserHome(ActivityExpertRankingDetail.this, mData.getList().get(position-1).getUser_id());
			}
		});
		mListView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		if (isRefrshing) {
		}
	}

	@Override
	public void onLoadMore() {
		if (!isRefrshing) {
			AsynFillData(mDataUrl);
		}
	}

	private void AsynFillData(String dataUrl) {
		isRefrshing = true;
		// After two successful pages mCurrentPage is 2, so this request ends with "&page=3".
		String url = dataUrl + "&page=" + (mCurrentPage + 1);
		LogUtil.e("", "---data url  " + url + "  -================");
		mGetDataTask = new MyHttpTask<String, Boolean>() {

			// Kept in a field so that onPostExecute can read the parsed data after connectUrl
			// returns true.
			ActivityCourserDetailEngine rankingDetailEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				rankingDetailEngine = BeanFactory
						.getImpl(ActivityCourserDetailEngine.class);
				return rankingDetailEngine.connectUrl(params[0]);
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					// The counter advances on any successful response, including an empty later
					// page that ends paging.
					mCurrentPage += 1;
					// The first page becomes mData as a whole; later pages are appended to that
					// same list, which mHandler then hands back to the adapter.
					if (mData == null) {
						mData = rankingDetailEngine.getRankingDetailData();
					} else {
						List<RankingDetailBean> dataList = rankingDetailEngine
								.getRankingDetailData().getList();
						// A missing or empty later page ends paging: LOAD_NO_MORE turns load-more
						// off, and the early return skips LOAD_SUCESS, so the rows already shown
						// stay as they are.
						if (dataList == null || dataList.size() < 1) {
							mHandler.sendEmptyMessage(LOAD_NO_MORE);
							loadDone();
							return;
						}

						mData.getList().addAll(dataList);
					}

					mHandler.sendEmptyMessage(LOAD_SUCESS);
				} else {
					mHandler.sendEmptyMessage(LOAD_FAILED);
				}
				// Runs after both success and failure, so the guard is cleared and the list's
				// loading footer stops either way.
				loadDone();
			}

		};
		mGetDataTask.executeProxy(url);
	}

	private void loadDone() {
		isRefrshing = false;
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	class CustomAdapter extends BaseAdapter {
		private Context context;
		private DisplayImageOptions opts = null;
		List<RankingDetailBean> dataList;
		AbsListView.LayoutParams itemP;

		public CustomAdapter(Context c, List<RankingDetailBean> list) {
			context = c;
			dataList = list;
			// Circle avatar options are built once and reused for every row.
			opts = ImageLoaderUtil.getCircleHeaderOption(90);
			itemP = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					mItemHeight);
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		/**
		 * Swaps in the given list and notifies the list view so that appended rows are drawn.
		 */
		public void updateData(List<RankingDetailBean> list) {
			dataList = null;
			dataList = list;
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

		class ViewHolder {
			SmartImageView img;
			TextView name;
			TextView popularity;
			TextView tv_position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated and their views looked up only when no recycled row is passed in;
			// the holder in the tag carries those lookups to later calls.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_activity_expert_ranking_list, null);
				RelativeLayout parentPanel = ((RelativeLayout)convertView.findViewById(R.id.rl_activity_expert_item_parent));
				// Forces every row to mItemHeight, whatever height the layout file gives it.
				parentPanel.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						mItemHeight));

				TextView tv_position = (TextView) convertView
						.findViewById(R.id.text_activity_expert_item_position);
				SmartImageView img = (SmartImageView) convertView
						.findViewById(R.id.img_activity_expert_item_img);
				TextView name = (TextView) convertView
						.findViewById(R.id.text_activity_expert_item_name);
				TextView popularity = (TextView) convertView
						.findViewById(R.id.text_activity_expert_item_popularity);
				holder.img = img;
				holder.name = name;
				holder.popularity = popularity;
				holder.tv_position = tv_position;
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			SmartImageView img = holder.img;
			TextView tv_position = holder.tv_position;
			TextView name = holder.name;
			TextView popularity = holder.popularity;

			RankingDetailBean bean = dataList.get(position);
			// The rank shown is the 1-based position in the list, so the list order is the ranking
			// order.
			tv_position.setText(String.valueOf(position +1));
			img.setImageUrl(bean.getFace_pic(), opts);
			name.setText(bean.getUser_name());
			popularity.setText(bean.getView() + "人气");
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_slidingmenu:
			finish();
			break;
		case R.id.bt_common_search: {
			Intent intent = new Intent();
			intent.setClass(context, ActivitySearch.class);
			ActivityHandover.startActivity(this, intent);
		}
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {

		// Every message closes the progress dialog first, including those from later pages, for
		// which no dialog was opened.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PromptManager.closeProgressDialog();
			switch (msg.what) {
			case LOAD_SUCESS:
				// The first success creates the adapter and attaches it; later ones reuse it and
				// only refresh its data.
				if (mAdapter == null) {
					mAdapter = new CustomAdapter(context, mData.getList());
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.updateData(mData.getList());
				}

				break;

			case LOAD_FAILED:
				Toast.makeText(context, "获取数据失败，请刷新重试!", 0).show();
				break;

			case LOAD_NO_MORE:
				// Stops pull-up loading so that no further empty pages are requested.
				mListView.setPullLoadEnable(false);
				Toast.makeText(context, "已没有更多！", 0).show();
				break;
			}
		};
	};

	@Override
	public void stopTask() {
		// Cancels the fetch in flight, if any, and drops the reference so that a later call does
		// nothing.
		if (mGetDataTask != null) {
			mGetDataTask.cancel(true);
			mGetDataTask = null;
		}
	}
}
