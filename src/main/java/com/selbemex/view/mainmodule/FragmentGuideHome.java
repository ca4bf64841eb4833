/*
 * Shows the tutorial categories as one flat list that expands in place, with top-level categories,
 * their second-level children, and a single grid row for the third-level children of the open
 * second-level category. The data comes from the cached GloableParams.guideCatesInfo or from an
 * async HTTP task, and in both cases it reaches the UI through the handler, which rebuilds
 * currentCateInfo from the top-level list. Row clicks either change currentCateInfo through
 * notifyTheCateList and the three currentOpen* fields, or, for a category with no children, open
 * ActivityTheme with a course-list URL. Both adapters read the same shared fields, so those fields
 * must be changed before notifyDataSetChanged is called.
 */
package com.selbemex.view.mainmodule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.GuideCateEngine;
import com.selbemex.pbean.GuideCate;
import com.selbemex.pbean.GuideCatesInfo;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DelayTask;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.GoToSearch;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.view.ActivityTheme;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.ExpandableGrideView;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 教程首页
 */
@SuppressLint("ValidFragment")
public class FragmentGuideHome extends BaseFragment {

    private SmartListView1 lv;// 分类
    private Cate1Adapter cate1Adapter;// 一级分类适配器
    private Cate3Adapter cate3Adapter;// 三级分类适配器
    /**
     * Width and height in pixels of each grid cell, so five cells fit in one row.
     */
    private int cateThreeSize;// 三级分类中按钮的尺寸
    private View searchBar;// 搜索放大镜
    private ImageView actionBar;// 导航栏的图标

    private Intent intent;

    private GuideCatesInfo guideCatesInfo;// 分类信息
    private final int SUCCESS_LOAD_CATE = 0;
    private final int FAIL_LOAD_CATE = 1;
    private HashMap<String, String> cateOneToDes;// 类中分类描述,key为一类分类的id
    /**
     * The three currentOpen* fields describe the expansion state. Only one top-level category, one
     * second-level category and one grid row can be open at a time.
     */
    private GuideCate currentOpenOneCate;// 当前一级展开的分类
    private GuideCate currentOpenTwoCate;// 当前二级展开的分类
    private GuideCate currentOpenThreeCate;// 当前三级展开的分类
    /**
     * The rows shown by Cate1Adapter, in display order. Each row's type is 1, 2 or 3, and a type-3
     * row is a synthetic GuideCate that holds the grid's children.
     */
    private LinkedList<GuideCate> currentCateInfo;// 当前显示分类
    private BaseFragment.MyHttpTask<String, Boolean> myTask;
    private boolean needShowTitle = false;
    private HashMap<String, String> statisicsMap;//统计需要的map结构

    /**
     * The no-argument constructor always shows the top navigation bar.
     */
    public FragmentGuideHome() {
        this.needShowTitle = true;
    }

    public FragmentGuideHome(boolean needShowTitle) {
        this.needShowTitle = needShowTitle;
    }

