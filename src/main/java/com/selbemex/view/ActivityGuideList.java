/*
 * Shows one category's guides in a two-way pull-to-refresh grid, loaded page by page over the
 * network. initData builds the request URL from the intent's "url" and "type" extras and makes a
 * first load. Pulling down reloads page 1, and pulling up asks for the next page while one
 * remains. AsynFillData runs the request in the background, then posts a message to the handler.
 * The handler either replaces pagesInfo with the first page or appends a page, then updates the
 * counters the adapter reads. The adapter and the click listener both turn a flat grid position
 * into a page and an offset using singlePageItemCount.
 */
package com.selbemex.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selbemex.engine.SearchEngine;
import com.selbemex.pbean.GuideListGuide;
import com.selbemex.pbean.GuideListGuideInfo;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;

/**
 * 分类教程列表
 *
 */
public class ActivityGuideList extends BaseActivity {

    /**
     * Request kinds passed to AsynFillData; they pick which handler message follows a successful
     * load.
     */
    private final int ACCESS_REFRESH = 99;// 刷新
    private final int ACCESS_LOADMORE = 98;// 加载更多
    /**
     * Message codes handled by handler; they are separate from the request kinds above.
     */
    private final int REFRESH__SUCCESS = 0;// 刷新成功
    private final int LOADMORE_SUCCESS = 1;// 加载更多成功
    private final int angleSize = 15;
    private ImageButton ib_back;
    private TextView tv_title;
    private PullToRefreshGridView pullToRefreshGridView;// 可刷新可加载更多
    private GridView mGridView = null;
    private GuidesAdapter mAdapter;
    private int marginSide;
    private int itemHeight;// 网格view条目高度

    private GuideListGuideInfo guideListGuideInfo;// 列表实体对象
    protected ArrayList<GuideListGuide> guidesInfo;// 教程详细信息列表

    private String type;// 分类类型
    private String url;// 某一个分类的url

    /**
     * totalPage is derived from the server's count and the first page's size, and currentVisPage
     * counts the pages loaded so far.
     */
    private int totalCount = 0;// 内容总数
    private int totalPage = 0;// 页码总数
    private int currentVisPage = 1;// 当前可见页

    /**
     * Returned by the adapter's getCount; after each load it equals the sum of the sizes of all
     * pages in pagesInfo.
     */
    private int currentTotalItem;// 当前可见条目总数

    /**
     * One list per loaded page, in load order, so index 0 is page 1 and index n is page n+1.
     */
    private ArrayList<ArrayList<GuideListGuide>> pagesInfo;// 存放多页列表信息

    /**
     * Set from the first page's size on each refresh; positions are split into page and offset by
     * this value.
     */
    private int singlePageItemCount = 0;// 每页条目总数

    private String theme;
    private MyHttpTask<String, Boolean> myTask;
    private boolean isFromRankingActivity=false;
    @Override
    protected void mySetContentView() {
        setContentView(R.layout.guides_list_new);
    }

    @Override
    protected void initData() {
        // tv_title is assigned in initTitleView, so that must have run before this.
        tv_title.setText("最新教程");
        type = getIntent().getStringExtra("type");// 分类类型，跳转到分类列表界面时需传递
        url = getIntent().getStringExtra("url");
        // Joined with '&', so the passed url must already carry a query string.
        url = url + "&type=" + type;
        marginSide = DensityUtil.dip2px(context, 11);
        // Integer math: with winWidth 720 and marginSide 22 px, the height is (720 - 44) * 2 / 3 =
        // 450.
        itemHeight = (winWidth - marginSide * 2) * 2 / 3;

        pagesInfo = new ArrayList<ArrayList<GuideListGuide>>();

        // With no network no request is made, and the grid stays empty until a pull.
        if (NetUtil.cheackNet(context)) {// 有网络
            AsynFillData(url, ACCESS_REFRESH);
        }
    }

    @Override
    protected void initTitleView() {
        ib_back = (ImageButton) findViewById(R.id.ib_guides_list_back);
        tv_title = (TextView) findViewById(R.id.tv_guides_subject);
    }

