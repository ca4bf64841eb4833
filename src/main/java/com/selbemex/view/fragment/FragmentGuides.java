/*
 * Shows a pull-to-refresh grid of guides fetched page by page from a URL built from the fragment's
 * arguments. initData and the two pull listeners start a background request through AsynFillData.
 * When that request succeeds, its onPostExecute stores the parsed result in guideListGuideInfo and
 * posts a message to the handler. On refresh the handler replaces the page list, and on load-more
 * it appends a page, then recomputes the item count the adapter reports. The adapter maps each
 * grid position to a page and an index inside it, using the size of the first page as the page
 * size.
 */
package com.selbemex.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;

/**
 * 攻略列表的实现类
 */
public class FragmentGuides extends BaseFragment {
    /**
     * Request kinds passed to AsynFillData; they only choose which handler message is sent after a
     * successful request.
     */
    private final int ACCESS_REFRESH = 99;// 刷新数据
    private final int ACCESS_LOADMORE = 98;// 上拉加载更多
    /**
     * Message codes handled by the handler.
     */
    private final int REFRESH__SUCCESS = 0;// 刷新成功
    private final int LOADMORE_SUCCESS = 1;// 加载更多成功
    /**
     * Corner size passed together with the cover image URL to SmartImageView.
     */
    private final int angleSize = 15;

    private String type;
    private String url;
    /**
     * The list from the latest successful response; it is also the list stored as the newest page
     * in pagesInfo.
     */
    protected ArrayList<GuideListGuide> guidesInfo;

    private int totalCount = 0;
    private int totalPage = 0;
    /**
     * Number of the last page loaded; starts at 1 and is reset to 1 by each successful refresh.
     */
    private int currentVisPage = 1;
    /**
     * Sum of the sizes of all loaded pages; the adapter reports it as its count.
     */
    private int currentTotalItem;
    /**
     * Size of the first page from the latest refresh, used as the page size for totalPage and for
     * position mapping; it is only set when that page is non-empty, so the divisions that use it
     * never see zero after a refresh.
     */
    private int singlePageItemCount = 0;
    private int marginSide;
    private int itemHeight;

    private GuidesAdapter mAdapter;
    private GuideListGuideInfo guideListGuideInfo;
    private MyHttpTask<String, Boolean> myTask = null;
    private PullToRefreshGridView pullToRefreshGridView = null;
    private GridView mGridView = null;

