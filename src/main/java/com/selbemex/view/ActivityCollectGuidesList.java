/*
 * Shows the user's collected guides in a pull-to-refresh list that loads pages on demand and has
 * an edit mode for deleting selected guides. Each request runs as a background task that stores
 * its parsed result in a field and posts a message to the handler. The handler then rebuilds
 * pagesInfo, a list of server pages, and tells CollectsAdapter to redraw. The page size is taken
 * from the length of the first page, and both the adapter and the item-click listener turn a flat
 * position into a page and an index with it. In edit mode, row checkboxes fill selectedGuideId,
 * and the edit button sends those ids for deletion, after which the list reloads from the first
 * page.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.GuideListGuide;
import com.selbemex.pbean.UserCollects;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCollectGuidesList extends BaseActivity {

    /**
     * Message codes for the handler: the list task posts REFRESH_SUCCESS or LOADMORE_SUCCESS, and
     * the delete task posts DELETE_SUCCESS.
     */
    private final int REFRESH_SUCCESS = 0;
    private final int LOADMORE_SUCCESS = 1;
    /**
     * Passed to the list task to choose which message it posts once the request succeeds.
     */
    private final int ACCESS_REFRESH = 99;
    private final int ACCESS_LOADMORE = 98;
    private final int DELETE_SUCCESS = 97;
    private final int DELETE_FAIL = 96;

    private ImageButton iv_back;
    private SmartListView1 slv;
    private TextView tv_edit;

    private String url;
    private UserCollects userCollects;
    private CommonResp collectResp;
    private CollectsAdapter mAdapter;
    private HashMap<String, String> paramMap;
    protected String TAG = "context";
    /**
     * Row height in dp; initView replaces this default with a value derived from windHeight.
     */
    private int collectsItemHeight = 81;
    /**
     * True while edit mode is on; rows then show checkboxes, and pull refresh and load more are
     * refused.
     */
    private boolean currentState = false;
    private boolean isUserDelete = true;
    /**
     * Opened lazily by either the delete task or the item click; its keys are guide hand ids and
     * its values are guide JSON used to open a guide locally.
     */
    private SharedPreferences sp;


    @Override
    protected void mySetContentView() {
        setContentView(R.layout.crafter_me_collected_guides);
    }

    @Override
    protected void initData() {
        selectedGuideId = new ArrayList<>();
        paramMap = new HashMap<>();
        pagesInfo = new ArrayList<>();
        url = "http://www.crafts.example/index.php?m=Mob_User&a=collect";
        AsynFillData(url, ACCESS_REFRESH);
    }

    private BaseActivity.MyHttpTask<String, Boolean> runningTaskOne = null;

    /**
     * Fetches one page of collects. On success it stores the parsed result in userCollects and
     * posts the message chosen by accessType; on failure it shows a network toast and stops the
     * list indicators. Each call replaces runningTaskOne, so stopTask cancels only the latest list
     * task.
     */
    private void AsynFillData(String url, final int accessType) {
        runningTaskOne = new BaseActivity.MyHttpTask<String, Boolean>() {
            private com.selbemex.engine.UserEngine userEngine;

            @Override
            protected Boolean doInBackground(
                    String... params) {
                // Marks a load in progress, so the edit button refuses to toggle until
                // onPostExecute clears the flag.
                isRefreshing = true;
                userEngine = BeanFactory.getImpl(com.selbemex.engine.UserEngine.class);
                return userEngine.requestUser(params[0]) ? Boolean.valueOf(true) : Boolean
                        .valueOf(false);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                isRefreshing = false;
                if (result) {
                    // Read on the main thread, and the handler consumes it as soon as the message
                    // is processed.
                    userCollects = userEngine.getUserCollects();
                    if (accessType == ACCESS_REFRESH) {
                        handler.sendEmptyMessage(REFRESH_SUCCESS);

                    } else if (accessType == ACCESS_LOADMORE) {
                        handler.sendEmptyMessage(LOADMORE_SUCCESS);
                    }
                } else {
                    Utils.showToast(context, getString(R.string.net_not_good), 0);
                    onLoadCompleted();
                }
                super.onPostExecute(result);
            }

        };
        runningTaskOne.executeProxy(new String[]{url});
    }

    private BaseActivity.MyHttpTask<String, Boolean> runningTask = null;

    /**
     * 异步请求数据
     */
    private void AsynFillData(String url, final HashMap<String, String> paramMap) {
        // Before sending the delete request with paramMap, the ids in selectedGuideId are removed
        // from the local store. On success collectResp holds the server reply and DELETE_SUCCESS
        // is posted. The progress dialog is closed whether or not the request succeeds.
        runningTask = new MyHttpTask<String, Boolean>() {
            private UserEngine userEngine;

            @Override
            protected Boolean doInBackground(
                    String... params) {
                // The same lazy initialisation as in the item click; whichever runs first creates
                // sp.
                if (sp == null) {
                    sp = context.getSharedPreferences("collectGuides", Context.MODE_PRIVATE);
                }
                SharedPreferences.Editor edit = sp.edit();
                for (String guideId : selectedGuideId) {
                    edit.remove(guideId);
                }
                edit.commit();
                userEngine = BeanFactory.getImpl(com.selbemex.engine.UserEngine.class);
                return userEngine.requestUser(params[0], paramMap) ? Boolean.valueOf(true) : Boolean
                        .valueOf(false);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Read only after a successful request; on failure nothing is posted and only
                    // the list indicators stop.
                    collectResp = userEngine.deleteUserCollects();
                    handler.sendEmptyMessage(DELETE_SUCCESS);
                } else {
                    onLoadCompleted();
                }
                PromptManager.closeProgressDialog();
                super.onPostExecute(result);
            }
        };
        runningTask.executeProxy(new String[]{url});
    }

    @Override
    protected void initTitleView() {
        iv_back = (ImageButton) findViewById(R.id.ib_me_collects_back);
        tv_edit = (TextView) findViewById(R.id.tv_me_collected_guides_edit);
    }

    @Override
    protected void initView() {
        slv = (SmartListView1) findViewById(R.id.lv_me_collected_guides);
        slv.setPullRefreshEnable(true);
        mAdapter = new CollectsAdapter();
        slv.setAdapter(mAdapter);
        slv.setRefreshingState();
        // Items are sized to one twelfth of the window height. This value is kept in dp because it
        // is then passed to dip2px.
        collectsItemHeight = (int) (windHeight / 12 / getResources().getDisplayMetrics().density);
    }

    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        // Opens the tapped guide from cached JSON when the local store has an entry for it, and
        // otherwise opens it by id; taps on the placeholder row are ignored.
        slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (isNull || position == 0)
                    return;
                // The header shifts positions by one. Example: with 20 items per page, position 21
                // gives page (21-1)/20 = 1 and index 20%20 = 0, the first item of the second page.
                int currentPosAtPag = (position - 1) / singlePageItemCount;
                int mPosition = (position - 1) % singlePageItemCount;
                GuideListGuide guideInfo =
                        pagesInfo.get(currentPosAtPag).get(mPosition);
                if (sp == null) {
                    sp = getSharedPreferences("collectGuides", Context.MODE_PRIVATE);
                }
                // The empty default stands for no cached entry, which selects opening by id.
                String guideJson = sp.getString(guideInfo.getHand_id(), "");
                if (!"".equals(guideJson)) {
                    OpenGuideTools.openGuideByLocal(ActivityCollectGuidesList.this, guideJson);
                } else {
                    OpenGuideTools.openGuide(ActivityCollectGuidesList.this, guideInfo.getHand_id());
                }

            }
        });

        slv.setXListViewListener(new SmartListView1.IXListViewListener() {
            @Override
            public void onRefresh() {
                // While editing, a refresh would replace rows whose ids may be selected, so the
                // pull is stopped at once with a toast.
                if (currentState) {
                    onLoadCompleted();
                    Utils.showToastReal(context, "请先完成编辑", 0);
                } else {
                    url = "http://www.crafts.example/index.php?m=Mob_User&a=collect";
                    AsynFillData(url, ACCESS_REFRESH);
                }

            }

            @Override
            public void onLoadMore() {
                if (currentState) {
                    onLoadCompleted();
                    Utils.showToastReal(context, "请先完成编辑", 0);
                } else {
                    // Example: with totalPage 3 and currentVisPage 2, page 3 is requested; at
                    // currentVisPage 3 the end toast shows and load more is switched off until a
                    // refresh that finds more than one page turns it back on.
                    if (currentVisPage + 1 <= totalPage) {
                        int requestPage = currentVisPage + 1;
                        // The page goes into this request only, so url stays the first page.
                        AsynFillData(url + "&page=" + requestPage, ACCESS_LOADMORE);
                    } else {
                        Utils.showToast(context, getString(R.string.is_all), 0);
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
            case R.id.ib_me_collects_back:
                finish();
                break;

            case R.id.tv_me_collected_guides_edit:
                if (!isRefreshing) {
                    // The button has three outcomes. Outside edit mode it enters edit mode. In
                    // edit mode with no selection it leaves edit mode. In edit mode with a
                    // selection it starts the delete.
                    if (currentState) {
                        if (selectedGuideId.size() > 0) {
                            String ids = "";
                            for (String guideId : selectedGuideId) {
                                ids += guideId + "_";
                            }
                            // Ids are joined with underscores and the trailing one is cut. For
                            // example, ["12","7"] gives "12_7_" and then "12_7". The size check
                            // above keeps ids non-empty, so the substring is valid.
                            String deletedIds = ids.substring(0, ids.length() - 1);
                            paramMap.clear();
                            paramMap.put("id", deletedIds);
                            // Without a network connection nothing is sent and the selection
                            // stays, so the user can retry.
                            if (NetUtil.cheackNet(context)) {
                                AsynFillData("http://www.crafts.example/index.php?m=Mob_course&a=CancelCollect", paramMap);
                                // runningTask was just assigned by the AsynFillData call above, so
                                // the dialog is given this delete task.
                                PromptManager.showProgressDialog(context, "正在删除",
                                        runningTask);
                            } else {
                                Utils.showToast(context, getString(R.string.net_out), 0);
                            }
                        } else {
                            // Nothing is selected, so leaving edit mode hides the checkboxes again
                            // on redraw.
                            currentState = false;
                            tv_edit.setText("编辑");
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Clearing the selection here means a new edit session never starts with
                        // ids left over from an earlier one.
                        currentState = true;
                        selectedGuideId.clear();
                        tv_edit.setText("完成");
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Utils.showToast(context, "请稍候....", 0);
                }
                break;
        }
    }

    private boolean isRefreshing = false;
    private int totalCount = 0;
    private int totalPage = 0;
    private int singlePageItemCount = 0;
    private int currentVisPage = 1;
    private boolean isNull = false;
    private ArrayList<String> selectedGuideId;
    private ArrayList<Integer> guideNames;
    private ArrayList<ArrayList<GuideListGuide>> pagesInfo;
    private int currentTotalItem;
    private ArrayList<GuideListGuide> guidesInfo;
    private final int DATA_LOAD_SUCCESS = 0;
    /**
     * Applies task results on the main thread. Every branch ends by stopping the list indicators,
     * except a successful delete that starts a reload, which stops them itself when its own
     * REFRESH_SUCCESS arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SUCCESS:
                    if (userCollects != null) {
                        if (userCollects.isStatus()) {
                            guidesInfo = (ArrayList<GuideListGuide>) userCollects.getList();
                            if (guidesInfo.size() > 0) {
                                isNull = false;
                                tv_edit.setVisibility(View.VISIBLE);
                                // The page size is taken from the first page, so later pages are
                                // assumed to be no longer than this one.
                                singlePageItemCount = guidesInfo.size();
                                totalCount = userCollects.getCount();
                                // This is ceiling division. Example: totalCount 45 with 20 per
                                // page gives 45%20 = 5, so totalPage = 45/20 + 1 = 3; with
                                // totalCount 40 it gives exactly 2.
                                totalPage =
                                        totalCount % singlePageItemCount == 0 ? totalCount
                                                / singlePageItemCount : totalCount / singlePageItemCount
                                                + 1;
                                if (totalPage > 1) {
                                    slv.setPullLoadEnable(true);
                                } else {
                                    slv.setPullLoadEnable(false);
                                }
                                // A refresh drops every loaded page and starts over with only the
                                // first page.
                                currentVisPage = 1;
                                pagesInfo.clear();
                                pagesInfo.add(guidesInfo);
                                currentTotalItem = singlePageItemCount;
                                mAdapter.notifyDataSetChanged();
                                Utils.showToast(context, getString(R.string.refresh_success), 0);
                            } else {
                                // With an empty list, isNull makes the adapter show a single
                                // placeholder row and the edit button is hidden.
                                if (pagesInfo != null) {
                                    pagesInfo.clear();
                                }
                                isNull = true;
                                tv_edit.setVisibility(View.INVISIBLE);
                                currentTotalItem = 1;
                                mAdapter.notifyDataSetChanged();
                                Utils.showToast(context, getString(R.string.is_null), 0);
                            }
                        } else {
                            // A failed status shows no rows at all. If the message equals "未登录",
                            // the login screen is opened.
                            currentTotalItem = 0;
                            mAdapter.notifyDataSetChanged();
                            Utils.showToastReal(context, userCollects.getMsg(), 0);
                            if ("未登录".equals(userCollects.getMsg())) {
                                Login.gotoLogin(ActivityCollectGuidesList.this, true);
                            }
                        }
                    }
                    onLoadCompleted();
                    break;

                case LOADMORE_SUCCESS:
                    if (userCollects != null) {
                        if (userCollects.isStatus()) {
                            guidesInfo = (ArrayList<GuideListGuide>) userCollects.getList();
                            if (guidesInfo.size() > 0) {
                                // Load more appends the new page and counts the rows again across
                                // all pages. Example: pages of 20 and 5 give currentTotalItem 25.
                                pagesInfo.add(guidesInfo);
                                currentVisPage++;
                                currentTotalItem = 0;
                                for (ArrayList<GuideListGuide> pageInfo : pagesInfo) {
                                    currentTotalItem = currentTotalItem + pageInfo.size();
                                }
                                mAdapter.notifyDataSetChanged();
                                Utils.showToast(context, getString(R.string.load_success), 0);
                            } else {
                                Utils.showToast(context, getString(R.string.is_all), 0);
                            }
                        } else {
                            Utils.showToastReal(context, userCollects.getMsg(), 0);
                            if ("未登录".equals(userCollects.getMsg())) {
                                Login.gotoLogin(ActivityCollectGuidesList.this, true);
                            }
                        }
                    }
                    onLoadCompleted();
                    break;

                case DELETE_SUCCESS:
                    if (collectResp != null) {
                        if (collectResp.isStatus()) {
                            // After a delete succeeds, the selection is cleared and the list
                            // reloads from the first page. Edit mode stays on, so the label goes
                            // back to "完成".
                            selectedGuideId.clear();
                            tv_edit.setText("完成");
                            // With no network the reload is skipped. This break leaves the switch,
                            // so the indicators are stopped here first.
                            if (!NetUtil.cheackNet(context)) {
                                onLoadCompleted();
                                break;
                            }
                            slv.setRefreshingState();
                            AsynFillData(url, ACCESS_REFRESH);
                            // This break skips the onLoadCompleted below because the reload just
                            // started stops the indicators when it finishes.
                            break;
                        } else {
                            Utils.showToast(context, collectResp.getMsg(), 0);
                            if ("未登录".equals(collectResp.getMsg())) {
                                Login.gotoLogin(ActivityCollectGuidesList.this, true);
                            }
                        }
                    }
                    onLoadCompleted();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stops both the refresh and load-more indicators. Every path that ends a request calls this,
     * whether it succeeded or not.
     */
    private void onLoadCompleted() {
        slv.stopRefresh();
        slv.stopLoadMore();
    }

    /**
     * Shows rows from pagesInfo, or a single full-height placeholder when isNull is set.
     */
    private class CollectsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return isNull ? 1 : currentTotalItem;
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up in pagesInfo by position instead, so no item object is returned
            // here.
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
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        windHeight - DensityUtil.dip2px(context, 100));
                view = View.inflate(context, R.layout.crafter_me_no_collect_guide, null);
                view.setLayoutParams(params);
            } else {
                // Unlike the item click, the adapter receives positions without the header.
                // Example: with 20 per page, position 20 maps to page 1, index 0.
                int currentPosAtPag = position / singlePageItemCount;
                int mPosition = position % singlePageItemCount;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, collectsItemHeight));
                // A recycled view is reused only if it is an item row; the placeholder row lacks
                // this image view, so a fresh row is inflated instead.
                if (convertView != null && convertView.findViewById(R.id.siv_me_collected_guide) != null) {
                    view = convertView;
                } else {
                    view = View.inflate(context,
                            R.layout.crafter_me_collected_guides_item, null);
                }
                SmartImageView siv_collectetGuide = (SmartImageView) view.findViewById(R.id.siv_me_collected_guide);
                TextView tv_collectGuideName = (TextView) view.findViewById(R.id.tv_me_collect_guide_name);
                TextView tv_collectActivity = (TextView) view.findViewById(R.id.tv_me_collects_guide_activity);
                final CheckBox cb_collect = (CheckBox) view.findViewById(R.id.cb_me_collects_sele);

                final GuideListGuide guideInfo =
                        pagesInfo.get(currentPosAtPag).get(mPosition);
                siv_collectetGuide.setImageUrl(guideInfo.getHost_pic());
                tv_collectGuideName.setText(guideInfo.getSubject());

                tv_collectActivity.setText(guideInfo.getView() + "人气/" + guideInfo.getCollect()
                        + "收藏/" + guideInfo.getComment() + "评价");
                // The listener is replaced before setChecked below, so the check change caused by
                // binding applies to this row's id and not to the id of the row a recycled view
                // last showed.
                cb_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    private final String currentId = guideInfo.getHand_id();

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The label reads "删除" once the first id is selected and goes back to "完成"
                        // when the last one is removed. A duplicate check event does not add an id
                        // twice.
                        if (isChecked) {
                            if (!selectedGuideId.contains(currentId)) {
                                selectedGuideId.add(currentId);
                            }
                            if (selectedGuideId.size() == 1) {
                                tv_edit.setText("删除");
                            }
                        } else {
                            if (selectedGuideId.contains(currentId)) {
                                selectedGuideId.remove(currentId);
                                if (selectedGuideId.size() == 0) {
                                    tv_edit.setText("完成");
                                }
                            }

                        }
                        isUserDelete = true;
                    }
                });
                // Binding restores each row's check state from selectedGuideId, so the selection
                // survives scrolling and view reuse.
                if (currentState) {
                    cb_collect.setVisibility(View.VISIBLE);
                    if (selectedGuideId.contains(guideInfo.getHand_id())) {
                        cb_collect.setChecked(true);
                    } else {
                        cb_collect.setChecked(false);
                    }
                } else {
                    cb_collect.setVisibility(View.INVISIBLE);
                }

                view.setLayoutParams(params);
            }
            return view;
        }
    }

    static class ViewHolder {
        SmartImageView siv_guide;
        TextView tv_title;
        TextView tv_author;
        TextView tv_activity;
    }

    /**
     * Cancels and clears both the list task and the delete task if they exist, so neither can post
     * to the handler afterwards.
     */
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