    @Override
    protected void initView() {
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gd_guides_list_new);
        mGridView = pullToRefreshGridView.getRefreshableView();
        mAdapter = new GuidesAdapter();
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        ib_back.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 点击的条目实际位置--在position变量基础上类推
                int currentPosAtPag = position / singlePageItemCount;// 当前条目位于第几页
                // With 20 items per page, position 45 maps to pagesInfo index 2 and offset 5.
                int mPosition = position % singlePageItemCount;// 当前条目位于本页里面的第几条
                GuideListGuide guideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
                OpenGuideTools.openGuide(ActivityGuideList.this, guideInfo.getHand_id());
            }
        });

        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                } else {
                    // A refresh always asks explicitly for page 1, whatever page was reached
                    // before.
                    AsynFillData(url + "&page=" + 1, ACCESS_REFRESH);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                } else {// 有网络
                    // With totalPage 3 and currentVisPage 3 no request is sent; only the pull
                    // indicator is stopped.
                    if ((currentVisPage + 1) <= totalPage) {
                        // 加载更多
                        int requestPage = currentVisPage + 1;// 请求的页码
                        AsynFillData(url + "&page=" + requestPage, ACCESS_LOADMORE);
                    } else {
                        onLoadCompleted();
                    }
                }
            }
        });

    }

    /**
     * Runs on the main thread and reads guideListGuideInfo, which onPostExecute stores just before
     * sending the message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH__SUCCESS:
                    // A false status or an empty list leaves the shown pages and all counters
                    // unchanged.
                    if (guideListGuideInfo.isStatus()) {
                        guidesInfo = (ArrayList<GuideListGuide>) guideListGuideInfo.getList();
                        if (guidesInfo.size() > 0) {// 有内容
                            pagesInfo.clear();
                            pagesInfo.add(guidesInfo);
                            singlePageItemCount = guidesInfo.size();
                            currentTotalItem = singlePageItemCount;// 单页条目总数
                            mAdapter.notifyDataSetChanged();
                            onLoadCompleted();// 刷新、加载完成
                            // 计算内容总数
                            totalCount = guideListGuideInfo.getCount();
                            // 计算页码总数
                            totalPage = totalCount % singlePageItemCount == 0 ? totalCount / singlePageItemCount : totalCount / singlePageItemCount + 1;
                            //当前可见页重置为1
                            currentVisPage = 1;
                        }
                    }
                    break;
                case LOADMORE_SUCCESS:
                    if (guideListGuideInfo.isStatus()) {
                        guidesInfo = (ArrayList<GuideListGuide>) guideListGuideInfo.getList();
                        if (guidesInfo.size() > 0) {// 有内容
                            // Appended after the earlier pages; the adapter's position math
                            // assumes each page has singlePageItemCount items.
                            pagesInfo.add(guidesInfo);
                            onLoadCompleted();// 刷新、加载完成
                            // 累加当前可见页面--必须<=总页数
                            currentVisPage++;
                            // 计算当前可见条目总数
                            currentTotalItem = 0;
                            for (ArrayList<GuideListGuide> pageInfo : pagesInfo) {
                                currentTotalItem += pageInfo.size();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_guides_list_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * myTask keeps only the latest task, which is the one stopTask cancels.
     */
    private void AsynFillData(final String url, final int accessType) {
        myTask = new MyHttpTask<String, Boolean>() {

            private SearchEngine SearchEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                // The engine instance is kept in the field so onPostExecute reads the parsed
                // result from the same object. Success here only means guideGuidesInfo returned
                // non-null.
                SearchEngine = BeanFactory.getImpl(SearchEngine.class);
                if (SearchEngine.guideGuidesInfo(params[0]) != null) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the UI thread; on failure only the pull indicator is stopped.
                if (result) {
                    guideListGuideInfo = SearchEngine.getGuideListInfo();
                    if (guideListGuideInfo != null) {
                        if (accessType == ACCESS_REFRESH) {
                            handler.sendEmptyMessage(REFRESH__SUCCESS);
                        } else if (accessType == ACCESS_LOADMORE) {
                            handler.sendEmptyMessage(LOADMORE_SUCCESS);
                        }
                    }
                }
                // Called on every outcome so the indicator stops even on failure or a null result;
                // on success the handler calls it again.
                onLoadCompleted();
                super.onPostExecute(result);
            }
        };
        myTask.execute(url);
    }

    @Override
    protected void stopTask() {
        // Cancels the latest request, allowing interruption, and drops the reference.
        if (myTask != null) {
            myTask.cancel(true);
        }
        myTask = null;
    }

    /**
     * 刷新、加载更多结束
     */
    private void onLoadCompleted() {
        pullToRefreshGridView.onRefreshComplete();
    }

    private class GuidesAdapter extends BaseAdapter {

        /**
         * Created on first use for the author's face image and reused for every row after that.
         */
        private DisplayImageOptions opts = null;

        private DisplayImageOptions getOptions() {
            if (opts == null) {
                opts = ImageLoaderUtil.getCircleHeaderOption(90);
            }
            return opts;
        }

        @Override
        public int getCount() {
            // Stays 0 until a refresh succeeds, so getView never divides by a zero
            // singlePageItemCount.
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
            View view = null;
            SmartImageView siv_guide = null;
            SmartImageView siv_creater = null;
            TextView tv_activity = null;
            TextView tv_title = null;
            TextView tv_author = null;

            // 当前条目实际位置--在position变量基础上类推
            int currentPosAtPag = position / singlePageItemCount;// 当前条目位于第几页
            // Same mapping as the click listener, so a cell and its click resolve to the same
            // item.
            int mPosition = position % singlePageItemCount;// 当前条目位于本页里面的第几条

            // A recycled view already holds its child views in a ViewHolder tag, so findViewById
            // runs only for newly inflated rows.
            if (convertView != null) {
                view = convertView;
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                siv_guide = viewHolder.siv_guide;
                siv_creater = viewHolder.siv_creater;
                tv_activity = viewHolder.tv_activity;
                tv_title = viewHolder.tv_title;
                tv_author = viewHolder.tv_author;
            } else {
                view = View.inflate(context, R.layout.crafter_guide_list_item, null);
                siv_guide = (SmartImageView) view.findViewById(R.id.siv_guide_cover);
                siv_creater = (SmartImageView) view.findViewById(R.id.siv_creater_header);
                tv_title = (TextView) view.findViewById(R.id.tv_guide_title);
                tv_author = (TextView) view.findViewById(R.id.tv_guide_creater);
                tv_activity = (TextView) view.findViewById(R.id.tv_guide_interact);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.tv_activity = tv_activity;
                viewHolder.siv_guide = siv_guide;
                viewHolder.tv_author = tv_author;
                viewHolder.tv_title = tv_title;
                viewHolder.siv_creater = siv_creater;
                view.setTag(viewHolder);
            }

            GuideListGuide guideInfo = null;
            // 判断取值范围，以免出现越界情况
            if (mPosition < pagesInfo.get(currentPosAtPag).size()) {
                guideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
            }
            if (guideInfo != null) {
                siv_guide.setImageUrl(guideInfo.getHost_pic(), angleSize);
                tv_activity.setText("人气" + guideInfo.getView() +
                        "/收藏" + guideInfo.getCollect() +
                        "/评论" + guideInfo.getComment());
                tv_title.setText(guideInfo.getSubject());
                tv_author.setText(guideInfo.getUser_name());
                siv_creater.setImageUrl(guideInfo.getFace_pic(), getOptions());
            }

            // Set on every bind so that both new and recycled covers get the height computed in
            // initData.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            siv_guide.setLayoutParams(params);
            return view;
        }

    }

    /**
     * Holds one grid row's child views, stored as the row's tag.
     */
    static class ViewHolder {
        SmartImageView siv_guide;
        SmartImageView siv_creater;
        TextView tv_title;
        TextView tv_author;
        TextView tv_activity;
    }

}
