/*
 * Shows a pull-to-refresh list of activity notifications, with one row per ActivityChildToMe, for
 * a feed URL passed in the "constantUrl" argument. Data comes either from the process-wide cache
 * GloableParams.activityCallMeInfo or from an AsyncTask that asks ActivityEngine to fetch a URL.
 * The task stores the parsed ActivityToMeInfo in the shared field activityInfo and posts a refresh
 * or load-more message to handler. handler replaces or appends to pagesActivityAllInfo, updates
 * the paging id and the load-more switch, clears the unread counter and redraws the adapter. A
 * refresh replaces the list, and a load-more request asks for items after endId.
 */
package com.selbemex.view.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.ActivityEngine;
import com.selbemex.pbean.ActivityChildToMe;
import com.selbemex.pbean.ActivityToMeInfo;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.ListViewEmptyUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.TextViewHelperNoti;
import com.selbemex.view.ActivityActivity;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 被Call记录
 */
public class FragmentActivityToMe extends BaseFragment {
    //访问网络类型
    private final int ACCESS_REFRESH = 99, ACCESS_LOADMORE = 98;
    /**
     * Pull-to-refresh list; both its refresh and load-more callbacks lead to AsynFillData, and
     * every path ends in onLoadCompleted so the spinners stop.
     */
    private SmartListView1 slv;
    private GuidesAdapter mAdapter;
    //网络请求
    private MyHttpTask<String, Boolean> task;
    /**
     * Result handed from the task or the cache to handler, which reads it when the message is
     * processed; each new response overwrites it.
     */
    private ActivityToMeInfo activityInfo;
    private final int REFRESH_ACTIVITY_ALL_SUCCESS = 1, LOADMORE_ACTIVITY_ALL_SUCCESS = 3;
    /**
     * constantUrl is the base feed URL from the arguments; load-more builds its URL from it plus
     * endId.
     */
    private String url, constantUrl;
    // 当前展示的最前面和最后面一个item
    private String firstId, endId;
    //统计代码所传的参数
    private HashMap<String, String> statisicsMap;
    //加载更多
    private int currentVisPage = 1;
    /**
     * Whether load-more has been turned on; a refresh only turns it on once and does not turn it
     * off again.
     */
    private boolean isLoadMoreEnable = false;
    /**
     * False only when initData served the list from memory, so that the first refresh does not
     * reset the unread counter; handler sets it back to true afterwards.
     */
    private boolean isLoadFromNet = true;

    /**
     * Backing list for GuidesAdapter and for row clicks. After a refresh the same object is also
     * published as the global cache, so later appends show up in the cache too.
     */
    private LinkedList<ActivityChildToMe> pagesActivityAllInfo;
    protected List<ActivityChildToMe> activityList;

