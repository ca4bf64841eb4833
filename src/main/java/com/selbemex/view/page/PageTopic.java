/*
 * Shows a paged list of topics backed by the static cache GloableParams.FRAGMENT_TOPIC_DATA, which
 * outlives this page. onLoadView sizes the images, attaches CustomAdapter and calls onLoadData.
 * After a DelayTask, onLoadData either fetches the first page or reuses the cache and restores the
 * saved page index. AsynFillData requests page mCurrentPage + 1 through HomeFragmentEngine: the
 * first result becomes the cache, later results are appended to it, and an empty later page turns
 * load-more off. onSetData2View binds the cached list to the adapter and wires row clicks to
 * ActivityTopicDetail. mCurrentPage is copied into GloableParams.TopicPageCurrentIndex after each
 * page and again in onDestory.
 */
package com.selbemex.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.GloableParams;
import com.selbemex.engine.HomeFragmentEngine;
import com.selbemex.pbean.FragmentTopicBean;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DelayTask;
import com.selbemex.util.NetUtil;
import com.selbemex.view.ActivityTopicDetail;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.List;

public class PageTopic extends BasePage implements SmartListView1.IXListViewListener
{

    private SmartListView1 mListView = null;
    private CustomAdapter mAdapter = null;
    /**
     * Number of pages already loaded. The next request asks for mCurrentPage + 1; for example,
     * after the first page it is 1, so load-more sends page=2.
     */
    private int mCurrentPage = 0;
    /**
     * Side length in pixels of the big square image, from (winWidth - 38) / 2; a winWidth of 720
     * gives 341.
     */
    private int mBigImageWidth = 0;

    public PageTopic(Context context, int resId)
    {
        super(context, resId);
    }

    @Override
    public void onClick(View view)
    {

    }

    @Override
    public void onLoadView()
    {
        // Set before any row is inflated, because getView reads it to size each row's image
        // container.
        mBigImageWidth = (winWidth - 38) / 2;
        mListView = (SmartListView1) findViewByID(R.id.list_topic);
        mListView.setPullRefreshEnable(true);
        // The adapter starts with a null list, so getCount returns 0 until update supplies data.
        mAdapter = new CustomAdapter(context, null);
        mListView.setAdapter(mAdapter);
        // Loading starts from here, so the data load begins as part of view setup.
        onLoadData();
    }

    @Override
    public void onSetListenner()
    {
        mListView.setXListViewListener(this);
    }

    @Override
    public void onLoadData()
    {
        // The choice between fetching and reusing the cache is deferred through DelayTask, whose
        // runOnUiThread body touches the list view.
        new DelayTask()
        {

            @Override
            protected void runOnUiThread()
            {
                // A null cache means nothing has been loaded yet. Otherwise the cached list is
                // shown and mCurrentPage is restored, so load-more continues from the last page
                // that was fetched.
                if (GloableParams.FRAGMENT_TOPIC_DATA == null)
                {
                    AsynFillData("http://www.handcraft.example/index.php?m=Mob_data&a=topic");
                }

                else
                {
                    mCurrentPage = GloableParams.TopicPageCurrentIndex;
                    mListView.setPullLoadEnable(true);
                    onSetData2View();
                }
            }
        }.execute(550L);
    }

