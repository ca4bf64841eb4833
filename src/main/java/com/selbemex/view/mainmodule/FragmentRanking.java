/*
 * Shows a ranking page with seven tappable rows whose headline titles come from a process-wide
 * cache, GloableParams.FRAGMENT_RANKING_DATA, and opens a ranking list when a row is tapped. The
 * scroll view inflated in getfragView wraps a content layout that initView adds. Depending on
 * network state and whether the cache is filled, initView either paints cached titles or starts a
 * fetch. AsynFillData fetches on a background task, stores the result in the shared cache, and
 * then setText copies titles into the rows. Pull-to-refresh reruns the same fetch, and stopTask
 * cancels any pending one.
 */
package com.selbemex.view.mainmodule;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.HomeFragmentEngine;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DelayTask;
import com.selbemex.util.NetUtil;
import com.selbemex.view.ActivityCourseRankingDetail;
import com.selbemex.view.ActivityExpertRankingDetail;
import com.selbemex.view.ActivityGuideList;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.SmartScrollView;
import com.wowsai.crafter4Android.hd.R;

public class FragmentRanking extends BaseFragment {
    private SmartScrollView mScroll = null;
    /**
     * Holds the fetch task most recently started by AsynFillData so that stopTask can cancel it.
     */
    private MyHttpTask<String, Boolean> mGetDataTask = null;
    private View mContentView = null;

