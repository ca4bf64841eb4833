/*
 * Shows paged search results for guides, using the keyword passed in the launching intent.
 * AsynFillData runs a SearchEngine request in the background and stores the parsed result in
 * `searchGuidesInfo`. On success it posts a message to `handler`, which rebuilds the page list on
 * refresh or appends a page on load-more. GuidesAdapter maps each list position to a page and an
 * index in `pagesInfo`, and the item click listener does the same. The pull-to-refresh and
 * load-more callbacks rebuild `paramsMap` and call AsynFillData again, and stopTask cancels the
 * latest request.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selbemex.engine.SearchEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.GuideListGuide;
import com.selbemex.pbean.SearchGuidesInfo;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageLoaderUtil;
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
 * 描述:搜索教程列表页
 */
public class ActivitySearchGuideList extends BaseActivity {

    private SmartListView1 slv;
    private TextView tv_subject;
    private ImageButton bt_back;
    private GuidesAdapter mAdapter;
    private HashMap<String,String> paramsMap;
    /**
     * `searchConent` is the keyword from the intent; every request puts it back into the parameter
     * map.
     */
    private String url, type, value,searchConent;
    private Intent intent;
    private String TAG = "ActivityGuidesList";
    private int marginSide, itemHeight;
    /**
     * Holds only the most recently started request; stopTask cancels that one.
     */
    private MyHttpTask<String, Boolean> runningTask;
    /**
     * REFRESH_SUCCESS and LOADMORE_SUCCESS are handler message codes. ACCESS_REFRESH and
     * ACCESS_LOADMORE tell the task callback which kind of request it served.
     */
    private final int REFRESH_SUCCESS = 0;
    private final int LOADMORE_SUCCESS = 1;
    private final int ACCESS_REFRESH = 99;
    private final int ACCESS_LOADMORE = 98;
    private final int angleSize = 15;
    /**
     * Set after a refresh that returns items; the pull header shows the time elapsed since then.
     */
    protected long lastRefreshTime;
    /**
     * Number of rows the adapter reports: the sum of all loaded page sizes, or 1 when the empty
     * placeholder is shown.
     */
    private int currentTotalItem;

    private int totalCount = 0;
    private int totalPage = 0;
    private int currentVisPage = 1;
    /**
     * Taken from the size of the first page and used as the divisor for all position-to-page math;
     * the adapter reports no item rows until a non-empty refresh sets it.
     */
    private int singlePageItemCount = 0;
    /**
     * When true, the adapter shows a single placeholder row instead of results.
     */
    private boolean isNull = false;

    private ArrayList<GuideListGuide> guidesListInfo; // 每次解析的拿出的数据
    /**
     * Page n is stored at index n-1; item lookups depend on every page before the last holding
     * exactly singlePageItemCount entries.
     */
    private ArrayList<ArrayList<GuideListGuide>> pagesInfo; // 使用二重集合，保存所有的页数内容

    private SearchGuidesInfo searchGuidesInfo;

    @Override
    protected void mySetContentView() {
        setContentView(R.layout.guides_list);
    }

    @Override
    protected void initData() {
        marginSide = DensityUtil.dip2px(context, 11);
        // Cover height is two thirds of the width left after both side margins. For example, with
        // winWidth 1080 and a margin of 33 px: (1080 - 66) * 2 / 3 = 676.
        itemHeight = (winWidth - marginSide * 2) * 2 / 3;
        paramsMap = new HashMap<>();
        pagesInfo = new ArrayList<>();
        intent = getIntent();
        searchConent = intent.getStringExtra("keyword");
        url = "http://www.crafts-app.example/index.php?m=Mob_course&a=search";
        paramsMap.put("keyword",searchConent);
        // slv is dereferenced here and assigned in initView, so initView must run before initData.
        if (NetUtil.cheackNet(context)) {
            slv.setRefreshingState();
            AsynFillData(url, ACCESS_REFRESH,paramsMap);
        } else {
            Utils.showToast(context, getString(R.string.net_out), 0);
        }
    }