    private void AsynFillData(String dataUrl)
    {
        if (NetUtil.cheackNet(context))
        {
            // Shows the refresh indicator before the request; onLoadCompleted stops it on every
            // path.
            mListView.setRefreshingState();
            // With mCurrentPage at 0 this appends "&page=1".
            dataUrl = dataUrl + "&page=" + (mCurrentPage + 1);
            mTask = new AsyncTask<String, Integer, Boolean>()
            {
                // Kept as a field so that onPostExecute can read the topic data parsed by the same
                // engine that made the request.
                private HomeFragmentEngine rangkingEngine;

                @Override
                protected Boolean doInBackground(String... params)
                {
                    rangkingEngine = BeanFactory
                            .getImpl(HomeFragmentEngine.class);
                    return rangkingEngine.connectUrl(params[0]);
                }

                @Override
                protected void onPostExecute(Boolean result)
                {
                    super.onPostExecute(result);
                    if (result)
                    {
                        // When the cache is still null this result is the first page: it becomes
                        // the cache and load-more is enabled. Pull-to-refresh is turned off once
                        // the cache exists, so onRefresh normally arrives here.
                        if (GloableParams.FRAGMENT_TOPIC_DATA == null)
                        {
                            mCurrentPage++;
                            GloableParams.FRAGMENT_TOPIC_DATA = rangkingEngine
                                    .getTopicData();
                            mListView.setPullLoadEnable(true);
                        }
                        else
                        {
                            List<FragmentTopicBean> dataList = rangkingEngine
                                    .getTopicData().getList();
                            // A missing or empty later page means the list is exhausted: a toast
                            // tells the user, the indicators stop and load-more is disabled. The
                            // early return skips advancing the page counter and the trailing
                            // onLoadCompleted.
                            if (dataList == null || dataList.size() < 1)
                            {
                                Toast.makeText(context, "已没有更多！",
                                        Toast.LENGTH_SHORT).show();
                                onLoadCompleted();
                                mListView.setPullLoadEnable(false);
                                return;
                            }
                            mCurrentPage++;
                            // The new page is appended to the cached list in place; onSetData2View
                            // below pushes that list to the adapter again and refreshes the rows.
                            GloableParams.FRAGMENT_TOPIC_DATA.getList().addAll(
                                    dataList);
                        }
                        // Saved so that a new page instance built from the cache resumes at this
                        // page.
                        GloableParams.TopicPageCurrentIndex = mCurrentPage;

                        onSetData2View();

                    }
                    // Runs after a failed request as well as after a successful one.
                    onLoadCompleted();
                }
            };
            mTask.execute(dataUrl);
        }
        else
        {
            onLoadCompleted();
        }
    }

