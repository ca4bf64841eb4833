/*
 * Shows the signed-in user's notifications from the server as a pull-to-refresh list that loads
 * further pages on demand. initData, onRefresh and onLoadMore all call AsynFillData, which runs a
 * MyHttpTask: NotificationEngine fetches in the background, and onPostExecute stores the parsed
 * result in userNotifications and posts a message to handler. The handler turns that result into
 * pages in pagesInfo, sets currentTotalItem and notifies NotificationAdapter. The adapter and the
 * item click listener both map a flat position to a page and an index using singlePageItemCount.
 * The handler relies on slv and mAdapter having been set by initView.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.engine.NotificationEngine;
import com.selbemex.pbean.Notification;
import com.selbemex.pbean.Notifications;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.TextViewHelperNoti;
import com.selbemex.util.TimeUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityMessageList extends BaseActivity {
    /**
     * Log tag passed to LogUtil.
     */
    private final String TAG = "ActivityMessageList";
    private ImageButton bt_back;
    private Intent intent;
    private Notifications userNotifications;
    private NotificationAdapter mAdapter;
    private ArrayList<Notification> notificationsInfo;
    private Notification notification;
    /**
     * What the handler receives: REFRESH_SUCCESS and LOADMORE_SUCCESS are message codes, and
     * ACCESS_REFRESH and ACCESS_LOADMORE tell AsynFillData which of those codes to post.
     */
    private final int REFRESH_SUCCESS = 0;
    private final int LOADMORE_SUCCESS = 1;
    private final int ACCESS_REFRESH = 99;
    private final int ACCESS_LOADMORE = 98;
    /**
     * Total item count reported by the server, used to derive totalPage.
     */
    private int totalCount = 0;
    private int totalPage = 0;
    /**
     * Number of pages held in pagesInfo. A refresh resets it to 1 and each non-empty load-more
     * increments it.
     */
    private int currentVisPage = 1;
    /**
     * Length of the first page of the latest non-empty refresh; every position-to-page calculation
     * divides by it, so it stays 0 until such a refresh.
     */
    private int singlePageItemCount = 0;
    /**
     * The adapter's row count: the sum of all page sizes, or 1 for the empty placeholder, or 0
     * after a failed status.
     */
    private int currentTotalItem;
    /**
     * One list per fetched page, in request order; index 0 is always the page from the last
     * refresh.
     */
    private ArrayList<ArrayList<Notification>> pagesInfo;
    /**
     * When true, the adapter draws its single row as the no-notification placeholder.
     */
    private boolean isNull = false;
    /**
     * Holds the latest task so stopTask can cancel it; each new request replaces the reference.
     */
    private MyHttpTask<String, Boolean> runningTask = null;
    private ImageView actionBar;
    private LinearLayout ll_messageList;
    private SmartListView1 slv;

    /**
     * Reused for every click's analytics event, cleared before each use.
     */
    private HashMap<String, String> statisicsMap;
    /**
     * Set on each non-empty refresh and shown in the pull header as elapsed time; 0 until then.
     */
    private long lastRefreshTime;
    private String[] lastMessages;

    /**
     * Read from the launching intent; when true, no click, refresh or load-more listeners are
     * installed.
     */
    private boolean isEmpty;

    @Override
    protected void mySetContentView() {
        // Defaults to false when the extra is absent.
        isEmpty = getIntent().getBooleanExtra("isEmpty", false);
        this.setContentView(R.layout.crafter_notification_list);
    }

    @Override
    protected void initData() {

        pagesInfo = new ArrayList<>();
        // First fetch uses the refresh path, so its result replaces any pages.
        AsynFillData("http://www.craftsite.example/index.php?m=Mob_User&a=notice", ACCESS_REFRESH);
    }


    /**
     * Starts one asynchronous fetch of url; accessType decides whether the result replaces the
     * list or is appended as the next page.
     */
    private void AsynFillData(String url, final int accessType) {
        runningTask = new MyHttpTask<String, Boolean>() {
            private NotificationEngine notificationEngine;

            protected Boolean doInBackground(String... params) {

                // The engine is kept in the task's own field so onPostExecute reads the list from
                // the same instance that made the request.
                notificationEngine = (NotificationEngine) BeanFactory.getImpl(NotificationEngine.class);
                boolean isGetData = notificationEngine.requestNotifications(params[0]);
                return isGetData ? true : false;
            }

            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Stored in the shared field rather than sent in the message; the handler
                    // reads whatever is in userNotifications when it runs.
                    userNotifications = notificationEngine.getNotificationList();
                    if (accessType == ACCESS_REFRESH) {
                        handler.sendEmptyMessage(REFRESH_SUCCESS);
                    } else if (accessType == ACCESS_LOADMORE) {
                        handler.sendEmptyMessage(LOADMORE_SUCCESS);
                    }
                } else {
                    // On failure no message is posted, so existing pages stay as they are; only
                    // the refresh and load-more indicators are stopped.
                    Utils.showToast(context, getString(R.string.net_not_good), Toast.LENGTH_SHORT);
                    onLoadCompleted();
                }
                super.onPostExecute(result);
            }
        };
        runningTask.executeProxy(url);
    }

    private final int LOAD_SUCCESS = 0;
    /**
     * Created during field initialization with no Looper argument, so it runs on the activity's UI
     * thread and can touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SUCCESS:

                    // A null result skips all changes but still stops the indicators below.
                    if (userNotifications != null) {
                        if (userNotifications.isStatus()) {
                            notificationsInfo = (ArrayList<Notification>) userNotifications.getList();

                            if (notificationsInfo.size() > 0) {
                                isNull = false;
                                // Page size is taken from the first page's length. For example,
                                // totalCount 45 with 20 items per page gives 45 % 20 = 5, so
                                // totalPage = 2 + 1 = 3.
                                singlePageItemCount = notificationsInfo.size();
                                totalCount = userNotifications.getCount();
                                totalPage = totalCount % singlePageItemCount == 0 ? totalCount / singlePageItemCount
                                        : totalCount / singlePageItemCount + 1;
                                // Load-more is offered only when a second page exists.
                                if (totalPage > 1) {
                                    slv.setPullLoadEnable(true);
                                }else {
                                    slv.setPullLoadEnable(false);
                                }
                                // Refresh discards earlier pages and restarts from this single
                                // page.
                                currentVisPage = 1;
                                pagesInfo.clear();
                                pagesInfo.add(notificationsInfo);
                                lastRefreshTime = System.currentTimeMillis();
                                currentTotalItem = singlePageItemCount;
                                mAdapter.notifyDataSetChanged();
                                Utils.showToast(context, getString(R.string.refresh_success), Toast.LENGTH_SHORT);
                            } else {
                                isNull = true;
                                // One row is reported so the adapter can draw the placeholder.
                                currentTotalItem = 1;
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failed status empties the visible list, though pagesInfo itself
                            // keeps its pages.
                            currentTotalItem = 0;
                            mAdapter.notifyDataSetChanged();
                            Utils.showToastReal(context, userNotifications.getMsg(), Toast.LENGTH_SHORT);
                            // That exact message text sends the user to the login screen.
                            if ("未登录".equals(userNotifications.getMsg())) {
                                Login.gotoLogin(ActivityMessageList.this, true);
                            }
                        }
                    }
                    // Reached on every path of this case so the pull header always stops spinning.
                    onLoadCompleted();
                    break;

                case LOADMORE_SUCCESS:

                    if (userNotifications != null) {
                        if (userNotifications.isStatus()) {
                            notificationsInfo = (ArrayList<Notification>) userNotifications.getList();

                            if (notificationsInfo.size() > 0) {
                                // Only logs once fifteen pages are held; no limit is enforced.
                                if (pagesInfo.size() == 15) {
                                    LogUtil.i(TAG, "上一页是第十五页");
                                }
                                pagesInfo.add(notificationsInfo);
                                currentVisPage++;
                                // Recounted from all pages rather than incremented. For example,
                                // pages of 20, 20 and 5 give 45.
                                currentTotalItem = 0;

                                for (ArrayList<Notification> pageInfo : pagesInfo) {
                                    currentTotalItem += pageInfo.size();
                                }

                                mAdapter.notifyDataSetChanged();
                                Utils.showToast(context, getString(R.string.load_success), Toast.LENGTH_SHORT);
                            } else {
                                // An empty page adds nothing and leaves currentVisPage unchanged,
                                // so the next load-more asks for the same page again.
                                Utils.showToast(context, getString(R.string.is_all), Toast.LENGTH_SHORT);
                            }
                        } else {
                            Utils.showToastReal(context, userNotifications.getMsg(), Toast.LENGTH_SHORT);
                            if ("未登录".equals(userNotifications.getMsg())) {
                                Login.gotoLogin(ActivityMessageList.this, true);
                            }
                        }

                    }
                    // Stops both indicators whichever branch ran.
                    onLoadCompleted();
                    break;
            }

        }

    };

    @Override
    protected void initTitleView() {
        bt_back = (ImageButton) findViewById(R.id.ib_me_message_back);

    }

    @Override
    protected void initView() {
        slv = (SmartListView1) findViewById(R.id.slv_me_message_list);
        slv.setPullRefreshEnable(true);
        mAdapter = new NotificationAdapter();
        slv.setAdapter(mAdapter);
        // Shows the refreshing header while the request started in initData is in flight.
        slv.setRefreshingState();
    }


    /**
     * Called after every fetch outcome so neither the refresh nor the load-more indicator stays
     * active.
     */
    private void onLoadCompleted() {
        slv.stopRefresh();
        slv.stopLoadMore();
    }

    @Override
    protected void layout() {


    }

    @Override
    protected void setListener() {

        bt_back.setOnClickListener(this);

        // With isEmpty set, the list never refreshes or pages and its rows ignore taps.
        if (!isEmpty) {
            slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against division by zero before any non-empty refresh has set the
                    // page size.
                    if (singlePageItemCount != 0) {

                        // list positions are shifted by one for the pull-to-refresh header
                        int currentPosAtPag = (position - 1) / singlePageItemCount;
                        // For example, with 20 items per page, tapping list position 23 gives page
                        // (22)/20 = 1 and index 22 % 20 = 2.
                        int mPosition = (position - 1) % singlePageItemCount;

                        Notification notification = pagesInfo.get(currentPosAtPag).get(mPosition);
                        // Hidden notifications only show a toast and send no analytics event.
                        if (!notification.isVisible()) {
                            Utils.showToastReal(context, "很抱歉，请去网站查看详情", Toast.LENGTH_SHORT);
                        } else {
                            String type = notification.getType();
                            // Lazily created once, then cleared so the previous click's type is
                            // not sent again.
                            if (statisicsMap == null) {
                                statisicsMap = new HashMap<String, String>();
                            } else {
                                statisicsMap.clear();
                            }
                            statisicsMap.put("message_type", type);
                            MobclickAgent.onEvent(context, "MessageClickCount", statisicsMap);
                            // Opens a different screen for each type. "note" opens a dialog with
                            // the notification id and user id; "laud", "collect" and "comment"
                            // open a guide by its zhutiid; "follow" opens the user's home. The
                            // remaining listed types only show a toast, and unknown types do
                            // nothing.
                            if ("note".equals(type)) {
                                intent = new Intent(context, ActivityDialog.class);
                                intent.putExtra("_id", notification.get_id());
                                intent.putExtra("userId", notification.getUid());
                                ActivityHandover.startActivity((Activity) context, intent);
                            } else if ("laud".equals(type) || "collect".equals(type) || "comment".equals(type)) {
                                OpenGuideTools.openGuide(ActivityMessageList.this, notification.getZhutiid());
                            } else if ("follow".equals(type)) {
                                intent = new Intent(context, ActivityOtherHome.class);
                                intent.putExtra("userId", notification.getUid());
                                ActivityHandover.startActivity((Activity) context, intent);
                            } else if ("competion".equals(type)) {
                                Utils.showToastReal(context, "很抱歉，请去网站查看详情", Toast.LENGTH_SHORT);
                            } else if ("syspm".equals(type)) {
                                Utils.showToastReal(context, "很抱歉，请去网站查看详情", Toast.LENGTH_SHORT);
                            } else if ("reply".equals(type)) {
                                Utils.showToastReal(context, "很抱歉，请去网站查看详情", Toast.LENGTH_SHORT);
                            }
                        }

                    }
                }
            });
            slv.setmTimeSetListener(new SmartListView1.TimeSetListener() {
                public void onPullToShowHead() {
                    // Converts the last successful refresh time into text for the pull header.
                    String showTime = TimeUtil.getLasttime(lastRefreshTime);
                    slv.setRefreshTime(showTime);
                }
            });
            slv.setXListViewListener(new SmartListView1.IXListViewListener() {
                @Override
                public void onRefresh() {

                    // A pull-down refresh hits the endpoint without a page parameter, so the first
                    // page comes back and the list is rebuilt from it.
                    AsynFillData("http://www.craftsite.example/index.php?m=Mob_User&a=notice", ACCESS_REFRESH);
                }

                @Override
                public void onLoadMore() {
                    // Requests the page after those held. For example, with currentVisPage 2 and
                    // totalPage 3, it asks for page 3.
                    if (currentVisPage + 1 <= totalPage) {
                        final int requestPage = currentVisPage + 1;
                        AsynFillData("http://www.craftsite.example/index.php?m=Mob_User&a=notice" + "&page="
                                + requestPage, ACCESS_LOADMORE);
                    } else {
                        Utils.showToast(context, getString(R.string.is_all), Toast.LENGTH_SHORT);
                        onLoadCompleted();
                        slv.setPullLoadEnable(false);
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_me_message_back:
                finish();
                break;


        }
    }

    /**
     * Reads its rows straight from the activity's pagesInfo and currentTotalItem, so it must be
     * notified after the handler changes them.
     */
    private class NotificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // May be 1 while isNull is set, which yields the single placeholder row.
            return currentTotalItem;
        }

        @Override
        public Object getItem(int position) {
            // Callers get no item object; the click listener reads pagesInfo directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (isNull) {
                // The placeholder fills the window height (windHeight, from the base activity)
                // minus 100dp.
                android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, windHeight - DensityUtil.dip2px(context, 100));
                convertView = View.inflate(context, R.layout.crafter_no_notification, null);
                convertView.setLayoutParams(params);
            } else {

                // Adapter positions exclude the header, so no offset is applied. For example,
                // position 45 with 20 per page maps to page 2, index 5.
                int currentPosAtPag = position / singlePageItemCount;
                int mPosition = position % singlePageItemCount;


                android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 70));


                RelativeLayout rowView;

                ImageView iv_isRead;
                SmartImageView siv_userPic;
                TextView tv_name;
                TextView tv_lastMessage;
                TextView tv_lastTime;

                // Only rows built by the branch below are RelativeLayouts carrying a ViewHolder
                // tag; any other recycled view is replaced by a fresh inflate.
                if (convertView != null && convertView instanceof RelativeLayout) {
                    rowView = (RelativeLayout) convertView;
                    ViewHolder viewHolder = (ViewHolder) rowView.getTag();
                    iv_isRead = viewHolder.iv_isRead;
                    siv_userPic = viewHolder.siv_userPic;
                    tv_name = viewHolder.tv_name;
                    tv_lastMessage = viewHolder.tv_lastMessage;
                    tv_lastTime = viewHolder.tv_lastTime;

                } else {
                    rowView = (RelativeLayout) View.inflate(context, R.layout.crafter_me_message_item, null);
                    iv_isRead = (ImageView) rowView.findViewById(R.id.iv_read);
                    siv_userPic = (SmartImageView) rowView.findViewById(R.id.siv_me_message_he);
                    tv_name = (TextView) rowView.findViewById(R.id.tv_me_message_the_name);
                    tv_lastMessage = (TextView) rowView.findViewById(R.id.tv_me_message_last);
                    tv_lastTime = (TextView) rowView.findViewById(R.id.tv_me_message_lasttime);

                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.iv_isRead = iv_isRead;
                    viewHolder.siv_userPic = siv_userPic;
                    viewHolder.tv_name = tv_name;
                    viewHolder.tv_lastMessage = tv_lastMessage;
                    viewHolder.tv_lastTime = tv_lastTime;

                    rowView.setTag(viewHolder);

                }

                final Notification notification = pagesInfo.get(currentPosAtPag).get(mPosition);

                // Every row gets the same dot drawable whatever the notification's state.
                iv_isRead.setBackgroundResource(R.drawable.notification_dot_normal);
                siv_userPic.setImageUrl(notification.getFace_pic(), ImageLoaderUtil.getHeaderOption());
                // Rows with uid "0" get their listener cleared, because a recycled view may still
                // carry the previous row's handler.
                if (!"0".equals(notification.getUid())) {
                    siv_userPic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            intent = new Intent(context, ActivityOtherHome.class);
                            intent.putExtra("userId", notification.getUid());
                            ActivityHandover.startActivity((Activity) context, intent);
                        }
                    });
                } else {
                    siv_userPic.setOnClickListener(null);
                }
                tv_name.setText(notification.getUname());
                // The message text is built by TextViewHelperNoti from the whole notification, not
                // from a single field.
                tv_lastMessage.setText(TextViewHelperNoti.getResult(ActivityMessageList.this, notification));
                tv_lastTime.setText(notification.getTime());
                // Fixes each row at 70dp tall, full width.
                rowView.setLayoutParams(params);
                convertView = rowView;
            }
            return convertView;
        }

    }

    /**
     * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView iv_isRead;
        SmartImageView siv_userPic;
        TextView tv_name;
        TextView tv_lastMessage;
        TextView tv_lastTime;
    }

    @Override
    public void stopTask() {
        if (runningTask != null) {
            runningTask.cancel(true);
            runningTask = null;
        }
    }
}