    /**
     * Starts a background request and routes the outcome by accessType. A successful status goes
     * to the handler, and any other outcome is shown as a toast with the indicators stopped.
     */
    private void AsynFillData(final String url, final int accessType,final HashMap<String, String> paramsMap) {
        runningTask = new MyHttpTask<String, Boolean>() {
            private SearchEngine searchEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                // The engine is kept in the task's field so onPostExecute reads the parsed result
                // from the same instance that ran the request.
                searchEngine = BeanFactory.getImpl(SearchEngine.class);
                // A non-null return from guideGuidesInfo counts as success; the parsed data is
                // fetched afterwards through getSearchGuidesInfo.
                return searchEngine.guideGuidesInfo(params[0], paramsMap) != null ? true : false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Stored in the activity field because the handler reads it when it processes
                    // the message.
                    searchGuidesInfo = searchEngine.getSearchGuidesInfo();
                    if (accessType == ACCESS_REFRESH) {
                        // A false server status leaves the list untouched and shows the server's
                        // message.
                        if (searchGuidesInfo.isStatus()) {
                            handler.sendEmptyMessage(REFRESH_SUCCESS);
                        } else {
                            PromptManager.closeProgressDialog();
                            onLoadCompleted();
                            Utils.showToastReal(ActivitySearchGuideList.this, searchGuidesInfo.getMsg(), 0);
                        }
                    } else if (accessType == ACCESS_LOADMORE) {
                        if (searchGuidesInfo.isStatus()) {
                            handler.sendEmptyMessage(LOADMORE_SUCCESS);
                        } else {
                            PromptManager.closeProgressDialog();
                            onLoadCompleted();
                            Utils.showToastReal(ActivitySearchGuideList.this, searchGuidesInfo.getMsg(), 0);
                        }
                    }
                } else {
                    // A null result shows a refresh-failed or load-failed toast, depending on the
                    // request kind.
                    if (accessType == ACCESS_REFRESH) {
                        Utils.showToast(ActivitySearchGuideList.this, getString(R.string.refresh_fail), 0);
                    } else {
                        Utils.showToast(ActivitySearchGuideList.this, getString(R.string.load_fail), 0);
                    }
                    PromptManager.closeProgressDialog();
                    onLoadCompleted();
                }
                super.onPostExecute(result);
            }
        };
        runningTask.executeProxy(url);
    }

    /**
     * Created along with the activity, so it handles messages on the main thread, where adapter
     * updates must happen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_SUCCESS:
                    // A refresh replaces all pages with the first page of results.
                    guidesListInfo = (ArrayList<GuideListGuide>) searchGuidesInfo.getList();
                    if (guidesListInfo == null || guidesListInfo.size() < 1) {
                        isNull = true;
                        // An empty result sets the count to 1 so that getView draws the
                        // placeholder row.
                        currentTotalItem=1;
                        mAdapter.notifyDataSetChanged();
                        Utils.showToast(ActivitySearchGuideList.this, getString(R.string.is_null), 0);
                    } else {
                        isNull = false;
                        singlePageItemCount = guidesListInfo.size();
                        totalCount = searchGuidesInfo.getCount();
                        // Ceiling division. For example, 45 results with 20 per page: 45 % 20 = 5,
                        // so totalPage = 2 + 1 = 3.
                        totalPage = totalCount % singlePageItemCount == 0 ? totalCount / singlePageItemCount : totalCount / singlePageItemCount + 1;
                        if (totalPage > 1) {
                            slv.setPullLoadEnable(true);
                        }
                        currentVisPage = 1;
                        // Clearing first drops pages from the earlier search so that page indexes
                        // restart at 0.
                        pagesInfo.clear();
                        pagesInfo.add(guidesListInfo);
                        lastRefreshTime = System.currentTimeMillis();
                        currentTotalItem = singlePageItemCount;
                        mAdapter.notifyDataSetChanged();
                        Utils.showToast(ActivitySearchGuideList.this, getString(R.string.refresh_success), 0);
                    }
                    PromptManager.closeProgressDialog();
                    onLoadCompleted();
                    break;
                case LOADMORE_SUCCESS:
                    guidesListInfo = (ArrayList<GuideListGuide>) searchGuidesInfo.getList();
                    // An empty page means nothing more to load, so pages and counters stay as they
                    // are.
                    if (guidesListInfo == null || guidesListInfo.size() < 1) {
                        Utils.showToast(ActivitySearchGuideList.this, getString(R.string.is_all), 0);
                    } else {
                        pagesInfo.add(guidesListInfo);
                        currentVisPage++;
                        currentTotalItem = 0;
                        // The row count is summed again over all pages because the last page may
                        // be shorter than the others.
                        for (ArrayList<GuideListGuide> pageInfo : pagesInfo) {
                            currentTotalItem += pageInfo.size();
                        }
                        mAdapter.notifyDataSetChanged();
                        Utils.showToast(ActivitySearchGuideList.this, getString(R.string.load_success), 0);
                    }
                    PromptManager.closeProgressDialog();
                    onLoadCompleted();
                    break;
            }
        }
    };

    protected void initTitleView() {
        bt_back = (ImageButton) findViewById(R.id.bt_guides_list_back);
        tv_subject = (TextView) findViewById(R.id.tv_guides_subject);
    }


    protected void initView() {
        slv = (SmartListView1) findViewById(R.id.sl_guides_list);
        slv.setPullRefreshEnable(true);
        mAdapter = new GuidesAdapter();
        slv.setAdapter(mAdapter);
    }


    /**
     * 头部、和尾部都加载完毕
     */
    private void onLoadCompleted() {
        // Both are stopped because either the header or the footer indicator may be active after a
        // request.
        slv.stopRefresh();
        slv.stopLoadMore();
    }

    @Override
    protected void layout() {
    }

    @Override
    protected void setListener() {
        bt_back.setOnClickListener(this);

        slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not treated as an item; later positions are reduced by one to
                // match the adapter positions used in getView.
                if (isNull || position == 0) {
                    return;
                }
                // Example: position 26 becomes 25; with 20 per page that is page 25 / 20 = 1 and
                // index 25 % 20 = 5.
                int currentPosAtPag = (position - 1) / singlePageItemCount; // 获取所在哪个页数区域
                int mPosition = (position - 1) % singlePageItemCount; // 获取在该页中的位置
                GuideListGuide guideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
                OpenGuideTools.openGuide(ActivitySearchGuideList.this, guideInfo.getHand_id());
            }
        });
        slv.setmTimeSetListener(new SmartListView1.TimeSetListener() {
            @Override
            public void onPullToShowHead() {
                // Shows how long ago the last successful refresh happened when the header is
                // pulled.
                String showTime = TimeUtil.getLasttime(lastRefreshTime);
                slv.setRefreshTime(showTime);
            }
        });
        slv.setXListViewListener(new SmartListView1.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                    return;
                }
                // Rebuilds the map without "page", so the first page of results is requested.
                paramsMap.clear();
                paramsMap.put("keyword",searchConent);
                url = "http://www.crafts-app.example/index.php?m=Mob_course&a=search";
                AsynFillData(url, ACCESS_REFRESH,paramsMap);
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.cheackNet(context)) {
                    Utils.showToast(ActivitySearchGuideList.this, getString(R.string.net_out), 0);
                    onLoadCompleted();
                } else if (currentVisPage + 1 <= totalPage) {
                    int requestPage = currentVisPage + 1;
                    paramsMap.clear();
                    paramsMap.put("keyword",searchConent);
                    paramsMap.put("page",""+requestPage);
                    url = "http://www.crafts-app.example/index.php?m=Mob_course&a=search";
                    AsynFillData(url, ACCESS_LOADMORE, paramsMap);
                } else {
                    Utils.showToast(ActivitySearchGuideList.this, getString(R.string.is_all), 0);
                    onLoadCompleted();
                    // Once all pages are loaded, load-more is turned off and later pulls do not
                    // trigger it.
                    slv.setPullLoadEnable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_guides_list_back:
                finish();
                break;
        }
    }

    private class GuidesAdapter extends BaseAdapter {
        private DisplayImageOptions opts = null;

        /**
         * The round header options are built on first use and then kept.
         */
        private DisplayImageOptions getOptions() {
            if (opts == null) {
                opts = ImageLoaderUtil.getCircleHeaderOption(90);
            }
            return opts;
        }

        @Override
        public int getCount() {
            // In the empty state exactly one row, the placeholder, is reported.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (isNull) {
                // The placeholder fills the window height minus 100 dp.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        windHeight - DensityUtil.dip2px(context, 100));
                view = View.inflate(context, R.layout.crafter_search_guide_fail, null);
                view.setLayoutParams(params);
            } else {
                // Same page and index mapping as the click listener, but on raw adapter positions.
                int currentPosAtPag = position / singlePageItemCount;
                int mPosition = position % singlePageItemCount;
                SmartImageView siv_guide, siv_creater;
                TextView tv_activity;
                TextView tv_title;
                TextView tv_author;
                // Only views tagged with a ViewHolder are reused; the placeholder view carries no
                // tag, so an item row is inflated fresh in its place.
                if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                    view = convertView;
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    siv_guide = viewHolder.siv_guide;
                    tv_activity = viewHolder.tv_activity;
                    tv_title = viewHolder.tv_title;
                    tv_author = viewHolder.tv_author;
                    siv_creater = viewHolder.siv_creater;
                } else {
                    view = View.inflate(ActivitySearchGuideList.this, R.layout.crafter_guide_list_item, null);
                    siv_guide = (SmartImageView) view.findViewById(R.id.siv_guide_cover);
                    siv_creater = (SmartImageView) view.findViewById(R.id.siv_creater_header);
                    tv_title = (TextView) view.findViewById(R.id.tv_guide_title);
                    tv_author = (TextView) view.findViewById(R.id.tv_guide_creater);
                    tv_activity = (TextView) view.findViewById(R.id.tv_guide_interact);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.tv_activity = tv_activity;
                    viewHolder.siv_guide = siv_guide;
                    viewHolder.tv_author = tv_author;
                    viewHolder.siv_creater = siv_creater;
                    viewHolder.tv_title = tv_title;
                    view.setTag(viewHolder);
                }
                GuideListGuide guideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
                if (guideInfo != null) {
                    siv_guide.setImageUrl(guideInfo.getHost_pic(), angleSize);
                    // Builds one line from the guide's view, collect and comment counts.
                    tv_activity.setText("人气" + guideInfo.getView() + "/收藏" + guideInfo.getCollect() + "/评论" + guideInfo.getComment());
                    tv_title.setText(guideInfo.getSubject());
                    tv_author.setText(guideInfo.getUser_name());
                    siv_creater.setImageUrl(guideInfo.getFace_pic(), getOptions());
                }
                // The cover height is set on every bind, so reused rows also get itemHeight.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                siv_guide.setLayoutParams(params);
            }
            return view;
        }
    }

    @Override
    public void stopTask() {
        // Cancels the last request with interruption allowed and drops the reference, so a second
        // call does nothing.
        if (runningTask != null) {
            runningTask.cancel(true);
            runningTask = null;
        }
    }

    /**
     * Caches the child views of an item row so that reused rows skip findViewById.
     */
    static class ViewHolder {
        SmartImageView siv_guide, siv_creater;
        TextView tv_title, tv_author, tv_activity;
    }

}