    private void jump2Detail(int position)
    {
        // position is already adjusted for the header. TextUtils.isEmpty is also true for a null
        // id, so a missing id shows a toast instead of opening the detail screen.
        if (TextUtils.isEmpty((((FragmentTopicBean) GloableParams.FRAGMENT_TOPIC_DATA
                .getList().get(position)).getId())))
        {
            Toast.makeText(context, "获取ID失败", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent detail_intent = new Intent();
            // The detail screen receives the topic's id and subject under these two extra keys;
            // context is cast to Activity, so this page must be built with an Activity context.
            detail_intent.putExtra("com.selbemex.IntentAction.ACTION_TOPIC_ID",
                    ((FragmentTopicBean) GloableParams.FRAGMENT_TOPIC_DATA
                            .getList().get(position)).getId());
            detail_intent.putExtra("com.selbemex.IntentAction.ACTION_TOPIC_TITLE",
                    ((FragmentTopicBean) GloableParams.FRAGMENT_TOPIC_DATA
                            .getList().get(position)).getSubject());
            detail_intent.setClass(context, ActivityTopicDetail.class);
            ActivityHandover.startActivity((Activity) context, detail_intent);
        }
    }

    private void onLoadCompleted()
    {
        // Stopping both indicators is harmless whichever one was active. Pull-to-refresh is then
        // turned off once data is present, so it works only until the first load succeeds.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setPullRefreshEnable(GloableParams.FRAGMENT_TOPIC_DATA == null);

    }

    @Override
    public void onDestory()
    {
        super.onDestory();
        // Saves the page counter so that the next onLoadData can restore it when the cache is
        // still present.
        GloableParams.TopicPageCurrentIndex = mCurrentPage;
    }

    @Override
    public void onSetData2View()
    {
        // Always binds the static cached list, so this must only run once the cache is non-null.
        mAdapter.update(GloableParams.FRAGMENT_TOPIC_DATA.getList());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // list positions are shifted by one for the header
                jump2Detail(position - 1);
            }
        });

    }

    @Override
    public void onRefresh()
    {
        AsynFillData("http://www.handcraft.example/index.php?m=Mob_data&a=topic");
    }

    @Override
    public void onLoadMore()
    {
        AsynFillData("http://www.handcraft.example/index.php?m=Mob_data&a=topic");
    }

    class CustomAdapter extends BaseAdapter
    {
        private List<FragmentTopicBean> dataList;

        public CustomAdapter(Context context, List<FragmentTopicBean> list)
        {
            dataList = list;
        }

        @Override
        public int getCount()
        {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        /**
         * A null list is ignored and the previous rows stay; otherwise the adapter holds the given
         * list itself.
         */
        public void update(List<FragmentTopicBean> list)
        {
            if (null != list)
            {
                dataList = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View content, ViewGroup parent)
        {
            if (null == content)
            {
                content = mInflater.inflate(R.layout.item_topic, null);
                ViewHolder holder = new ViewHolder();

                LinearLayout parentImgLl = (LinearLayout) content
                        .findViewById(R.id.ll_topic_itme_img_parent);
                // The image container is as high as one big-image side and as wide as the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, mBigImageWidth);
                parentImgLl.setLayoutParams(params);

                holder.day = (TextView) content
                        .findViewById(R.id.text_topic_item_big_day);
                holder.weekDay = (TextView) content
                        .findViewById(R.id.text_topic_item_week_day);
                holder.year = (TextView) content
                        .findViewById(R.id.text_topic_item_year);

                holder.title = (TextView) content
                        .findViewById(R.id.text_topic_item_title);
                holder.leftBigImg = (SmartImageView) content
                        .findViewById(R.id.img_topic_item_big);
                holder.topLeftImg = (SmartImageView) content
                        .findViewById(R.id.img_topic_item_small_top_left);
                holder.topRightImg = (SmartImageView) content
                        .findViewById(R.id.img_topic_item_small_top_right);
                holder.bottomLeftImg = (SmartImageView) content
                        .findViewById(R.id.img_topic_item_small_bottom_left);
                holder.bottomRightImg = (SmartImageView) content
                        .findViewById(R.id.img_topic_item_small_bottom_right);
                content.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) content.getTag();

            // Rows are read from the static cache by position, not from dataList, so both must
            // describe the same list.
            FragmentTopicBean fragmentTopicBean = GloableParams.FRAGMENT_TOPIC_DATA
                    .getList().get(position);

            if (GloableParams.FRAGMENT_TOPIC_DATA != null)
            {
                if (GloableParams.FRAGMENT_TOPIC_DATA.getList() != null
                        && fragmentTopicBean != null)
                {

                    holder.day.setText(fragmentTopicBean.getD());
                    holder.weekDay.setText(fragmentTopicBean.getW());
                    holder.year.setText(fragmentTopicBean.getYm());

                    holder.title.setText(fragmentTopicBean.getSubject());

                    // getPic() must hold at least five URLs: index 0 fills the big image, and 1 to
                    // 4 fill the small images top-left, top-right, bottom-left and bottom-right.
                    holder.leftBigImg.setImageUrl(fragmentTopicBean.getPic()
                            .get(0));
                    holder.topLeftImg.setImageUrl(fragmentTopicBean.getPic()
                            .get(1));
                    holder.topRightImg.setImageUrl(fragmentTopicBean.getPic()
                            .get(2));
                    holder.bottomLeftImg.setImageUrl(fragmentTopicBean.getPic()
                            .get(3));
                    holder.bottomRightImg.setImageUrl(fragmentTopicBean
                            .getPic().get(4));
                }
            }

            return content;
        }

        /**
         * Caches a row's date, title and five image views so that recycled rows skip findViewById.
         */
        class ViewHolder
        {
            TextView day;
            TextView weekDay;
            TextView year;

            TextView title;
            SmartImageView leftBigImg;
            SmartImageView topLeftImg;
            SmartImageView topRightImg;
            SmartImageView bottomLeftImg;
            SmartImageView bottomRightImg;
        }
    }

}
