/*
 * Shows a paged feed of activity entries, either the user's own or friends', in a pull-to-refresh
 * list. At start it reuses a response cached in GloableParams, picked by activityType; if there is
 * none and the network is up, it fetches the first page from constantUrl. AsynFillData runs a
 * background request through ActivityEngine and posts a message to handler. The handler stores
 * each received page as an inner list of pagesActivityAllInfo, updates the page and item counters,
 * and notifies the adapter. The adapter maps each flat row position to a page and an index within
 * it, then builds the row's picture area according to the entry's type.
 */
package com.selbemex.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.ActivityEngine;
import com.selbemex.pbean.ActivityChildToAll;
import com.selbemex.pbean.ActivityFollow;
import com.selbemex.pbean.ActivityGuide;
import com.selbemex.pbean.ActivityToAllInfo;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.ListViewEmptyUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.TextViewHelperActi;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityActivity;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动态
 */
public class FragmentActivityToAll extends BaseFragment {
    /**
     * Request kinds passed through AsynFillData so that onPostExecute knows which handler message
     * to send; the values only need to differ from each other.
     */
    private final int ACCESS_REFRESH = 99;//刷新
    private final int ACCESS_LOADMORE = 98;//加载更多
    private SmartListView1 slv;
    private String url;//链接地址
    private String constantUrl;//标准链接地址
    /**
     * Holds only the most recently started request, because each AsynFillData call replaces it;
     * stopTask can cancel only that one.
     */
    private BaseFragment.MyHttpTask<String , Boolean> task;
    /**
     * Latest response, shared between the background task (which writes it) and handler (which
     * reads it); initData may also fill it from the GloableParams cache.
     */
    private ActivityToAllInfo activityInfo;
    /**
     * Handler message codes: 1 replaces the list with a first page, 3 appends a further page.
     */
    private final int REFRESH_ACTIVITY_ALL_SUCCESS = 1;
    private final int LOADMORE_ACTIVITY_ALL_SUCCESS = 3;
    /**
     * Set only on refresh, so it always holds the first page's entries.
     */
    protected ArrayList<ActivityChildToAll> activityList;//动态列表
    private GuidesAdapter mAdapter;
    private final String ACTIVITY_CONTENT_FOLLOW = "follow";//关注的
    private final String ACTIVITY_CONTENT_COURSE = "course";//课程
    private final String ACTIVITY_CONTENT_OPUS = "opus";//作品
    private final String ACTIVITY_CONTENT_OTHER = "other";//其它
    /**
     * Number of pages loaded so far; reset to 1 on refresh and raised by one after each non-empty
     * load-more, so the next request asks for page currentVisPage + 1.
     */
    private int currentVisPage = 1;//当前可视页
    /**
     * Sum of the sizes of all inner lists in pagesActivityAllInfo, returned as the adapter's
     * count; it must be recomputed whenever pages change, or getView gets positions that
     * getCurrentPos cannot map.
     */
    private int currentTotalItem = 0;//总item数
    /**
     * Total page count reported by the last successful refresh; load-more stops requesting once
     * currentVisPage reaches it.
     */
    private int activityAllPage = 0;//总页数
    /**
     * One inner list per loaded page, in request order; index 0 is always the first page.
     */
    private ArrayList<ArrayList<ActivityChildToAll>> pagesActivityAllInfo;//二维动态数据
    /**
     * Reused map of analytics event parameters, cleared before each guide click so that values
     * from an earlier click do not carry over.
     */
    private HashMap<String, String> statisicsMap;//统计数据

    /**
     * Decides which GloableParams cache is read in initData and written after a refresh; any value
     * other than 0 or 1 uses no cache and always fetches.
     */
    private int activityType;//0我的动态;1朋友动态

