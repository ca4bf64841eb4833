/*
 * Shows a list of recommended apps loaded from a fixed endpoint, caching a successful result in
 * GloableParams.appsInfo so that later visits skip the request. After DelayTask fires, initData
 * either replays the cached result or starts AsynFillData, and a pull-to-refresh starts it again.
 * The task's outcome reaches the handler as a message. On success the handler fills appsList and
 * shows either the list or an empty notice, or it toasts the server's message; every outcome then
 * stops the refresh indicator. Each row's button opens the app's link and reports an analytics
 * event with the app's name and version.
 */
package com.selbemex.view.mainmodule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.GloableParams;
import com.selbemex.engine.AppListEngine;
import com.selbemex.pbean.AppInfo;
import com.selbemex.pbean.AppsInfo;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DelayTask;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 精美应用推荐列表
 */
public class FragmentAppShare extends BaseFragment {
    /**
     * Message codes sent from the request task, or from the cache path, to the handler.
     */
    private final int LOAD_APPSINFO_SUCCESS = 0;
    private final int LOAD_APPSINFO_FAIL = 1;
    private ImageView actionBar;
    private AppsInfo appsInfo;
    private AppsAdapter mAdapter;
    private ArrayList<AppInfo> appsList;
    private SmartListView1 slv_appList;
    private TextView tv_notification;
    /**
     * The same endpoint serves the first load and every pull-to-refresh.
     */
    final String url = "http://www.handcraft.example/index.php?m=Mob_member&a=otherApp&name=appowner";
    private MyHttpTask<String, Boolean> task;