    @Override
    public View getfragView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.crafter_guide_cate, null);
        return view;
    }

    @Override
    protected void initData() {
        currentCateInfo = new LinkedList<GuideCate>();
        cateOneToDes = new HashMap<String, String>();
        // Each grid cell takes a fifth of the screen width minus 4 px. For example, a winWidth of
        // 1080 gives 1080 / 5 - 4 = 212.
        cateThreeSize = app.winWidth / 5 - 4;

        // The load is deferred with DelayTask using the argument 550. It reuses categories that
        // were already fetched in this process and only goes to the network when nothing is
        // cached.
        new DelayTask() {

            @Override
            protected void runOnUiThread() {
                if (GloableParams.guideCatesInfo != null) {
                    guideCatesInfo = GloableParams.guideCatesInfo;
                    handler.sendEmptyMessage(SUCCESS_LOAD_CATE);
                } else {
                    // When there is no network and nothing is cached, nothing is requested and the
                    // list stays empty until the user pulls to refresh.
                    if (NetUtil.cheackNet(context)) {
                        lv.setRefreshingState();// 请求数据状态
                        AsynFillData("http://www.craft-tutorials.example/index.php?m=Mob_data&a=cate");// 异步加载数据
                    }
                }
            }
        }.execute(550L);
    }

    /**
     * 获取教程分类页面数据
     */
    private void AsynFillData(String url) {
        // myTask is kept in a field so that stopTask can cancel it. Each refresh replaces it with
        // a new task.
        myTask = new MyHttpTask<String, Boolean>() {
            private GuideCateEngine guideCateEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                // The engine is stored in a field so that onPostExecute can read the parsed result
                // from the same instance that did the request.
                guideCateEngine = BeanFactory.getImpl(GuideCateEngine.class);
                return guideCateEngine.getGuideCateInfo(params[0]);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {// 成功失败处理
                    guideCatesInfo = guideCateEngine.getGuideCateCateInfo();// 成功
                    handler.sendEmptyMessage(SUCCESS_LOAD_CATE);
                } else {
                    handler.sendEmptyMessage(FAIL_LOAD_CATE);
                }
                // The refresh indicator is stopped whether the load succeeded or failed.
                onLoadCompleted();
                super.onPostExecute(result);
            }

        };
        myTask.executeProxy(url);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_LOAD_CATE:
                    /** 后台一级和二级分类 **/
                    if (guideCatesInfo.isStatus()) {// 成功
                        // The result is cached globally, so later instances of this fragment skip
                        // the network in initData.
                        GloableParams.guideCatesInfo = guideCatesInfo;
                        currentCateInfo.clear();
                        cateOneToDes.clear();
                        String desc = "";
                        // Only top-level categories are listed. For each one, its children's names
                        // are joined into its description line.
                        for (GuideCate cateOne : guideCatesInfo.getList()) {
                            cateOne.setType(1);
                            currentCateInfo.add(cateOne);
                            for (GuideCate guideCate : cateOne.getChild()) {
                                desc += guideCate.getName() + ",";
                            }
                            // This strips the trailing comma. For example, children "A" and "B"
                            // build "A,B," and then "A,B". With no children lastComma is -1, so
                            // the empty string is kept.
                            int lastComma = desc.lastIndexOf(",");
                            if (lastComma >= 0) {
                                desc = desc.substring(0, lastComma);
                            }
                            cateOneToDes.put(cateOne.getId(), desc);
                            // desc is reset so that the next category's description does not
                            // include this one's names.
                            desc = "";
                        }
                        cate1Adapter.notifyDataSetChanged();
                    }
                    break;
                // A failed load does nothing here. Stopping the refresh indicator is done in
                // onPostExecute.
                case FAIL_LOAD_CATE:
                    break;
            }
        }

    };

    @Override
    protected void initTitleView() {
        actionBar = (ImageView) view.findViewById(R.id.iv_common_slidingmenu);
        searchBar = view.findViewById(R.id.bt_common_search);
        searchBar.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ib_logout).setVisibility(View.GONE);// 隐藏列表的更多
        ((TextView) view.findViewById(R.id.tv_common_module_title)).setText("教程");// 更改titile的名称
        // When the second constructor gets false, the whole navigation bar is hidden, for example
        // when the fragment is embedded under another title.
        if (!needShowTitle)
            view.findViewById(R.id.ll_guide_home_top_navigation).setVisibility(
                    View.GONE);
    }

    @Override
    protected void initView() {
        lv = (SmartListView1) view.findViewById(R.id.lv_cate);
        // Pull-to-refresh reloads the categories through onRefresh below.
        lv.setPullRefreshEnable(true);
        cate1Adapter = new Cate1Adapter();
        lv.setAdapter(cate1Adapter);
        // A single grid adapter is shared by every type-3 row. It always shows
        // currentOpenThreeCate.
        cate3Adapter = new Cate3Adapter();
    }

    @Override
    protected void layout() {
    }

    @Override
    protected void setListener() {
        actionBar.setOnClickListener(this);
        searchBar.setOnClickListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 does not map to a category, so list position n is read from
                // currentCateInfo at index n - 1.
                if (position != 0) {
                    final GuideCate guideCate = currentCateInfo.get(position - 1);
                    // A category that has children is expanded or collapsed in place. The adapter
                    // is then told to redraw from the updated currentCateInfo.
                    if (guideCate.getChild() != null && guideCate.getChild().size() != 0) {
                        notifyTheCateList(guideCate, position);
                        cate1Adapter.notifyDataSetChanged();
                    } else {
                        // 直接进入教程详情页面
                        boolean isOneCate = guideCate.getType() == 1;
                        // A leaf opens its course list only when it is a top-level category or a
                        // top-level category is open.
                        if (isOneCate || currentOpenOneCate != null) {
                            if (NetUtil.cheackNet(context)) {
                                // The pid for a top-level leaf is the fixed "cate". For a
                                // second-level leaf it is the id of the open top-level parent.
                                String pid = isOneCate ? "cate" : currentOpenOneCate.getId();
                                String theId = guideCate.getId();
                                final String url = "http://www.craft-tutorials.example/index.php?m=Mob_data&a=course_list"
                                        + "&pid=" + pid + "&id=" + theId;
                                Intent intent = new Intent(context, ActivityTheme.class);
                                intent.putExtra("url", url);
                                intent.putExtra("theme", guideCate.getName());
                                ActivityHandover.startActivity(getActivity(), intent);
                                //umeng统计
                                if (statisicsMap == null) {
                                    statisicsMap = new HashMap<>();
                                } else {
                                    statisicsMap.clear();
                                }
                                statisicsMap.put("cate_id", theId);
                                MobclickAgent.onEvent(context, "GuideCatalogClickCount", statisicsMap);
                            }

                        }
                    }
                }

            }
        });


        lv.setXListViewListener(new SmartListView1.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (NetUtil.cheackNet(context)) {
                    AsynFillData("http://www.craft-tutorials.example/index.php?m=Mob_data&a=cate");
                } else {
                    // Without a network the pull-to-refresh spinner is stopped at once instead of
                    // waiting for a load.
                    onLoadCompleted();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    /**
     * 为加载完成，设置底部提示
     */
    private void onLoadCompleted() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_slidingmenu:
                // This cast assumes the hosting activity is a FragmentsController.
                FragmentsController fragmentManager = (FragmentsController) getActivity();
                fragmentManager.showMenu();
                break;
            case R.id.bt_common_search:
                GoToSearch.gotoSearch(getActivity());
                break;
        }
    }

    /**
     * 点击展开分类
     *
     * @param guideCate
     */
    private void notifyTheCateList(GuideCate guideCate, int posi) {
        // There are four cases: collapsing the open top-level category, toggling a second-level
        // child, switching to another top-level category, or opening a top-level category when
        // none is open.
        if (currentOpenOneCate != null) {// 如果有一级分类已经打开
            // Collapsing rebuilds the list with only the top-level categories and clears all open
            // flags and fields.
            if (currentOpenOneCate == guideCate) {// 点击的一级分类是展开的分类
                currentOpenOneCate = null;
                currentOpenTwoCate = null;
                currentOpenThreeCate = null;
                List<GuideCate> catesList = guideCatesInfo.getList();
                currentCateInfo.clear();
                for (GuideCate cateOne : catesList) {
                    cateOne.setType(1);
                    cateOne.setOpen(false);
                    currentCateInfo.add(cateOne);
                }
            } else {// 点击的一级分类不是展开的分类
                boolean isTwoCate = false;
                // The click is on a second-level row only if the clicked object is one of the open
                // top-level category's children. The check uses reference identity.
                for (GuideCate cateTwo : currentOpenOneCate.getChild()) {
                    if (cateTwo == guideCate) {
                        isTwoCate = true;
                        break;
                    }
                }
                if (isTwoCate) {// 点击的是二级分类
                    if (guideCate.isOpen()) {// 二级分类已经展开
                        // Closing an open second-level category removes its grid row, which is the
                        // only type-3 row.
                        if (currentOpenThreeCate != null) {// 三级展开
                            currentCateInfo.remove(currentOpenThreeCate);
                        }
                        currentOpenTwoCate = null;
                        currentOpenThreeCate = null;
                        guideCate.setOpen(false);
                    } else {// 二级分类没有展开
                        if (currentOpenThreeCate != null) {// 已有其他三级展开
                            int removePosi = currentCateInfo.indexOf(currentOpenThreeCate);
                            // The open grid row always sits directly after its second-level
                            // parent, so index - 1 is the parent whose open flag must be cleared.
                            GuideCate fufu = currentCateInfo.get(removePosi - 1);
                            fufu.setOpen(false);
                            currentCateInfo.remove(currentOpenThreeCate);
                        }
                        // The grid is a synthetic row that carries the clicked category's
                        // children. Cate3Adapter reads them through currentOpenThreeCate.
                        GuideCate cateThree = new GuideCate();
                        cateThree.setChild(guideCate.getChild());
                        cateThree.setType(3);
                        currentOpenThreeCate = cateThree;
                        // The index is looked up after any old grid row has been removed, so the
                        // new grid lands directly under the clicked row.
                        int addPosition = currentCateInfo.indexOf(guideCate);
                        currentCateInfo.add(addPosition + 1, currentOpenThreeCate);
                        currentOpenTwoCate = guideCate;
                        guideCate.setOpen(true);
                    }
                } else {// 点击的是其他一级分类
                    // Switching top-level categories rebuilds the whole list and inserts the
                    // children only under the category whose id matches. Any open grid row is
                    // dropped.
                    List<GuideCate> catesList = guideCatesInfo.getList();
                    currentCateInfo.clear();
                    for (GuideCate cateOne : catesList) {
                        cateOne.setType(1);
                        cateOne.setOpen(false);
                        currentCateInfo.add(cateOne);
                        if (cateOne.getId().equals(guideCate.getId())) {
                            for (int i = 0; i < cateOne.getChild().size(); i++) {
                                GuideCate cateTwo = cateOne.getChild().get(i);
                                cateTwo.setType(2);
                                cateTwo.setOpen(false);
                                currentCateInfo.add(cateTwo);
                            }
                        }
                    }
                    currentOpenOneCate = guideCate;
                    currentOpenTwoCate = null;
                    currentOpenThreeCate = null;
                }
            }
        } else {// 此时没有分类展开
            // The children are inserted right after the clicked row, which is at index posi - 1.
            // For example, with posi 3 and two children, they go to indices 3 and 4.
            for (int i = 1; i <= guideCate.getChild().size(); i++) {
                GuideCate guideCate1 = guideCate.getChild().get(i - 1);
                guideCate1.setType(2);
                guideCate1.setOpen(false);
                currentCateInfo.add(posi - 1 + i, guideCate1);
            }
            currentOpenOneCate = guideCate;
            currentOpenTwoCate = null;
            currentOpenThreeCate = null;
            // When the clicked row is the last visible one, the list scrolls one row further so
            // the first new child comes into view.
            int lastTime = lv.getLastVisiblePosition();
            if (lastTime == posi && guideCate.getChild().size() > 0)
                lv.smoothScrollToPosition(posi + 1);
        }
    }

    @Override
    public void onfragResume() {
    }

    @Override
    public void onfragPause() {

    }

    static class ViewHolder {
        TextView tv_cateOne;// 分类标题
        TextView tv_desc;// 分类描述
        SmartImageView img;// 分类显示图片
    }

    private class Cate1Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This is 0 until initData has created the list.
            return currentCateInfo != null ? currentCateInfo.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            android.widget.AbsListView.LayoutParams params = null;
            final GuideCate cate = currentCateInfo.get(position);
            if (1 == cate.getType()) {// 一级分类
                // Only top-level rows use a ViewHolder. Rows of type 2 and 3 have no tag, so a
                // recycled view from them is inflated again instead of being reused.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = inflater.inflate(
                            R.layout.crafter_cate_one_item, null);
                    TextView tv_cateOne = (TextView) convertView
                            .findViewById(R.id.tv_cateone_name);
                    TextView tv_desc = (TextView) convertView
                            .findViewById(R.id.tv_cateone_desc);
                    SmartImageView img = (SmartImageView) convertView
                            .findViewById(R.id.guide_cate_icon);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.tv_cateOne = tv_cateOne;
                    viewHolder.tv_desc = tv_desc;
                    viewHolder.img = img;
                    convertView.setTag(viewHolder);
                }
                view = convertView;
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.tv_cateOne.setText(cate.getName());
                // The description is the comma-joined child names built in the handler.
                viewHolder.tv_desc.setText(cateOneToDes.get(cate.getId()));
                viewHolder.img.setImageUrl(cate.getIco(),ImageLoaderUtil.getCateOption());
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, 63));
            } else if (2 == cate.getType()) {// 二级分类
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, 50));
                view = inflater.inflate(R.layout.crafter_cate_two_item, null);
                TextView tv_cateTwo = (TextView) view
                        .findViewById(R.id.tv_guide_catetwo);
                tv_cateTwo.setText(cate.getName());
            } else if (3 == cate.getType()) {// 三级分类
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                ExpandableGrideView grideView = (ExpandableGrideView) inflater
                        .inflate(R.layout.crafter_cate_three_grid, null);
                grideView.setAdapter(cate3Adapter);
                // A grid cell opens the course list with the open top-level category as pid and
                // the tapped third-level category as id.
                grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            final View view, int position, long id) {
                        final String pid = currentOpenOneCate.getId();
                        // Here position is the cell index inside the grid, which matches the index
                        // in the synthetic row's child list.
                        GuideCate cate3 = cate.getChild().get(position);
                        final String theId = cate3.getId();
                        final String url = "http://www.craft-tutorials.example/index.php?m=Mob_data&a=course_list"
                                + "&pid=" + pid + "&id=" + theId;
                        Intent intent = new Intent(context, ActivityTheme.class);
                        intent.putExtra("url", url);
                        intent.putExtra("theme", cate3.getName());
                        ActivityHandover.startActivity(getActivity(), intent);
                    }
                });
                // The grid is refreshed each time its row is drawn, because the shared adapter's
                // data depends on currentOpenThreeCate.
                cate3Adapter.notifyDataSetChanged();
                view = grideView;
            }
            // Every row gets an explicit height: 63 dp for top-level rows, 50 dp for second-level
            // rows, and wrap_content for the grid.
            view.setLayoutParams(params);
            return view;
        }

    }

    private class Cate3Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            int size = 0;
            // While no grid row is open the grid has no cells.
            if (currentOpenThreeCate != null) {
                size = currentOpenThreeCate.getChild().size();
            }
            return size;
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Square cells of cateThreeSize pixels fill the grid row five across.
            android.widget.AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    cateThreeSize, cateThreeSize);
            GuideCate cateThree = currentOpenThreeCate.getChild().get(position);
            View view = inflater.inflate(R.layout.crafter_cate_three_item, null);
            TextView tv_cateThree = (TextView) view
                    .findViewById(R.id.tv_guide_catethree);
            tv_cateThree.setText(cateThree.getName());
            view.setLayoutParams(p);
            return view;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void stopTask() {
        // Cancelling and clearing the field lets a later refresh start a new task.
        if (myTask != null) {
            myTask.cancel(true);
            myTask = null;
        }

    }

}