    /**
     * One list per loaded page in request order, so index i holds page i+1.
     */
    private ArrayList<ArrayList<GuideListGuide>> pagesInfo;
    /**
     * 处理刷新和加载更多的请求结果
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case REFRESH__SUCCESS:
                    // A response with a false status changes nothing here; the pull indicator has
                    // already been stopped by onPostExecute.
                    if (guideListGuideInfo.isStatus()) {
                        guidesInfo = (ArrayList<GuideListGuide>) guideListGuideInfo.getList();
                        int size = guidesInfo.size();
                        if (size > 0) {
                            pagesInfo.clear();
                            pagesInfo.add(guidesInfo);
                            singlePageItemCount = size;
                            currentTotalItem = singlePageItemCount;
                            mAdapter.notifyDataSetChanged();
                            totalCount = guideListGuideInfo.getCount();
                            // Ceiling division: with 45 guides and a first page of 20, 45 % 20 =
                            // 5, so totalPage = 2 + 1 = 3; with 40 guides it is exactly 2.
                            totalPage = totalCount % singlePageItemCount == 0 ? totalCount
                                    / singlePageItemCount
                                    : totalCount / singlePageItemCount + 1;
                            currentVisPage = 1;
                        }
                    }
                    break;
                case LOADMORE_SUCCESS:

                    if (guideListGuideInfo.isStatus()) {
                        guidesInfo = (ArrayList<GuideListGuide>) guideListGuideInfo.getList();
                        if (guidesInfo.size() > 0) {
                            pagesInfo.add(guidesInfo);
                            currentVisPage = currentVisPage + 1;
                            // Recounts every loaded page rather than adding to the old total;
                            // pages of 20, 20 and 5 give 45.
                            currentTotalItem = 0;
                            for(ArrayList<GuideListGuide> pageInfo : pagesInfo){
                                currentTotalItem += pageInfo.size();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments carrying "type" and "url"; the url is completed in initData.
        Bundle bundle = getArguments();
        type = bundle.getString("type");
        url = bundle.getString("url");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View getfragView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.crafter_guides_list, null);
        return view;
    }

    @Override
    protected void initData() {
        marginSide = DensityUtil.dip2px(context, 11);
        // Cover height is two thirds of the screen width minus an 11dp margin on each side; for
        // example, winWidth 720 with a 22px margin gives (720 - 44) * 2 / 3 = 450.
        itemHeight = ((winWidth - marginSide*2)*2/3);
        pagesInfo = new ArrayList<ArrayList<GuideListGuide>>();
        // The type is appended here once, and page parameters are appended to this value later.
        url = url + "&type=" + type;
        // Without a network there is no initial load, so the grid stays empty until a pull
        // succeeds.
        if (NetUtil.cheackNet(context)) {
            AsynFillData(url, ACCESS_REFRESH);
        }
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initView() {
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gd_frgament_guides);
        mGridView = pullToRefreshGridView.getRefreshableView();
        mAdapter = new GuidesAdapter();
        mGridView.setAdapter(mAdapter);
    }

    /**
     * @param urlStr
     *            <请求地址></>
     * @param accessType
     *            <请求类型 ACCESS_REFRESH 为刷新，ACCESS_LOADMORE 为加载更多></>
     */
    private void AsynFillData(final String urlStr, final int accessType) {
        myTask = new MyHttpTask<String, Boolean>() {
            // Kept as a field because the parsed result is read from the engine in onPostExecute,
            // not from the Boolean that doInBackground returns.
            private SearchEngine SearchEngine;

            @Override
            protected Boolean doInBackground(
                    String... params) {
                SearchEngine = (SearchEngine) BeanFactory.getImpl(SearchEngine.class);
                // Success only means guideGuidesInfo returned non-null; the data is taken from
                // getGuideListInfo afterwards.
                return (SearchEngine.guideGuidesInfo(params[0]) != null) ? true
                        : false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    guideListGuideInfo = SearchEngine
                            .getGuideListInfo();
                    if (guideListGuideInfo != null) {
                        if (accessType == ACCESS_REFRESH)
                            handler.sendEmptyMessage(REFRESH__SUCCESS);
                        else if (accessType == ACCESS_LOADMORE)
                            handler.sendEmptyMessage(LOADMORE_SUCCESS);
                    }
                }
                // Runs whether the request succeeded or not, so the pull indicator always stops.
                onLoadCompleted();
                super.onPostExecute(result);
            }

        };
        myTask.execute(urlStr);
    }

    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        pullToRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        if (!NetUtil
                                .cheackNet(context)) {
                            onLoadCompleted();
                            return;
                        } else {
                            // Refresh asks for page 1 explicitly, while the first load in initData
                            // sends no page parameter.
                            String _url = url + "&page=1";
                            AsynFillData(_url, ACCESS_REFRESH);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        if (!NetUtil
                                .cheackNet(context)) {
                            onLoadCompleted();
                            return;
                        } else {
                            // Only asks for the next page while one remains: with currentVisPage 3
                            // and totalPage 3 no request is made and the indicator just stops.
                            // Before the first successful refresh, totalPage is 0, so load-more
                            // does nothing.
                            if (currentVisPage + 1 <= totalPage) {
                                int requestPage = currentVisPage + 1;
                                String newUrl = url + "&page=" + requestPage;
                                AsynFillData(newUrl,
                                        ACCESS_LOADMORE);
                            } else {
                                onLoadCompleted();
                            }
                        }
                    }
                });
    }

    @Override
    public void onfragResume() {

    }

    @Override
    public void onfragPause() {

    }


    private void onLoadCompleted() {
        pullToRefreshGridView.onRefreshComplete();
    }

    @Override
    public void stopTask() {
        // cancel(true) allows the running background work to be interrupted; the reference is
        // dropped so a later call does nothing.
        if (myTask != null) {
            myTask.cancel(true);
            myTask = null;
        }
    }

    @Override
    public void onDetach() {
        // Drops loaded data when the fragment leaves its activity.
        if (pagesInfo != null) {
            pagesInfo.clear();
        }
        if (guidesInfo != null) {
            guidesInfo.clear();
        }
        guideListGuideInfo = null;

        super.onDetach();
    }

    /**
     * Row views cached on the inflated item through setTag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        SmartImageView siv_guide;
        SmartImageView siv_creater;
        TextView tv_activity;
        TextView tv_title;
        TextView tv_author;
    }

    /**
     * 攻略列表的适配器，按页取出数据
     */
    private class GuidesAdapter extends BaseAdapter {
        private DisplayImageOptions opts = null;

        /**
         * Builds the round header image options once, with argument 90, and reuses them for every
         * row.
         */
        private DisplayImageOptions getOptions() {
            if (opts == null) {
                opts = ImageLoaderUtil.getCircleHeaderOption(90);
            }
            return opts;
        }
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
            // Maps a flat position to a page and an offset: with a page size of 20, position 45
            // becomes page 2, offset 5.
            final int currentPosAtPag = position / singlePageItemCount;
            int mPosition = position % singlePageItemCount;

            View view;
            SmartImageView siv_guide;
            SmartImageView siv_creater;
            TextView tv_activity;
            TextView tv_title;
            TextView tv_author;

            if (convertView != null) {
                view = convertView;
                ViewHolder cache = (ViewHolder) view.getTag();
                siv_guide = cache.siv_guide;
                siv_creater = cache.siv_creater;
                tv_activity = cache.tv_activity;
                tv_title = cache.tv_title;
                tv_author = cache.tv_author;
                // Clears the previous row's listener so that a reused row whose data is missing
                // does not open the guide it showed before.
                view.setOnClickListener(null);
            } else {
                view = View.inflate(context,
                        R.layout.crafter_guide_list_item, null);
                siv_guide = (SmartImageView) view
                        .findViewById(R.id.siv_guide_cover);
                siv_creater = (SmartImageView) view
                        .findViewById(R.id.siv_creater_header);
                tv_title = (TextView) view
                        .findViewById(R.id.tv_guide_title);
                tv_author = (TextView) view
                        .findViewById(R.id.tv_guide_creater);
                tv_activity = (TextView) view
                        .findViewById(R.id.tv_guide_interact);
                ViewHolder cache = new ViewHolder();
                cache.tv_activity = tv_activity;
                cache.siv_guide = siv_guide;
                cache.tv_author = tv_author;
                cache.tv_title = tv_title;
                cache.siv_creater = siv_creater;
                view.setTag(cache);
            }
            GuideListGuide guideInfo = null;
            // If the offset lies past the end of that page, guideInfo stays null and the row's
            // views and listener are left unset.
            if(mPosition < pagesInfo.get(currentPosAtPag).size())
                guideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
            if(guideInfo != null){
                siv_guide.setImageUrl(guideInfo.getHost_pic(),angleSize);
                tv_activity.setText("人气" + guideInfo.getView() + "/收藏" + guideInfo.getCollect() + "/评论"
                        + guideInfo.getComment());
                tv_title.setText(guideInfo.getSubject());
                tv_author.setText(guideInfo.getUser_name());
                siv_creater.setImageUrl(guideInfo.getFace_pic(),getOptions());
            }

            if (guideInfo != null) {
                final String guideId = guideInfo.getHand_id();
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OpenGuideTools.openGuide(getActivity(), guideId);
                    }
                });
            }

            // The cover height from initData is applied each time a row is bound, whether the row
            // is new or recycled.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            siv_guide.setLayoutParams(params);
            return view;
        }

    }
}