    @Override
    public View getfragView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.crafter_fragment_activity_tome, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The URL argument is read before super.onCreate; the fragment must be created with
        // arguments containing "constantUrl", otherwise getArguments() is null and this line
        // throws.
        constantUrl = getArguments().getString("constantUrl");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        pagesActivityAllInfo = new LinkedList<ActivityChildToMe>();
        //设置listview空视图
        ListViewEmptyUtil.setListEmptyView(context, slv, R.string.message_me_empty_text, true);
        mAdapter = new GuidesAdapter();
        slv.setAdapter(mAdapter);
        slv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A cached list skips the network: it is wrapped in a successful ActivityToMeInfo and
        // handed to the same refresh branch of handler as a network result.
        if (GloableParams.activityCallMeInfo != null) {//从内存中取值
            activityInfo = new ActivityToMeInfo();
            activityInfo.setList(GloableParams.activityCallMeInfo);
            activityInfo.setStatus(true);
            isLoadFromNet = false;
            handler.sendEmptyMessage(REFRESH_ACTIVITY_ALL_SUCCESS);
        } else {
            // With no cache and no network nothing is requested, and the list keeps its empty
            // view.
            if (NetUtil.cheackNet(context)) {//无内存去找网
                slv.setRefreshingState();
                url = constantUrl;
                AsynFillData(url, ACCESS_REFRESH);
            }
        }
    }

    protected void initTitleView() {
    }

    protected void initView() {
        //时间线
        slv = (SmartListView1) findViewById(R.id.slv_fragment_activity_tome);
        slv.setPullRefreshEnable(true);
    }

    protected void layout() {
    }

    protected void setListener() {
        slv.setXListViewListener(new SmartListView1.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                } else {
                    String url = constantUrl;
                    AsynFillData(url, ACCESS_REFRESH);
                }
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                } else {
                    // Load-more asks the feed for entries after the last shown item by appending
                    // endId to the base URL.
                    String url = constantUrl + "&act=lt&id=" + endId;
                    AsynFillData(url, ACCESS_LOADMORE);
                }
            }
        });


        slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Row 0 is ignored and each later row maps to index position - 1; for example,
                // tapping row 3 opens pagesActivityAllInfo.get(2).
                if (position != 0) {
                    ActivityChildToMe activityChildMe = pagesActivityAllInfo.get(position - 1);
                    // "person" opens a user home and "course" opens a guide, both using
                    // getZhutiid(); any other type only marks the row as read.
                    if ("person".equals(activityChildMe.getType())) {
                        GoToOtherHome.goToUserHome(getActivity(), activityChildMe.getZhutiid());
                    } else  if ("course".equals(activityChildMe.getType())){
                        OpenGuideTools.openGuide(getActivity(), activityChildMe.getZhutiid());
                    }
                    // Setting news to "0" makes getView draw the gray dot for this row on the
                    // redraw that follows.
                    activityChildMe.setNews("0");
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //异步加载数据
    private void AsynFillData(final String url, final int accessType) {
        // doInBackground runs off the main thread and only fetches and parses through
        // ActivityEngine; onPostExecute runs on the main thread and turns the outcome into a
        // handler message.
        task = new MyHttpTask<String, Boolean>() {
            private ActivityEngine activityEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                activityEngine = BeanFactory.getImpl(ActivityEngine.class);
                if (activityEngine.requestActivityInfo(params[0])) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // On success the parsed info is taken from the same engine instance that made the
                // request. accessType picks the message, refresh replacing the list and load-more
                // appending to it. On failure only the spinners stop.
                if (result) {
                    LogUtil.i(TAG, "动态信息返回成功");
                    activityInfo = activityEngine.getActivityToMeInfo();
                    if (accessType == ACCESS_REFRESH) {
                        handler.sendEmptyMessage(REFRESH_ACTIVITY_ALL_SUCCESS);
                    } else if (accessType == ACCESS_LOADMORE) {
                        handler.sendEmptyMessage(LOADMORE_ACTIVITY_ALL_SUCCESS);
                    }
                } else {
                    onLoadCompleted();
                }
                super.onPostExecute(result);
            }
        };
        task.execute(url);
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds the fragment. Every case finishes by calling onLoadCompleted.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ACTIVITY_ALL_SUCCESS:
                    int theGetPageNum;
                    if (activityInfo != null) {
                        if (activityInfo.isStatus()) {
                            // The unread counter is cleared and the title refreshed only for
                            // network results; a cache replay skips this once.
                            if(isLoadFromNet){
                                GloableParams.noReadCountMe = 0;
                                ((ActivityActivity)context).initTitleData();
                            }
                            isLoadFromNet = true;
                            theGetPageNum = activityInfo.getList().size();
                            // An empty successful response leaves the current rows, ids and cache
                            // untouched.
                            if (theGetPageNum != 0) {
                                activityList = activityInfo.getList();
                                pagesActivityAllInfo.clear();
                                pagesActivityAllInfo.addAll(activityList);
                                // Publishes the list object itself as the in-memory cache that
                                // initData reads next time.
                                GloableParams.activityCallMeInfo = pagesActivityAllInfo;
                                firstId = pagesActivityAllInfo.getFirst().getId();
                                endId = pagesActivityAllInfo.getLast().getId();
                                mAdapter.notifyDataSetChanged();
                                // A first page of at least 10 items turns load-more on; for
                                // example, 10 items enables it, while 9 leaves it off until a
                                // later refresh brings 10 or more.
                                if (!isLoadMoreEnable) {
                                    if (theGetPageNum >= 10) {
                                        isLoadMoreEnable = true;
                                        slv.setPullLoadEnable(true);
                                    }
                                }

                            }
                        } else {
                            // A failed status with the message "未登录" opens the login screen, but
                            // only when the host ActivityActivity reports a current position other
                            // than 0.
                            if ("未登录".equals(activityInfo
                                    .getMsg())) {
                                if(((ActivityActivity)getActivity()).getCurrentPosition() != 0){
                                    Login.gotoLogin((Activity) context, true);
                                }

                            }
                        }
                    }
                    onLoadCompleted();
                    break;
                // Load-more results never replace rows; they are appended after the existing ones.
                case LOADMORE_ACTIVITY_ALL_SUCCESS:
                    if (activityInfo != null) {
                        if (activityInfo.isStatus()) {
                            GloableParams.noReadCountMe = 0;
                            ((ActivityActivity)context).initTitleData();
                            theGetPageNum = activityInfo.getList()
                                    .size();
                            // Fewer than 10 items means the end of the feed was reached and
                            // load-more is turned off; for example, 4 items turns it off, while 10
                            // keeps it on.
                            if (10 > theGetPageNum) {
                                isLoadMoreEnable = false;
                                slv.setPullLoadEnable(false);
                            } else {
                                slv.setPullLoadEnable(true);
                            }
                            // Only a non-empty page moves endId, so the next load-more after an
                            // empty page repeats the same cursor.
                            if (theGetPageNum != 0) {
                                pagesActivityAllInfo.addAll(activityInfo.getList());
                                firstId = pagesActivityAllInfo.getFirst().getId();
                                endId = pagesActivityAllInfo.getLast().getId();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    onLoadCompleted();
                    break;

            }
        }
    };



    public void onClick(View v) {

    }


    /**
     * 加载完成后，把两边都停下来
     */
    private void onLoadCompleted() {
        slv.stopRefresh();
        slv.stopLoadMore();
    }

    /**
     * Cancels with interruption allowed and drops the reference, so a second call does nothing.
     */
    @Override
    protected void stopTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Draws each entry of pagesActivityAllInfo as a fixed-height row: a read dot, avatar, user
     * name, coloured event text and time. Row clicks are handled by the list's item listener and
     * avatar clicks by a listener set on each avatar.
     */
    private class GuidesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pagesActivityAllInfo.size();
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
            ViewHolder viewHolder;
            RelativeLayout view;
            ImageView iv_isRead;
            SmartImageView siv_userPic;
            TextView tv_name;
            TextView tv_lastMessage;
            TextView tv_lastTime;

            // Each row is 70dp high, converted to pixels for the current screen density.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.
                    LayoutParams.FILL_PARENT, DensityUtil.dip2px(context, 70));
            // A recycled view is reused only when it is a RelativeLayout; its child views then
            // come from the ViewHolder tag instead of new findViewById calls.
            if (convertView == null || !(convertView instanceof RelativeLayout)) {
                view = (RelativeLayout) View.inflate(context, R.layout.crafter_me_message_item, null);
                iv_isRead = (ImageView) view.findViewById(R.id.iv_read);
                siv_userPic = (SmartImageView) view.findViewById(R.id.siv_me_message_he);
                tv_name = (TextView) view.findViewById(R.id.tv_me_message_the_name);
                tv_lastMessage = (TextView) view.findViewById(R.id.tv_me_message_last);
                tv_lastTime = (TextView) view.findViewById(R.id.tv_me_message_lasttime);
                viewHolder = new ViewHolder();
                viewHolder.iv_isRead = iv_isRead;
                viewHolder.siv_userPic = siv_userPic;
                viewHolder.tv_name = tv_name;
                viewHolder.tv_lastMessage = tv_lastMessage;
                viewHolder.tv_lastTime = tv_lastTime;
                view.setTag(viewHolder);
            } else {
                view = (RelativeLayout) convertView;
                viewHolder = (ViewHolder) view.getTag();
                iv_isRead = viewHolder.iv_isRead;
                siv_userPic = viewHolder.siv_userPic;
                tv_name = viewHolder.tv_name;
                tv_lastMessage = viewHolder.tv_lastMessage;
                tv_lastTime = viewHolder.tv_lastTime;
            }

            final ActivityChildToMe activityChildToMe = pagesActivityAllInfo.get(position);
            // A news value of "0" draws the gray dot and any other value, including null, draws
            // the normal dot.
            if ("0".equals(activityChildToMe.getNews())) {
                iv_isRead.setBackgroundResource(R.drawable.notification_dot_gray);
            } else {
                iv_isRead.setBackgroundResource(R.drawable.notification_dot_normal);
            }
            siv_userPic.setImageUrl(activityChildToMe.getFace_pic(), ImageLoaderUtil.getHeaderOption());
            // A new avatar listener is set on every bind, so a recycled row opens the user of its
            // current item rather than of an earlier one.
            siv_userPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoToOtherHome.goToUserHome(getActivity(), activityChildToMe.getUser_id());
                }
            });
            tv_name.setText(activityChildToMe.getUser_name());
            tv_lastMessage.setText(TextViewHelperNoti.getColorText(context, activityChildToMe.getEvent(), activityChildToMe.getType()));
            tv_lastTime.setText(activityChildToMe.getTimeline());
            view.setLayoutParams(params);
            return view;
        }


    }

    /**
     * Static holder for a row's child views, stored as the row's tag.
     */
    static class ViewHolder {
        ImageView iv_isRead;
        SmartImageView siv_userPic;
        TextView tv_name;
        TextView tv_lastMessage;
        TextView tv_lastTime;
    }

    @Override
    public void onfragResume() {
    }

    @Override
    public void onfragPause() {
    }
}