    @Override
    public View getfragView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.crafter_fragment_ranking_parent, null);
        // The layout's root must be a SmartScrollView or this cast fails; view and mScroll are the
        // same object, so row lookups through view also reach the content added later as its
        // child.
        mScroll = (SmartScrollView) view;
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initView() {
        // The content is inflated separately and added as the scroll view's child; setText makes
        // it visible only when cached data exists.
        mContentView = inflater.inflate(R.layout.crafter_fragment_ranking, null);
        mScroll.addChild(mContentView);
        // Offline, the cached titles are painted after the DelayTask delay, or the content is
        // hidden if the cache is empty; online, the content stays hidden behind the refresh
        // indicator until data arrives.
        if (!(NetUtil.cheackNet(context))) {
            new DelayTask() {

                @Override
                protected void runOnUiThread() {
                    setText(view);
                }
            }.execute(550L);
        } else {
            mContentView.setVisibility(View.INVISIBLE);
            mScroll.setRefreshingState();
        }
        // This second check picks the data source: online with an empty cache fetches; online with
        // a cache paints it without refetching; offline with an empty cache just closes the
        // refresh indicator.
        if (NetUtil.cheackNet(context)) {
            new DelayTask() {
                @Override
                protected void runOnUiThread() {
                    if (GloableParams.FRAGMENT_RANKING_DATA == null) {
                        AsynFillData();
                    } else {
                        setText(view);
                        mScroll.onRefreshComplete();
                    }
                }
            }.execute(550L);
        } else {
            if (GloableParams.FRAGMENT_RANKING_DATA == null) {
                mScroll.onRefreshComplete();
            } else {
                new DelayTask() {
                    @Override
                    protected void runOnUiThread() {
                        setText(view);
                        mScroll.onRefreshComplete();
                    }
                }.execute(550L);
            }
        }

    }

    /**
     * Reads the first item of getXin and the first three of getHot and getRen, so cached data must
     * hold at least one and three items respectively, or get throws IndexOutOfBoundsException; a
     * null cache hides the content instead.
     */
    private void setText(View view) {
        if (GloableParams.FRAGMENT_RANKING_DATA != null) {
            // Index order fixes the mapping: getHot items 0, 1 and 2 fill the week, month and hot
            // rows, and getRen items 0, 1 and 2 fill the popular week, month and all rows.
            mContentView.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txt_ranking_new_top)).setText((GloableParams.FRAGMENT_RANKING_DATA.getXin().get(0)).getTitle());

            ((TextView) view.findViewById(R.id.txt_ranking_week_top)).setText((GloableParams.FRAGMENT_RANKING_DATA.getHot().get(0)).getTitle());
            ((TextView) view.findViewById(R.id.txt_ranking_month_top)).setText((GloableParams.FRAGMENT_RANKING_DATA.getHot().get(1)).getTitle());
            ((TextView) view.findViewById(R.id.txt_ranking_hot_top)).setText((GloableParams.FRAGMENT_RANKING_DATA.getHot().get(2)).getTitle());

            ((TextView) view.findViewById(R.id.txt_ranking_popular_week)).setText((GloableParams.FRAGMENT_RANKING_DATA.getRen().get(0)).getTitle());
            ((TextView) view.findViewById(R.id.txt_ranking_popular_month)).setText((GloableParams.FRAGMENT_RANKING_DATA.getRen().get(1)).getTitle());
            ((TextView) view.findViewById(R.id.txt_ranking_popular_all)).setText((GloableParams.FRAGMENT_RANKING_DATA.getRen().get(2)).getTitle());
        } else {
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resolves the title strings that onClick passes to the detail screens.
     */
    private String getStringFromRes(int resId) {
        return context.getString(resId);
    }

    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        // All seven rows route to onClick with this fragment as the listener; view must already
        // hold the inflated layout.
        view.findViewById(R.id.rl_fragment_ranking_new_course).setOnClickListener(this);
        view.findViewById(R.id.rl_fragment_ranking_week_hot_course).setOnClickListener(this);
        view.findViewById(R.id.rl_fragment_ranking_month_hot_course).setOnClickListener(this);
        view.findViewById(R.id.rl_fragment_ranking_best_hot_course).setOnClickListener(this);
        view.findViewById(R.id.rl_fragment_ranking_popular_week).setOnClickListener(this);
        view.findViewById(R.id.rl_fragment_ranking_popular_month).setOnClickListener(this);
        view.findViewById(R.id.rl_fragment_ranking_popular_best).setOnClickListener(this);
        mScroll.setonRefreshListener(new com.selbemex.view.ui.SmartScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the indicator is closed at once so it does not keep spinning with no
                // request behind it.
                if (NetUtil.cheackNet(context)) {
                    AsynFillData();
                } else {
                    mScroll.onRefreshComplete();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is filled per row: the new-course row uses plain "type" and "url" extras for
        // ActivityGuideList, while the other six use the ACTION_CURSOR_URL and ACTION_TITLE keys.
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.rl_fragment_ranking_new_course:
                in.putExtra("type", "new");
                in.putExtra("url", "http://www.craft-data.example/index.php?m=Mob_data&a=topnew");
                in.setClass(getActivity(), ActivityGuideList.class);
                break;
            case R.id.rl_fragment_ranking_week_hot_course:
                // Each id query value (w, m or a) in the URL is paired with the matching week,
                // month or best title resource; the course rows open ActivityCourseRankingDetail
                // and the popular rows open ActivityExpertRankingDetail.
                in.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craft-data.example/index.php?m=Mob_data&a=tophot&id=w");
                in.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_hot_course_week));
                in.setClass(getActivity(), ActivityCourseRankingDetail.class);
                break;
            case R.id.rl_fragment_ranking_month_hot_course:
                in.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craft-data.example/index.php?m=Mob_data&a=tophot&id=m");
                in.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_hot_course_month));
                in.setClass(getActivity(), ActivityCourseRankingDetail.class);
                break;
            case R.id.rl_fragment_ranking_best_hot_course:
                in.setClass(getActivity(), ActivityCourseRankingDetail.class);
                in.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craft-data.example/index.php?m=Mob_data&a=tophot&id=a");
                in.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_hot_course_best));
                break;
            case R.id.rl_fragment_ranking_popular_week:
                in.setClass(getActivity(), ActivityExpertRankingDetail.class);
                in.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL",
                        "http://www.craft-data.example/index.php?m=Mob_data&a=topren&id=w");
                in.putExtra("com.selbemex.IntentAction.ACTION_TITLE",
                        getStringFromRes(R.string.ranking_popular_week));
                break;
            case R.id.rl_fragment_ranking_popular_month:
                in.setClass(getActivity(), ActivityExpertRankingDetail.class);
                in.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craft-data.example/index.php?m=Mob_data&a=topren&id=m");
                in.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_popular_month));
                break;
            case R.id.rl_fragment_ranking_popular_best:
                in.setClass(getActivity(), ActivityExpertRankingDetail.class);
                in.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craft-data.example/index.php?m=Mob_data&a=topren&id=a");
                in.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_popular_best));
                break;
            default:
                break;
        }
        // Reached from every branch, including default, so every click starts an activity through
        // ActivityHandover.
        ActivityHandover.startActivity(getActivity(), in);
    }

    @Override
    public void onfragResume() {

    }

    private void AsynFillData() {
        // The engine is created inside doInBackground and kept in a field so that onPostExecute
        // reads getRankingData from the same instance that handled the response.
        mGetDataTask = new MyHttpTask<String, Boolean>() {
            private HomeFragmentEngine rangkingEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                rangkingEngine = BeanFactory.getImpl(HomeFragmentEngine.class);
                return rangkingEngine.connectUrl(params[0]);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // On failure the cache is left untouched, so any titles already shown stay; the
                // refresh indicator is closed in both cases.
                if (result) {
                    GloableParams.FRAGMENT_RANKING_DATA = rangkingEngine.getRankingData();

                    setText(view);

                }
                mScroll.onRefreshComplete();
            }
        };
        mGetDataTask.executeProxy(new String[]{"http://www.craft-data.example/index.php?m=Mob_data&a=top"});
    }

    @Override
    public void onfragPause() {

    }

    @Override
    public void stopTask() {
        // Cancels and clears the reference, so a second call does nothing.
        if (mGetDataTask != null) {
            mGetDataTask.cancel(true);
            mGetDataTask = null;
        }
    }

}
