/*
 * Shows a ranked list of courses, fetched one page at a time from a base URL passed in the
 * launching intent. AsynFillData starts a background request for the next page. On completion it
 * merges the result into mData and posts a message to mHandler, which creates or refreshes the
 * adapter. The list's load-more callback asks for further pages, and the isRefrshing flag keeps
 * two requests from running at once. Tapping a row opens the guide screen for that entry's hand
 * id.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.engine.ActivityCourserDetailEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.ActivityRankingDetailData;
import com.selbemex.pbean.RankingDetailBean;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.LogUtil;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.List;

public class ActivityCourseRankingDetail extends BaseActivity implements
		SmartListView1.IXListViewListener {
	/**
	 * Result codes posted from the request's onPostExecute to mHandler. Each one selects a single
	 * branch in handleMessage.
	 */
	private final int LOAD_SUCESS = 0x0000;
	private final int LOAD_FAILED = -0x0001;
	private final int LOAD_NO_MORE = 0x0004;
	private ImageView mTopLeft = null;

	private TextView mTopTitle = null;

	private SmartListView1 mListView = null;

	private CustomAdapter mAdapter = null;

	private String mTitle = null;

	private String mDataUrl = null;

	/**
	 * The request in flight is kept here so that stopTask can cancel it and the progress dialog
	 * can be given it.
	 */
	private MyHttpTask<String, Boolean> mGetDataTask = null;

	/**
	 * Holds all loaded rows. The first successful page is stored whole, and later pages are
	 * appended to its list, which the adapter also reads.
	 */
	private ActivityRankingDetailData mData = null;

	/**
	 * Set when a request starts and cleared in loadDone. onLoadMore and onRefresh return early
	 * while it is set.
	 */
	private boolean isRefrshing = false;

	/**
	 * Counts pages received so far. Each request asks for this value plus one, so 0 gives page=1.
	 * It rises on every successful response, even an empty one.
	 */
	private int mCurrentPage = 0;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_activity_course_detail);

	}

	@Override
	protected void initData() {
		// An empty URL extra shows a toast and finishes the screen before any request is made.
		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent
					.getStringExtra("com.selbemex.IntentAction.ACTION_TITLE");
			mDataUrl = intent
					.getStringExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL");
			if (TextUtils.isEmpty(mDataUrl)) {
				Toast.makeText(context, "get url failed", Toast.LENGTH_SHORT)
						.show();
				finish();
				return;
			}
		}
		// A first load starts only when nothing is loaded yet. The dialog is shown after
		// AsynFillData so it receives the task just created.
		if (mData == null) {
			AsynFillData(mDataUrl);
			PromptManager.showProgressDialog(context, "正在获取数据...", mGetDataTask);
		}

	}

	private void AsynFillData(String dataUrl) {
		isRefrshing = true;

		// The page number is joined with "&", so the base URL must already carry a query. For
		// example, "base?id=3" with 2 pages loaded becomes "base?id=3&page=3".
		String requestUrl = dataUrl + "&page=" + (mCurrentPage + 1);
		LogUtil.e("", "---data url  " + requestUrl + "  -================");
		mGetDataTask = new MyHttpTask<String, Boolean>() {
			private ActivityCourserDetailEngine rankingDetailEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				// The engine is kept in a field so that onPostExecute can read the parsed data
				// from the same instance that fetched it.
				rankingDetailEngine = BeanFactory
						.getImpl(ActivityCourserDetailEngine.class);
				String url = params[0];
				return rankingDetailEngine.connectUrl(url);
			}

			@Override
			protected void onPostExecute(Boolean result) {

				super.onPostExecute(result);
				if (result) {// 下载完成

					++mCurrentPage;

					// The first page becomes mData. Any later page is appended, or treated as the
					// end of the list when it is empty.
					if (mData == null) {
						mData = rankingDetailEngine.getRankingDetailData();
					} else {
						List<RankingDetailBean> dataList = rankingDetailEngine
								.getRankingDetailData().getList();
						// An empty later page posts LOAD_NO_MORE, which turns off pull-loading.
						// loadDone is called here because the return skips the call at the end.
						if (dataList == null || dataList.size() < 1) {
							mHandler.sendEmptyMessage(LOAD_NO_MORE);
							loadDone();
							return;
						} else {
							// This appends to the list the adapter already holds. LOAD_SUCESS then
							// calls updateData so the cached count catches up.
							mData.getList().addAll(dataList);

						}
					}

					mHandler.sendEmptyMessage(LOAD_SUCESS);

				} else {
					mHandler.sendEmptyMessage(LOAD_FAILED);

				}
				loadDone();
			}

		};
		mGetDataTask.executeProxy(requestUrl);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed for every result code.
			PromptManager.closeProgressDialog();
			switch (msg.what) {
			case LOAD_SUCESS:
				// The first success creates and attaches the adapter. Later successes only refresh
				// it with the grown list.
				if (mAdapter == null) {
					mAdapter = new CustomAdapter(context, mData.getList());
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.updateData(mData.getList());
				}
				break;
			case LOAD_FAILED:
				Toast.makeText(context, "获取数据失败，请刷新重试!", Toast.LENGTH_SHORT)
						.show();
				break;
			case LOAD_NO_MORE:
				mListView.setPullLoadEnable(false);
				Toast.makeText(context, "已没有更多！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {
		mTopLeft = (ImageView) findViewById(R.id.iv_common_slidingmenu);
		mTopLeft.setBackgroundResource(R.drawable.crafter_cguide_lastarrow_yes);
		mTopTitle = (TextView) findViewById(R.id.tv_common_module_title);
		mListView = (SmartListView1) findViewById(R.id.list_activity_course);
		// Paging is driven only by load-more, because pull-to-refresh is turned off.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);

	}

	@Override
	protected void layout() {
		mTopTitle.setText(mTitle);
	}

	@Override
	protected void setListener() {
		mTopLeft.setOnClickListener(this);
		findViewById(R.id.bt_common_search).setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, ActivityGuideContent.class);
				// 列表带有头部，位置需减一
				intent.putExtra("guideId", mData.getList().get(position - 1)
						.getHand_id());
				ActivityHandover.startActivity((Activity) context, intent);
			}

		});
		mListView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_slidingmenu:// 左键
			finish();
			break;
		case R.id.bt_common_search:
			Intent intent = new Intent();
			intent.setClass(context, ActivitySearch.class);
			ActivityHandover.startActivity((Activity) context, intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (isRefrshing) {
			return;
		}
	}

	@Override
	public void onLoadMore() {
		// Ignored while a page request is running. Otherwise it fetches the next page.
		if (isRefrshing) {
			return;
		}

		AsynFillData(mDataUrl);
	}

	/**
	 * Clears the busy flag and stops both list spinners. It runs on every completion path of a
	 * request.
	 */
	private void loadDone() {
		isRefrshing = false;
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void stopTask() {
		// The reference is nulled after cancelling, so a second call does nothing.
		if (mGetDataTask != null) {
			mGetDataTask.cancel(true);
			mGetDataTask = null;
		}
	}

	class CustomAdapter extends BaseAdapter {

		private Context context = null;

		private List<RankingDetailBean> dataList = null;
		/**
		 * Cached list size returned by getCount. Rows added to the list appear only after
		 * updateData resets it.
		 */
		int num;

		public CustomAdapter(Context c, List<RankingDetailBean> list) {
			context = c;
			dataList = list;
			num = dataList.size();
		}

		public void updateData(List<RankingDetailBean> list) {
			dataList = null;
			dataList = list;
			num = dataList.size();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return num;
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
			// Row views are inflated and looked up only once per new row. Recycled rows reuse the
			// holder stored in the tag.
			if (content == null) {
				ViewHolder holder = new ViewHolder();
				content = LayoutInflater.from(context).inflate(
						R.layout.item_activity_course_detail_list, null);
				holder.position = (TextView) content
						.findViewById(R.id.text_item_activity_course_detail_num);
				holder.img = (SmartImageView) content
						.findViewById(R.id.img_item_activity_course_detail);
				holder.title = (TextView) content
						.findViewById(R.id.text_item_activity_course_detail_title);
				holder.author = (TextView) content
						.findViewById(R.id.text_item_activity_course_author);
				holder.popular = (TextView) content
						.findViewById(R.id.text_item_activity_course_popular);
				// This initial text is overwritten each time the row is bound below.
				holder.popular.setText("10000"
						+ context.getString(R.string.popularity));

				content.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) content.getTag();

			final RankingDetailBean bean = dataList.get(position);

			// The rank is shown 1-based, so position 0 displays "1".
			holder.position.setText(String.valueOf(position + 1));
			holder.img.setImageUrl(bean.getHost_pic());
			holder.title.setText(bean.getSubject());
			holder.author.setText("by  " + bean.getUser_name());
			holder.popular.setText(bean.getView() + "人气");

			return content;
		}

		class ViewHolder {
			TextView position;// 名次
			SmartImageView img;// 缩略图
			TextView title;// 标题
			TextView author;// 作者
			TextView popular;// 人气
		}

	}

}