    @Override
    public View getfragView(LayoutInflater inflater) {
        // Inflated with a null parent; the base class receives the view through the return value.
        view = inflater.inflate(R.layout.crafter_fragment_activity_toall, null);
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() is null when the fragment was created without a bundle, and then this
        // line throws; the caller must supply "constantUrl", while "activityType" falls back to 0.
        constantUrl = this.getArguments().getString("constantUrl");
        activityType = this.getArguments().getInt("activityType", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Created here because the handler appends to this list; a refresh message handled before
        // initData runs would fail.
        pagesActivityAllInfo = new ArrayList<ArrayList<ActivityChildToAll>>();
        // Picks the cached response for this feed type, so switching back to the feed shows data
        // without a new request.
        if (activityType == 0){
            activityInfo = GloableParams.activityInfo;
        }else if (1 == activityType){
            activityInfo = GloableParams.activityFriendInfo;
        }
        // A cached response goes through the same handler path as a fresh refresh, with no network
        // call; the cache is only replaced by a later pull-to-refresh.
        if(activityInfo != null){
            handler.sendEmptyMessage(REFRESH_ACTIVITY_ALL_SUCCESS);
        } else if (NetUtil.cheackNet(context)) {
            // Shows the refreshing indicator before the request; the handler or a failed request
            // clears it through onLoadCompleted. This uses slv, so initView must already have run.
            slv.setRefreshingState();
            url = constantUrl;
            AsynFillData(url, ACCESS_REFRESH);
        }
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initView() {
        slv = (SmartListView1) findViewById(R.id.slv_fragment_activity);
        slv.setPullRefreshEnable(true);
        if (1 == activityType){
            // Only the friend feed gets an empty-state view with a message.
            ListViewEmptyUtil.setListEmptyView(context, slv, R.string.message_friend_empty_text, true);
        }
        mAdapter = new GuidesAdapter();
        slv.setAdapter(mAdapter);
        // A fully transparent selector, so tapping a row draws no highlight.
        slv.setSelector(new ColorDrawable(0));//点击去掉listitem黄色背景

    }
    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        slv.setXListViewListener(new SmartListView1.IXListViewListener() {

            @Override
            public void onRefresh() {
                // When offline, stop the indicators right away so the pull spinner does not hang.
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                    return;
                }
                // A refresh always requests the bare constantUrl with no page parameter, so it
                // reloads the first page.
                String url = constantUrl;
                AsynFillData(url, ACCESS_REFRESH);
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                    return;
                }
                // 如果currentVisPage + 1 == 总页数，这时加载显示最后一页数据
                if (currentVisPage + 1 <= activityAllPage) {
                    // Example: after a refresh with activityAllPage = 3 and currentVisPage = 1,
                    // this requests page 2; once that succeeds currentVisPage becomes 2 and the
                    // next pull requests page 3; after that 3 + 1 > 3, so load-more is switched
                    // off.
                    int requestPage = currentVisPage + 1;
                    String url = constantUrl + "&page=" + requestPage;
                    AsynFillData(url, ACCESS_LOADMORE);
                    return;
                }
                // No pages remain, so the footer is disabled until a refresh reports more than one
                // page.
                onLoadCompleted();
                slv.setPullLoadEnable(false);
            }
        });
    }



    /**
     * Starts one HTTP request for url and, on success, hands the parsed response to handler with
     * the message that matches accessType; only the latest task is kept in the task field.
     */
    private void AsynFillData(final String url, final int accessType) {
        task = new MyHttpTask<String , Boolean>(){
            private ActivityEngine activityEngine;
            @Override
            protected Boolean  doInBackground(String... params) {
                // The engine is kept on the task so that onPostExecute can read the parsed
                // response from the same instance that made the request.
                activityEngine = BeanFactory.getImpl(ActivityEngine.class);
                return activityEngine.requestActivityInfo(params[0])? true:false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(result){
                    LogUtil.i(TAG, "动态信息返回成功");
                    // The shared field is written before the message is sent, because the handler
                    // reads activityInfo rather than the message itself.
                    activityInfo = activityEngine.getActivityToAllInfo();
                    if (accessType == ACCESS_REFRESH) {
                        handler.sendEmptyMessage(REFRESH_ACTIVITY_ALL_SUCCESS);
                    } else if (accessType == ACCESS_LOADMORE) {
                        handler.sendEmptyMessage(LOADMORE_ACTIVITY_ALL_SUCCESS);
                    }
                }else {
                    // On a failed request only the indicators stop; the pages already loaded and
                    // the counters stay as they were.
                    onLoadCompleted();

                }
                super.onPostExecute(result);
            }
        };
        task.execute(url);
    }

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * constructs the fragment; the background task only reaches it from onPostExecute.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case REFRESH_ACTIVITY_ALL_SUCCESS:
                    if (activityInfo != null) {
                        if (activityInfo.isStatus()) {// 数据返回成功状态
                            // A response with zero total pages changes nothing on screen; the old
                            // pages stay and only the indicators stop.
                            if (activityInfo.getTotalPages() > 0) {
                                // Stores the fresh response as the cache for this feed type, so
                                // initData can show it the next time without a request.
                                if (activityType == 0){
                                    GloableParams.activityInfo = activityInfo;
                                }else if (1 == activityType){
                                    GloableParams.activityFriendInfo = activityInfo;
                                }
                                activityList = (ArrayList<ActivityChildToAll>) activityInfo.getList();
                                // Clear, then add, so a refresh always leaves exactly one page and
                                // drops any pages loaded through load-more.
                                pagesActivityAllInfo.clear();
                                pagesActivityAllInfo.add(activityList);
                                activityAllPage = activityInfo.getTotalPages();
                                // The load-more footer is offered only when the server reports a
                                // second page.
                                if (activityAllPage > 1) {
                                    slv.setPullLoadEnable(true);
                                } else {
                                    slv.setPullLoadEnable(false);
                                }
                                currentVisPage = 1;
                                // Resets the item count to the first page's size, which keeps it
                                // equal to the total of pagesActivityAllInfo, now a single page.
                                currentTotalItem = activityInfo.getList().size();
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {// 数据返回失败
                            // A not-logged-in reply opens the login screen only when the host's
                            // current position is not 0; the cast requires the host activity to be
                            // an ActivityActivity.
                            if ("未登录".equals(activityInfo.getMsg())){
                                if((( ActivityActivity)getActivity()).getCurrentPosition() != 0){
                                    Login.gotoLogin((Activity) context , true);
                                }
                            }
                        }
                    }
                    onLoadCompleted();
                    break;

                case LOADMORE_ACTIVITY_ALL_SUCCESS:
                    // An empty page appends nothing and leaves currentVisPage unchanged, so the
                    // next load-more asks for the same page again.
                    if (activityInfo != null && activityInfo.getList().size() > 0) {
                        pagesActivityAllInfo.add((ArrayList<ActivityChildToAll>) activityInfo.getList());
                        onLoadCompleted();
                        currentVisPage++;
                        // Recounts across all pages, not just the new one; for example, pages of
                        // 20, 20 and 7 entries give 47 rows.
                        currentTotalItem = 0;
                        for (ArrayList<ActivityChildToAll> pageInfo : pagesActivityAllInfo){
                            currentTotalItem = currentTotalItem + pageInfo.size();
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        onLoadCompleted();
                    }
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * Presents the pages as one flat list of rows and builds each row's content when it is
     * displayed.
     */
    private class GuidesAdapter extends BaseAdapter {
        private Intent intent;

        @Override
        public int getCount() {
            // The row count comes only from currentTotalItem, so the list grows only when the
            // handler updates that field.
            return currentTotalItem;
        }

        @Override
        public Object getItem(int position) {
            // Always null; row data is read straight from pagesActivityAllInfo by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Converts the flat position to {page index, index within page}; the result is null
            // only when the position is past all loaded entries.
            int[] posiInfo = getCurrentPos(pagesActivityAllInfo, position);
            if (posiInfo == null) {
                view = null;
            } else {
                SmartImageView siv_header;
                TextView tv_name;
                TextView tv_time;
                RelativeLayout rl_container;
                // Recycled rows keep their child views in a ViewHolder tag; the picture container
                // is emptied and the header click removed because the old row may hold another
                // entry's views and listener.
                if (convertView != null) {
                    view = convertView;
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    siv_header = viewHolder.siv_header;
                    tv_name = viewHolder.tv_name;
                    tv_time = viewHolder.tv_time;
                    rl_container = viewHolder.rl_container;
                    rl_container.removeAllViews();
                    siv_header.setOnClickListener(null);
                } else {
                    view = View.inflate(context, R.layout.crafter_activity_item, null);

                    siv_header = (SmartImageView) view.findViewById(R.id.siv_activity_header);
                    tv_name = (TextView) view.findViewById(R.id.tv_activity_name);
                    tv_time = (TextView) view.findViewById(R.id.tv_time);
                    rl_container = (RelativeLayout) view.findViewById(R.id.rl_activity_pics_container);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.siv_header = siv_header;
                    viewHolder.rl_container = rl_container;
                    viewHolder.tv_time = tv_time;
                    viewHolder.tv_name = tv_name;
                    view.setTag(viewHolder);
                }
                // 设置值
                ActivityChildToAll activityInfo = null;
                // Fetches the entry from its page; the local activityInfo here is a row entry and
                // hides the response field of the same name.
                if (posiInfo[1] < pagesActivityAllInfo.get(posiInfo[0]).size()){
                    activityInfo = pagesActivityAllInfo.get(posiInfo[0]).get(posiInfo[1]);
                }
                final String userId ;
                if (activityInfo != null) {
                    siv_header.setImageUrl(activityInfo.getHead_pic(), ImageLoaderUtil.getHeaderOption());
                    tv_time.setText(activityInfo.getTimeline());
                    tv_name.setText(TextViewHelperActi.getResult(getActivity(), activityInfo.getEvent()));
                    tv_name.setMovementMethod(LinkMovementMethod.getInstance());
                    userId = activityInfo.getUser_id();
                    // The header gets a click listener only when a user id is present, so a
                    // recycled row with no id ends up with no header click.
                    if (userId != null && !"".equals(userId)){
                        siv_header.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (userId != null){
                                    GoToOtherHome.goToUserHome(getActivity(), userId );//跳转用户主页
                                }
                            }
                        });
                    }
                }

                // The entry's type string chooses one of four layouts for the picture container;
                // any other string falls through to the last branch.
                if (ACTIVITY_CONTENT_FOLLOW.equals(activityInfo.getType())){//关注
                    // Follow entries list the followed users: one 67dp-high child row each, with
                    // avatar, name and course count, and each opens that user's home page when it
                    // has an id.
                    ArrayList<ActivityFollow> followsInfo = (ArrayList<ActivityFollow>) activityInfo.getFollow();
                    View usersView = inflater.inflate(R.layout.crafter_activity_pic_element_user, null);
                    LinearLayout followsView = (LinearLayout) usersView.findViewById(R.id.ll_user_container);
                    for (ActivityFollow follow :followsInfo){
                        RelativeLayout followsViewChild = (RelativeLayout) inflater.inflate(R.layout.crafter_activity_pic_element_user_child, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 67));
                        followsViewChild.setLayoutParams(params);
                        SmartImageView siv_follow = (SmartImageView) followsViewChild.findViewById(R.id.siv_activity_users_child);
                        TextView tv_followName = (TextView) followsViewChild.findViewById(R.id.tv_activity_user_name);
                        TextView tv_introduce = (TextView) followsViewChild.findViewById(R.id.tv_user_introduce);
                        siv_follow.setImageUrl(follow.getHead_pic(), ImageLoaderUtil.getHeaderOption());
                        tv_followName.setText(follow.getUser_name());
                        tv_introduce.setText(follow.getCourse_count());
                        followsView.addView(followsViewChild);
                        final String userId1 = follow.getUser_id();
                        if (userId1 != null && !"".equals(userId1)){
                            followsViewChild.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GoToOtherHome.goToUserHome(getActivity(), userId1);//跳转用户主页
                                }
                            });
                        }
                    }
                    rl_container.addView(usersView);
                } else if (ACTIVITY_CONTENT_COURSE.equals(activityInfo.getType())){
                    final ArrayList<ActivityGuide> guidesInfo = (ArrayList<ActivityGuide>) activityInfo.getCourse();
                    // A course with exactly one guide shows one large picture; any other count
                    // uses the two-column grid below.
                    if (guidesInfo.size() == 1){
                        View courseOne = inflater.inflate(R.layout.crafter_activity_pic_element_one, null);
                        SmartImageView siv_course = (SmartImageView) courseOne.findViewById(R.id.siv_activity_pics_one);
                        siv_course.setImageUrl(guidesInfo.get(0).getHost_pic());
                        rl_container.addView(courseOne);
                        // Visible guides log an analytics event with the guide's id and title and
                        // then open the guide; hidden ones only show a toast.
                        if(guidesInfo.get(0).isVisible()) {
                            siv_course.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(statisicsMap == null) {
                                        statisicsMap = new HashMap<>();
                                    }else{
                                        statisicsMap.clear();
                                    }
                                    statisicsMap.put("guide_id", guidesInfo.get(0).getHand_id());
                                    statisicsMap.put("guide_title", guidesInfo.get(0).getSubject());
                                    MobclickAgent.onEvent(getActivity(), "DynamicGotoDetailClickCount", statisicsMap);
                                    OpenGuideTools.openGuide(getActivity(), guidesInfo.get(0).getHand_id());
                                }
                            });
                        } else {
                            siv_course.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.showToastReal(getActivity(), "很抱歉,请到网站查看详情", 0);
                                }
                            });
                        }
                    }else{
                        LinearLayout ll_container = (LinearLayout) inflater.inflate(R.layout.crafter_activity_pic_element_many, null);
                        LinearLayout ll_contanierLeft = (LinearLayout) ll_container.findViewById(R.id.ll_activity_pics_left);
                        LinearLayout ll_contanierRight = (LinearLayout) ll_container.findViewById(R.id.ll_activity_pics_right);
                        for (int i = 0; i < guidesInfo.size(); i++){
                            final ActivityGuide activityGuideInfo = guidesInfo.get(i);
                            RelativeLayout coursesOne = (RelativeLayout) inflater.inflate(R.layout.crafter_activity_pic_element_many_child, null);
                            // Each grid cell is 126dp square, converted to pixels for the current
                            // screen density.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 126), DensityUtil.dip2px(context, 126));
                            coursesOne.setLayoutParams(params);
                            SmartImageView siv_course = (SmartImageView) coursesOne.findViewById(R.id.siv_activity_pics_child);
                            siv_course.setImageUrl(activityGuideInfo.getHost_pic());
                            if (guidesInfo.get(i).isVisible()) {
                                siv_course.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(statisicsMap == null) {
                                            statisicsMap = new HashMap<>();
                                        }else{
                                            statisicsMap.clear();
                                        }
                                        statisicsMap.put("guide_id", activityGuideInfo.getHand_id());
                                        statisicsMap.put("guide_title", activityGuideInfo.getSubject());
                                        MobclickAgent.onEvent(getActivity(), "DynamicGotoDetailClickCount", statisicsMap);
                                        OpenGuideTools.openGuide(getActivity(), activityGuideInfo.getHand_id());
                                    }
                                });
                            } else {
                                siv_course.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.showToastReal(getActivity(), "很抱歉,请到网站查看详情", 0);
                                    }
                                });
                            }
                            // Even indexes go to the left column and odd indexes to the right; for
                            // example, 5 guides give left 0, 2, 4 and right 1, 3.
                            if (i % 2 == 0){
                                ll_contanierLeft.addView(coursesOne);
                            }else{
                                ll_contanierRight.addView(coursesOne);
                            }
                        }
                        rl_container.addView(ll_container);
                    }
                } else if (ACTIVITY_CONTENT_OPUS.equals(activityInfo.getType())){
                    // Opus entries use the same single and grid layouts as courses, but only
                    // hidden items get a click handler (a toast); visible items get no click
                    // handler in this adapter.
                    final ArrayList<ActivityGuide> guidesInfo = (ArrayList<ActivityGuide>) activityInfo.getOpus();
                    if (guidesInfo.size() == 1){
                        View courseOne = inflater.inflate(R.layout.crafter_activity_pic_element_one, null);
                        SmartImageView siv_course = (SmartImageView) courseOne.findViewById(R.id.siv_activity_pics_one);
                        siv_course.setImageUrl(guidesInfo.get(0).getHost_pic());
                        rl_container.addView(courseOne);
                        if(!guidesInfo.get(0).isVisible()) {
                            siv_course.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.showToastReal(getActivity(), "很抱歉,请到网站查看详情", 0);
                                }
                            });
                        }
                    }else{
                        LinearLayout ll_container = (LinearLayout) inflater.inflate(R.layout.crafter_activity_pic_element_many, null);
                        LinearLayout ll_contanierLeft = (LinearLayout) ll_container.findViewById(R.id.ll_activity_pics_left);
                        LinearLayout ll_contanierRight = (LinearLayout) ll_container.findViewById(R.id.ll_activity_pics_right);
                        for (int i = 0; i < guidesInfo.size(); i++){
                            RelativeLayout coursesOne = (RelativeLayout) inflater.inflate(R.layout.crafter_activity_pic_element_many_child, null);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 126), DensityUtil.dip2px(context, 126));
                            coursesOne.setLayoutParams(params);
                            SmartImageView siv_course = (SmartImageView) coursesOne.findViewById(R.id.siv_activity_pics_child);
                            siv_course.setImageUrl(guidesInfo.get(i).getHost_pic());
                            if (i % 2 == 0){
                                ll_contanierLeft.addView(coursesOne);
                            }else{
                                ll_contanierRight.addView(coursesOne);
                            }
                            if(!guidesInfo.get(i).isVisible()) {
                                siv_course.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.showToastReal(getActivity(), "很抱歉,请到网站查看详情", 0);
                                    }
                                });
                            }
                        }
                        rl_container.addView(ll_container);
                    }
                } else if (ACTIVITY_CONTENT_OTHER.equals(activityInfo.getType())){
                    // Other entries show the entry's head picture in the single layout, and a tap
                    // only shows a toast.
                    View otherOne = inflater.inflate(R.layout.crafter_activity_pic_element_one, null);
                    SmartImageView siv_other = (SmartImageView) otherOne.findViewById(R.id.siv_activity_pics_one);
                    siv_other.setImageUrl(activityInfo.getHead_pic(), ImageLoaderUtil.getHeaderOption());
                    rl_container.addView(otherOne);
                    siv_other.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.showToastReal(getActivity(), "很抱歉,请到网站查看详情", 0);
                        }
                    });
                } else {
                    // Unknown types show the launcher icon as a background, with no click handler.
                    View unknownOne = inflater.inflate(R.layout.crafter_activity_pic_element_one, null);
                    SmartImageView siv_unknown = (SmartImageView) unknownOne.findViewById(R.id.siv_activity_pics_one);
                    siv_unknown.setBackgroundResource(R.drawable.ic_launcher);
                    rl_container.addView(unknownOne);
                }
            }
            return view;
        }

        /**
         * Walks the pages, keeping a running total of sizes, until the total passes position.
         * Example with pages of 20, 20 and 7 entries and position 25: after page 0 the total is 20
         * (19 < 25); after page 1 it is 40 (39 >= 25), giving page 1 and index 20 - (40 - 25) = 5.
         * A position of 47 or more returns null.
         */
        private int[] getCurrentPos(ArrayList<ArrayList<ActivityChildToAll>> pagesActivityAllInfo, int position){
            int[] result = new int[2];
            int count = 0;
            int currentPage = 0;
            for (ArrayList<ActivityChildToAll> page : pagesActivityAllInfo){
                count = count + page.size();
                if (count - 1 >= position){
                    result[0] = currentPage;
                    result[1] = page.size() - (count - position);
                    return result;
                }
                currentPage ++;
            }
            result = null;
            return result;
        }
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById calls.
     */
    static class ViewHolder {
        SmartImageView siv_header;
        TextView tv_name;
        TextView tv_time;
        RelativeLayout rl_container;
    }

    @Override
    public void onfragResume() {
    }

    @Override
    public void onfragPause() {
    }

    /**
     * 加载完成
     */
    private void onLoadCompleted() {
        // Stops both indicators whichever one was running, so every request path can end with this
        // single call.
        slv.stopRefresh();
        slv.stopLoadMore();
    }
    @Override
    protected void stopTask() {
        // Cancels the latest request, interrupting it if it is running, and drops the reference so
        // that repeated calls do nothing.
        if(task != null){
            task.cancel(true);
            task = null;
        }
    }
}
