/*
 * Shows a paged list of users, either someone's follow list, their fan list or user search
 * results, and lets the viewer follow or unfollow each listed user with a toggle. initData picks
 * the endpoint from the intent extras and starts a first refresh. The three-argument AsynFillData
 * runs a UserEngine request in the background, stores the parsed AttentList and posts
 * REFRESH_SUCCESS or LOADMORE_SUCCESS to the handler, which builds pagesInfo and the row count the
 * adapter reads. A toggle click goes through the two-argument AsynFillData and GuideContentEngine,
 * and the handler's ATTENT cases find that toggle again by its user-id tag to confirm or revert
 * it. The tasks and the handler share their state through fields (attentList, attentResp, paramMap
 * and the page counters), so each task writes its result field before it posts a message.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selbemex.GloableParams;
import com.selbemex.engine.GuideContentEngine;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.AttentList;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.OtherP;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.TimeUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityOthersList extends BaseActivity {
    private AttentionsAdapter mAdapter;
    /**
     * Set only after a refresh that returned rows; the pull header shows the time elapsed since
     * then.
     */
    private long lastRefreshTime;
    /**
     * Handler message codes: the two ATTENT values report a follow or unfollow call, the two
     * SUCCESS values report list loads.
     */
    private static final int ATTENT_SUCCESS = 3;
    private static final int ATTENT_FAIL = 4;
    private static final int REFRESH_SUCCESS = 0;
    private static final int LOADMORE_SUCCESS = 1;
    /**
     * Passed to the list-loading task so that it knows which success message to post.
     */
    private static final int ACCESS_REFRESH = 99;
    private static final int ACCESS_LOADMORE = 98;
    /**
     * Sum of the sizes of every loaded page, and the adapter's row count unless isNull is set.
     */
    private int currentTotalItem;//当前一共有多少条数据
    private SmartListView1 slv;
    private ImageView iv_back;
    private ToggleButton tb_currentOperate;
    /**
     * Latest parsed list response, written in onPostExecute just before the handler message that
     * reads it.
     */
    private AttentList attentList;
    private CommonResp attentResp;
    private ArrayList<OtherP> othersInfo;
    /**
     * One entry per loaded page, in page order, so index 0 holds page 1. Row positions map into it
     * by dividing by singlePageItemCount, which assumes every page but the last is as long as the
     * first.
     */
    private ArrayList<ArrayList<OtherP>> pagesInfo;
    private int totalCount = 0;//全部页面的总条目数
    private int totalPage = 0;//一共由多少页
    private int currentVisPage = 1;//当前在第几页
    /**
     * Taken from the size of the first page on each refresh. It is also the divisor for every
     * position-to-page lookup, so it must not be 0 while rows are shown.
     */
    private int singlePageItemCount = 0;//获取单页应有条目数
    /**
     * True when a refresh returned an empty list; the adapter then shows a single placeholder row
     * instead of users.
     */
    private boolean isNull = false;
    /**
     * Base endpoint chosen in initData. Load-more requests add the page number to it, or to
     * paramMap in search mode.
     */
    private String URL_PREFIX;
    private String userId;
    private String url;
    private String url2;
    private TextView tv_relation;
    private String currentAttentedUser;//当前被关注的用户
    private boolean isListRefreshing = false;
    /**
     * Shared by search requests and follow requests, and cleared before each use. The ATTENT cases
     * read "user_id" and "act" back from it, so it must still hold those values when the follow
     * result arrives.
     */
    private HashMap<String, String> paramMap;
    private HashMap<String, String> statisicsMap;
    /**
     * The user whose toggle was clicked last; its relation is updated when the server confirms the
     * change.
     */
    private OtherP currentOtherP;
    /**
     * Kept so that stopTask can cancel them; the progress dialog shown for a follow call is also
     * given runningTask.
     */
    private MyHttpTask<String, Boolean> runningTask = null;
    private MyHttpTask<String, Boolean> runningTaskOne = null;

    // 搜索
    private boolean isSearchMode;
    private String searchUserName;

    private Handler handler = new Handler() {
        // Checked state of the toggle when the result arrives, which is the state the user asked
        // for.
        private boolean isAttentChecked;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SUCCESS:
                    if (attentList != null) {
                        if (attentList.isStatus()) {
                            othersInfo = (ArrayList<OtherP>) attentList.getList();
                            if (othersInfo.size() > 0) {
                                isNull = false;
                                singlePageItemCount = othersInfo.size();//获取单页应有条目数
                                totalCount = attentList.getCount();//全部页面的总条目数
                                // Rounds up to whole pages. For example, 45 users at 20 per page
                                // gives 45 % 20 = 5, so 2 + 1 = 3 pages; 40 users gives exactly 2.
                                totalPage = totalCount % singlePageItemCount == 0 ? totalCount / singlePageItemCount : totalCount / singlePageItemCount + 1;
                                // Pulling up to load more is only offered when more than one page
                                // exists.
                                if (totalPage > 1) {
                                    slv.setPullLoadEnable(true);
                                } else {
                                    slv.setPullLoadEnable(false);
                                }
                                currentVisPage = 1;
                                // A refresh drops every loaded page and starts again from page 1.
                                pagesInfo.clear();
                                pagesInfo.add(othersInfo);
                                lastRefreshTime = System.currentTimeMillis();
                                currentTotalItem = singlePageItemCount;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // The empty result switches the adapter to its one-row
                                // placeholder.
                                isNull = true;
                                currentTotalItem = 0;
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The server refused the request: its message is shown, and the
                            // not-logged-in message also opens the login screen.
                            Utils.showToastReal(context, attentList.getMsg(), Toast.LENGTH_SHORT);
                            if ("未登录".equals(attentList.getMsg())) {
                                Login.gotoLogin(ActivityOthersList.this, true);
                            }
                        }
                    }
                    // Both pull indicators are stopped whatever the outcome, including a null
                    // attentList.
                    onLoadCompleted();
                    break;
                case LOADMORE_SUCCESS:
                    if (attentList != null) {
                        if (attentList.isStatus()) {
                            othersInfo = (ArrayList<OtherP>) attentList.getList();
                            if (othersInfo.size() > 0) {
                                // Pages are only appended, so pagesInfo keeps page order as long
                                // as load-more requests finish in order.
                                pagesInfo.add(othersInfo);
                                currentVisPage++;
                                //计算当前总条目数
                                currentTotalItem = 0;
                                for (ArrayList<OtherP> pageInfo : pagesInfo) {
                                    currentTotalItem += pageInfo.size();
                                }
                                mAdapter.notifyDataSetChanged();
                                Utils.showToast(ActivityOthersList.this, getString(R.string.load_success), Toast.LENGTH_SHORT);
                            } else {
                                // An empty page leaves the list as it is and only reports that
                                // everything is loaded.
                                Utils.showToast(ActivityOthersList.this, getString(R.string.is_all), Toast.LENGTH_SHORT);
                            }
                        } else {
                            Utils.showToastReal(context, attentList.getMsg(), Toast.LENGTH_SHORT);
                            if ("未登录".equals(attentList.getMsg())) {
                                Login.gotoLogin(ActivityOthersList.this, true);
                            }
                        }
                    }
                    onLoadCompleted();
                    break;
                case ATTENT_SUCCESS:
                    PromptManager.closeProgressDialog();
                    // The toggle can no longer be found once its row has been recycled, because
                    // getView clears the tag. In that case the requested state is taken from
                    // "act", where "1" means follow.
                    tb_currentOperate = (ToggleButton) slv.findViewWithTag(paramMap.get("user_id"));
                    isAttentChecked = tb_currentOperate != null ? tb_currentOperate.isChecked() : "1".equals(paramMap.get("act"));
                    // A missing response is reported as a poor network and the toggle is set back.
                    if (attentResp == null) {
                        Utils.showToastReal(context, getString(R.string.net_not_good), Toast.LENGTH_SHORT);
                        if (tb_currentOperate != null) {
                            tb_currentOperate.setChecked(!isAttentChecked);
                        }
                    } else if (attentResp.isStatus()) {
                        String toastStr = "成功";
                        if (isAttentChecked) {
                            toastStr = "关注" + toastStr;
                        } else {
                            toastStr = "取消" + toastStr;
                        }
                        Utils.showToastReal(context, toastStr, Toast.LENGTH_SHORT);
                        // Stored on the row's model so that rebinding the row in getView shows the
                        // new state.
                        currentOtherP.setRelation(isAttentChecked ? "follow" : "no");
                        if (statisicsMap == null) {
                            statisicsMap = new HashMap<>();
                        } else {
                            statisicsMap.clear();
                        }
                        // Reports the follow click to analytics with the target user's id.
                        statisicsMap.put("attent_user_id", currentOtherP.getUid());
                        MobclickAgent.onEvent(context, "FollowMemberClickCount", statisicsMap);
                    } else {
                        if ("未登录".equals(attentResp.getMsg())) {
                            // A rejected change opens login when the reason is not being logged
                            // in, and the toggle always flips back.
                            Login.gotoLogin((Activity) context, true);
                        }
                        if (tb_currentOperate != null) {
                            tb_currentOperate.setChecked(isAttentChecked ? false : true);
                        }
                        Utils.showToastReal(context, attentResp.getMsg(), Toast.LENGTH_SHORT);
                    }
                    break;
                case ATTENT_FAIL:
                    PromptManager.closeProgressDialog();
                    // The request itself failed, so the toggle is reverted if its row is still on
                    // screen.
                    tb_currentOperate = (ToggleButton) slv.findViewWithTag(paramMap.get("user_id"));
                    if (tb_currentOperate != null) {
                        isAttentChecked = tb_currentOperate.isChecked();
                        tb_currentOperate.setChecked(isAttentChecked ? false : true);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private String TAG = "ActivityAttentionsList";
    /**
     * True for the follow list and false for the fan list. It also picks the placeholder text and
     * the refresh done in onResume.
     */
    private boolean what;

    @Override
    protected void mySetContentView() {
        setContentView(R.layout.crafter_me_relation_others);
    }

    @Override
    protected void initData() {
        // Writes to tv_relation and slv, so the title and list views must already be bound when
        // this runs.
        pagesInfo = new ArrayList<>();
        paramMap = new HashMap<String, String>();
        Intent intent = getIntent();
        isSearchMode = intent.getBooleanExtra("isSearch", false);
        // A search sends the keyword as a request parameter instead of building it into the URL.
        if (isSearchMode) {
            searchUserName = intent.getStringExtra("keyword");
            paramMap.clear();
            paramMap.put("keyword", searchUserName);
            URL_PREFIX = "http://www.app-host.example/index.php?m=Mob_User&a=search";
            tv_relation.setText("搜索结果");
            LogUtil.i(TAG, "开始获取数据");
            url = URL_PREFIX;
            if (NetUtil.cheackNet(context)) {
                slv.setRefreshingState();
                AsynFillData(url, ACCESS_REFRESH, paramMap);
            } else {
                Utils.showToast(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
            }
        } else {
            userId = intent.getStringExtra("userId");
            what = intent.getBooleanExtra("what", true);
            if (what) {
                tv_relation.setText("关注");
                // Without a userId extra the endpoint is used with no id parameter.
                if (userId != null) {
                    URL_PREFIX = "http://www.app-host.example/index.php?m=Mob_User&a=follow" + "&id=" + userId;
                } else {
                    URL_PREFIX = "http://www.app-host.example/index.php?m=Mob_User&a=follow";
                }
            } else {
                tv_relation.setText("粉丝");
                if (userId != null) {
                    URL_PREFIX = "http://www.app-host.example/index.php?m=Mob_User&a=fans" + "&id=" + userId;
                } else {
                    URL_PREFIX = "http://www.app-host.example/index.php?m=Mob_User&a=fans";
                }
            }
            LogUtil.i(TAG, "开始获取数据");
            url = URL_PREFIX;
            if (NetUtil.cheackNet(context)) {
                slv.setRefreshingState();
                // Non-search requests carry no parameter map; paging goes into the URL instead.
                AsynFillData(url, ACCESS_REFRESH, null);
            } else {
                Utils.showToast(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Loads one page of users. The engine instance created in doInBackground is the one read in
     * onPostExecute for the parsed list. On failure this method stops the indicators itself,
     * because no handler message is sent.
     */
    private void AsynFillData(String url, final int accessType, final HashMap<String, String> paramsMap) {
        runningTask = new MyHttpTask<String, Boolean>() {
            private UserEngine userEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                userEngine = BeanFactory.getImpl(UserEngine.class);
                // Chosen by isSearchMode and not by whether paramsMap is null, so a map passed by
                // onRefresh outside search mode is ignored.
                if (isSearchMode) {
                    return userEngine.requestUser(params[0], paramsMap);
                } else {
                    return userEngine.requestUser(params[0]);
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Closes any progress dialog, including one opened for a follow call.
                PromptManager.closeProgressDialog();
                if (result) {
                    attentList = userEngine.getUserAttents();
                    if (accessType == ACCESS_REFRESH) {
                        handler.sendEmptyMessage(REFRESH_SUCCESS);
                    } else if (accessType == ACCESS_LOADMORE) {
                        handler.sendEmptyMessage(LOADMORE_SUCCESS);
                    }
                } else {
                    if (accessType == ACCESS_REFRESH) {
                        Utils.showToast(ActivityOthersList.this, getString(R.string.refresh_fail), Toast.LENGTH_SHORT);
                    } else {
                        Utils.showToast(ActivityOthersList.this, getString(R.string.load_fail), Toast.LENGTH_SHORT);
                    }
                    onLoadCompleted();
                }
                super.onPostExecute(result);
            }
        };
        runningTask.executeProxy(url);
    }

    /**
     * Sends one follow or unfollow request; the handler sees only whether it succeeded and the
     * stored attentResp.
     */
    private void AsynFillData(String url, final HashMap<String, String> paramMap) {
        runningTaskOne = new MyHttpTask<String, Boolean>() {
            private GuideContentEngine guideContentEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                guideContentEngine = BeanFactory.getImpl(GuideContentEngine.class);
                return guideContentEngine.interactGuide(url, paramMap);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Stored before the message is sent because the ATTENT_SUCCESS case reads it.
                    attentResp = guideContentEngine.attentGuide();
                    handler.sendEmptyMessage(ATTENT_SUCCESS);
                } else {
                    handler.sendEmptyMessage(ATTENT_FAIL);
                }
                super.onPostExecute(result);
            }
        };
        runningTaskOne.executeProxy(url);
    }

    @Override
    protected void initTitleView() {
        iv_back = (ImageView) findViewById(R.id.iv_me_attentions_back);
        tv_relation = (TextView) findViewById(R.id.tv_others_relation);
    }

    @Override
    protected void initView() {
        slv = (SmartListView1) findViewById(R.id.lv_me_attentions);
        // Only pull-to-refresh is on at first; load-more is switched on once a refresh shows more
        // than one page.
        slv.setPullRefreshEnable(true);
        mAdapter = new AttentionsAdapter();
        slv.setAdapter(mAdapter);
    }

    /**
     * Stops both the refresh and the load-more indicators, so it can follow either kind of
     * request.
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
        iv_back.setOnClickListener(this);
        slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so data positions are shifted by one. For
                // example, with 20 per page, position 25 is page 1, index 3. The empty-list
                // prompt opens nothing.
                if (position != 0 && !isNull) {
                    // Guards the divisions below against a zero page size.
                    if (singlePageItemCount < 1) {
                        Utils.showToast(context, "无效的数据", Toast.LENGTH_SHORT);
                    } else {
                        int currentPosAtPag = (position - 1) / singlePageItemCount;
                        int mPosition = (position - 1) % singlePageItemCount;
                        OtherP otherP = pagesInfo.get(currentPosAtPag).get(mPosition);
                        GoToOtherHome.goToUserHome((Activity) context, otherP.getUid());
                    }
                }
            }
        });
        slv.setmTimeSetListener(new SmartListView1.TimeSetListener() {

            @Override
            public void onPullToShowHead() {
                // Formats the time since the last refresh for the pull header.
                String showTime = TimeUtil.getLasttime(lastRefreshTime);
                slv.setRefreshTime(showTime);
            }
        });
        slv.setXListViewListener(new SmartListView1.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Without a network the pull just ends and no request is sent.
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                } else {
                    if (isSearchMode) {
                        // The keyword is put back because a follow click clears paramMap. With no
                        // "page" entry the server is asked for the first page.
                        paramMap.clear();
                        paramMap.put("keyword", searchUserName);
                    }
                    url = URL_PREFIX;
                    AsynFillData(url, ACCESS_REFRESH, paramMap);
                }
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.cheackNet(context)) {
                    onLoadCompleted();
                } else {
                    // For example, with currentVisPage 2 and totalPage 3 page 3 is requested; once
                    // on page 3 the user is told everything is loaded and load-more is turned off.
                    if (currentVisPage + 1 <= totalPage) {
                        int requestPage = currentVisPage + 1;
                        if (isSearchMode) {
                            paramMap.clear();
                            paramMap.put("keyword", searchUserName);
                            paramMap.put("page", requestPage + "");
                            url = URL_PREFIX;
                            AsynFillData(url, ACCESS_LOADMORE, paramMap);
                        } else {
                            // Outside search mode the page number goes into the query string and
                            // no parameter map is sent.
                            url = URL_PREFIX + "&page=" + requestPage;
                            AsynFillData(url, ACCESS_LOADMORE, null);
                        }
                    } else {
                        Utils.showToast(ActivityOthersList.this, getString(R.string.is_all), Toast.LENGTH_SHORT);
                        onLoadCompleted();
                        slv.setPullLoadEnable(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_me_attentions_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Reads pagesInfo, currentTotalItem and isNull straight from the activity, so
     * notifyDataSetChanged must follow any change to them.
     */
    private class AttentionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The placeholder counts as one row so that the empty message is drawn.
            return isNull ? 1 : currentTotalItem;
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up in pagesInfo directly, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (isNull) {
                // The placeholder fills the window height less 100dp.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, windHeight - DensityUtil.dip2px(context, 100));
                view = View.inflate(context, R.layout.crafter_no_attent, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_null_notification);
                if (isSearchMode) {
                    tv_content.setText("对不起，没有找到相关用户");
                } else {
                    if (what) {
                        tv_content.setText("您还没有关注的达人");
                    } else {
                        tv_content.setText("您还没有粉丝");
                    }
                }
                view.setLayoutParams(params);
            } else {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ActivityOthersList.this, 61));
                // Adapter positions have no header offset. For example, with 20 per page, position
                // 25 is page 1, index 5.
                final int currentPosAtPag = position / singlePageItemCount;
                final int mPosition = position % singlePageItemCount;
                SmartImageView siv_Other;
                ToggleButton tb_attent;
                TextView tv_otherName;
                // Only views tagged with a ViewHolder are reused, so a placeholder view is never
                // rebound as a user row.
                if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                    view = convertView;
                    //优化Viewholder
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    siv_Other = viewHolder.siv_Other;
                    tb_attent = viewHolder.tb_attent;
                    tv_otherName = viewHolder.tv_otherName;
                    // Clears the old tag and listeners first, so that setChecked below doesn't
                    // fire the previous row's listener and findViewWithTag can't find this view
                    // under the old user's id.
                    tb_attent.setTag(null);
                    tb_attent.setOnCheckedChangeListener(null);
                    tb_attent.setOnClickListener(null);
                } else {
                    view = View.inflate(ActivityOthersList.this, R.layout.crafter_me_attentions_item, null);
                    siv_Other = (SmartImageView) view.findViewById(R.id.siv_me_attentions_other);
                    tv_otherName = (TextView) view.findViewById(R.id.tv_me_attentions_othername);
                    tb_attent = (ToggleButton) view.findViewById(R.id.tb_me_attentions_attent);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.tb_attent = tb_attent;
                    viewHolder.siv_Other = siv_Other;
                    viewHolder.tv_otherName = tv_otherName;
                    view.setTag(viewHolder);
                }
                final OtherP otherP = pagesInfo.get(currentPosAtPag).get(mPosition);
                String userId = otherP.getUid();
                String userName = otherP.getUname();
                siv_Other.setImageUrl(otherP.getFace_pic(), ImageLoaderUtil.getHeaderOption());
                tv_otherName.setText(userName);

                final ToggleButton currentTB = tb_attent;
                // Lets the handler find this toggle by user id when the follow result comes back.
                tb_attent.setTag(otherP.getUid());
                tb_attent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle has already flipped by the time onClick runs, so isChecked is
                        // the requested state: checked sends act 1 to follow, unchecked sends act
                        // -1 to unfollow.
                        if (NetUtil.cheackNet(context)) {
                            if (GloableParams.isOnLine()) {
                                currentOtherP = otherP;
                                paramMap.clear();
                                if (currentTB.isChecked()) {
                                    paramMap.put("user_id", otherP.getUid());
                                    paramMap.put("act", "1");
                                    AsynFillData("http://www.app-host.example/index.php?m=Mob_course&a=add_guan", paramMap);
                                    PromptManager.showProgressDialog(ActivityOthersList.this, "关注\"" + otherP.getUname() + "\"", runningTask);
                                } else {
                                    paramMap.put("user_id", otherP.getUid());
                                    paramMap.put("act", "-1");
                                    AsynFillData("http://www.app-host.example/index.php?m=Mob_course&a=add_guan", paramMap);
                                    PromptManager.showProgressDialog(ActivityOthersList.this, "取消关注\"" + otherP.getUname() + "\"", runningTask);
                                }
                            } else {
                                // Not logged in: login opens and the toggle is flipped back to its
                                // state before the click.
                                Login.gotoLogin(ActivityOthersList.this, false);
                                currentTB.setChecked(!currentTB.isChecked() ? true : false);
                            }
                        }
                    }
                });
                // Keeps the background image in step with the checked state.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        currentTB.setChecked(isChecked);
                        currentTB.setBackgroundResource(isChecked ? R.drawable.attention_yes_list : R.drawable.attention_no_list);
                    }
                };
                // Attached before the initial setChecked below, so a change of state there also
                // updates the background.
                tb_attent.setOnCheckedChangeListener(onCheckedChangeListener);
                if ("follow".equals(otherP.getRelation())) {
                    tb_attent.setChecked(true);
                } else {
                    tb_attent.setChecked(false);
                }
                view.setLayoutParams(params);
            }
            return view;
        }


    }

    /**
     * Holds a row's views so that a reused row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView tv_otherName;
        ToggleButton tb_attent;
        SmartImageView siv_Other;
    }

    @Override
    protected void onResume() {
        // When the follow list is shown and a relation changed elsewhere since this screen was
        // last visible, the follow list is loaded again. That request carries no id parameter.
        if (!isSearchMode) {
            if (what && GloableParams.isRecentOtherRelationChanged()) {
                if (NetUtil.cheackNet(context)) {
                    slv.setRefreshingState();
                    AsynFillData("http://www.app-host.example/index.php?m=Mob_User&a=follow", ACCESS_REFRESH, null);
                } else {
                    onLoadCompleted();
                }
            }
        }
        super.onResume();
        // Cleared after the check so that the same change is not reloaded on the next resume.
        GloableParams.setRecentOtherRelationChanged(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here as well means only changes made while this screen is paused trigger the
        // reload in onResume.
        GloableParams.setRecentOtherRelationChanged(false);
    }

    @Override
    public void stopTask() {
        if (runningTask != null) {
            runningTask.cancel(true);
            runningTask = null;
        }
        if (runningTaskOne != null) {
            runningTaskOne.cancel(true);
            runningTaskOne = null;
        }
    }

}