    /**
     * A single map reused across button clicks; it is cleared before each event is filled.
     */
    private HashMap<String, String> statisicsMap;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_APPSINFO_SUCCESS:
                    // A null appsInfo skips all updates but still stops the refresh indicator
                    // below.
                    if (appsInfo != null) {
                        if (appsInfo.isStatus()) {
                            // Only responses with a true status are cached globally, so a failed
                            // response is requested again next time.
                            GloableParams.appsInfo = appsInfo;
                            appsList = (ArrayList<AppInfo>) appsInfo.getList();
                            // An empty list hides the list view and shows the notification text
                            // instead.
                            if (appsList.size() == 0) {
                                slv_appList.setVisibility(View.INVISIBLE);
                                tv_notification.setVisibility(View.VISIBLE);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // A false status shows the server's message and leaves the current
                            // list as it is.
                            Utils.showToastReal(context, appsInfo.getMsg(),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                    onLoadCompleted();
                    break;
                case LOAD_APPSINFO_FAIL:
                    onLoadCompleted();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getfragView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.crafter_app_share, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // actionBar is assigned in initTitleView, so that method must already have run when this
        // line executes.
        actionBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be a FragmentsController.
                FragmentsController activity = (FragmentsController) getActivity();
                activity.showMenu();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initData() {
        new DelayTask() {
            @Override
            protected void runOnUiThread() {
                // A cached result is replayed through the same handler path as a fresh response,
                // so both are displayed the same way.
                if (GloableParams.appsInfo != null) {
                    appsInfo = GloableParams.appsInfo;
                    handler.sendEmptyMessage(LOAD_APPSINFO_SUCCESS);
                } else {
                    if (NetUtil.cheackNet(context)) {
                        // Shows the refresh indicator during the first load; it is stopped when
                        // the handler receives either message.
                        slv_appList.setRefreshingState();
                        AsynFillData(url);
                    }
                }
            }
        }.execute(550l);
    }

    private void AsynFillData(final String url) {
        task = new MyHttpTask<String, Boolean>() {
            private AppListEngine appListEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                appListEngine = (AppListEngine) BeanFactory
                        .getImpl(AppListEngine.class);
                // The boolean from requestAppsInfo decides success; the parsed data is read from
                // the engine in onPostExecute.
                boolean reponseType = appListEngine.requestAppsInfo(params[0]);
                return reponseType;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Both branches send a message, and the handler stops the refresh indicator in
                // each case.
                if (result) {

                    appsInfo = appListEngine.getAppsInfo();
                    handler.sendEmptyMessage(LOAD_APPSINFO_SUCCESS);

                } else {
                    handler.sendEmptyMessage(LOAD_APPSINFO_FAIL);
                }
                super.onPostExecute(result);
            }
        };
        task.execute(url);
    }

    @Override
    protected void initTitleView() {
        actionBar = (ImageView) view.findViewById(R.id.iv_common_slidingmenu);
        view.findViewById(R.id.bt_common_search).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.ib_logout).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.tv_common_module_title);
        title.setText("精美应用");
    }

    @Override
    protected void initView() {
        slv_appList = (SmartListView1) findViewById(R.id.slv_app_list);
        // Only pull-to-refresh is enabled, which is why onLoadMore below is empty.
        slv_appList.setPullLoadEnable(false);
        slv_appList.setPullRefreshEnable(true);

        mAdapter = new AppsAdapter();
        slv_appList.setAdapter(mAdapter);

        tv_notification = (TextView) findViewById(R.id.tv_notification);
        // Resets the visibility to the list, since the handler may switch to the notification when
        // a response has no apps.
        slv_appList.setVisibility(View.VISIBLE);
        tv_notification.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        slv_appList.setXListViewListener(new SmartListView1.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Without a network no request is made, and the indicator is stopped straight
                // away.
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                    return;
                } else {
                    AsynFillData(url);
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onfragResume() {

    }

    @Override
    public void onfragPause() {
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    static class ViewHolder {
        SmartImageView siv_appIcon;
        TextView tv_appName;
        TextView tv_appBrief;
        Button ib_loadApp;
    }

    private class AppsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows until the first successful response sets appsList.
            return appsList != null ? appsList.size() : 0;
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
            // Every row gets a fixed height of 70dp, converted to pixels for the current screen
            // density.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 70));
            View view;
            SmartImageView siv_appIcon;
            TextView tv_appName;
            TextView tv_appBrief;
            Button ib_loadApp;

            final AppInfo appInfo = appsList.get(position);

            // A view is reused only when it carries a ViewHolder tag; otherwise a new row is
            // inflated.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                ViewHolder cache = (ViewHolder) convertView.getTag();
                siv_appIcon = cache.siv_appIcon;
                tv_appName = cache.tv_appName;
                tv_appBrief = cache.tv_appBrief;
                ib_loadApp = cache.ib_loadApp;
                // Drops the old row's listener before the new one is attached below.
                ib_loadApp.setOnClickListener(null);

            } else {
                view = inflater.inflate(R.layout.crafter_app_list_item, null);
                ViewHolder cache = new ViewHolder();
                siv_appIcon = (SmartImageView) view
                        .findViewById(R.id.siv_share_app_icon);
                tv_appName = (TextView) view
                        .findViewById(R.id.tv_share_app_name);
                tv_appBrief = (TextView) view
                        .findViewById(R.id.tv_share_app_brief);
                ib_loadApp = (Button) view.findViewById(R.id.ib_share_app_load);
                cache.siv_appIcon = siv_appIcon;
                cache.tv_appName = tv_appName;
                cache.tv_appBrief = tv_appBrief;
                cache.ib_loadApp = ib_loadApp;
                view.setTag(cache);
            }

            siv_appIcon.setImageUrl(appInfo.getApp_ico(),
                    ImageLoaderUtil.getHeaderOption());
            tv_appName.setText(appInfo.getApp_name());
            tv_appBrief.setText(appInfo.getApp_describe());
            ib_loadApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link with ACTION_VIEW; startActivity throws
                    // ActivityNotFoundException if no installed app can handle the URI.
                    String url = appInfo.getApp_link();
                    Intent intent = new Intent().setAction(
                            Intent.ACTION_VIEW).setData(Uri.parse(url));
                    context.startActivity(intent);

                    // Lazily creates the shared map on the first click and clears it on later
                    // clicks, so no entries from an earlier app remain.
                    if (statisicsMap == null) {
                        statisicsMap = new HashMap<String, String>();
                    } else {
                        statisicsMap.clear();
                    }
                    statisicsMap.put("app_name", appInfo.getApp_name());
                    statisicsMap.put("app_version", appInfo.getApp_versions());
                    // 上报下载统计

                    MobclickAgent.onEvent(context, "AppShareLoad", statisicsMap);
                }
            });

            view.setLayoutParams(param);

            return view;
        }

    }

    /**
     * Stops both the refresh and load-more indicators, whichever one is showing.
     */
    private void onLoadCompleted() {
        slv_appList.stopRefresh();
        slv_appList.stopLoadMore();
    }

    @Override
    public void stopTask() {
        // Cancels the latest request with interruption allowed and drops the reference, so calling
        // this again does nothing.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }


}
