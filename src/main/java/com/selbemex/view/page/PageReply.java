/*
 * Shows the reply notifications as a list whose rows open a guide for the item that was clicked.
 * onLoadView wraps the page's content view as a SmartListView1 and attaches MyAdapter. onLoadData
 * starts an AsyncTask that fetches through a NotificationEngine off the UI thread. On success, the
 * task keeps the CommentData in mData and appends its list to the adapter. The click handler
 * indexes mData, so rows can only be opened after a fetch has succeeded.
 */
package com.selbemex.view.page;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.data.CommentBean;
import com.selbemex.data.CommentData;
import com.selbemex.engine.NotificationEngine;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.TextViewHelperNoti;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.List;

public class PageReply extends BasePage
{

    /**
     * The page's whole content view; onLoadView casts it, so the layout's root must be a
     * SmartListView1.
     */
    private SmartListView1 mListView = null;

    /**
     * The CommentData from the latest successful fetch, replaced on each success; the click
     * handler reads its list by row position.
     */
    private CommentData mData = null;

    public PageReply(Context context, int resId)
    {
        super(context, resId);
    }

    private MyAdapter mAdapter = null;

    @Override
    protected void onLoadView()
    {
        mListView = (SmartListView1) getContentView();
        // The adapter must exist before any fetch completes, because onPostExecute pushes rows
        // into it.
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onSetListenner()
    {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // list positions are shifted by one for the header
                CommentBean bean = mData.getList().get(position - 1);
                // context is cast to Activity, so this page must be built with an Activity
                // context; the bean's getZhutiid value is passed through as is.
                OpenGuideTools.openGuide((Activity) context, bean.getZhutiid());
            }
        });
    }

    @Override
    protected void onSetData2View()
    {

    }

    @Override
    public void onLoadData()
    {
        AsynFillData();
    }

    private void AsynFillData()
    {
        // Without a network no task is started and onLoadCompleted is not called.
        if (NetUtil.cheackNet(getContext()))
        {
            // mTask is not declared here, so it is a field inherited from BasePage.
            mTask = new AsyncTask<String, Integer, Boolean>()
            {

                // Kept as a field so that onPostExecute can read the data parsed by the same
                // engine instance that made the request.
                private NotificationEngine notificationEngine;

                @Override
                protected Boolean doInBackground(String... params)
                {
                    notificationEngine = BeanFactory
                            .getImpl(NotificationEngine.class);
                    return notificationEngine
                            .requestNotifications(params[0]);
                }

                @Override
                protected void onPostExecute(Boolean result)
                {
                    super.onPostExecute(result);
                    // On a false result mData and the list stay as they were, but onLoadCompleted
                    // still runs.
                    if (result)
                    {
                        mData = notificationEngine.getCommonData();
                        // updateData appends rather than replaces, so each successful load adds
                        // its rows after the existing ones.
                        mAdapter.updateData(mData.getList());
                    }
                    onLoadCompleted();
                }
            };

            mTask.execute("http://www.handcraft.example/index.php?m=Mob_notice&a=reply");
        }

    }

    private void onLoadCompleted()
    {

    }

    @Override
    public void onClick(View view)
    {

    }

    class MyAdapter extends BaseAdapter
    {
        private List<CommentBean> data = null;

        public MyAdapter()
        {
            data = new ArrayList<CommentBean>();
        }

        @Override
        public int getCount()
        {
            // The list is created in the constructor, so the null branch only matters if data is
            // later cleared to null.
            return data == null ? 0 : data.size();
        }

        public void updateData(List<CommentBean> dataSrc)
        {
            // A null dataSrc makes ArrayList.addAll throw NullPointerException.
            this.data.addAll(dataSrc);
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A row is inflated and its holder built only when no recycled view is offered;
            // recycled rows reuse the holder stored with setTag.
            if (null == convertView)
            {
                convertView = mInflater.inflate(
                        R.layout.crafter_me_message_item, null);
                // Every row gets a fixed height of 70 dp, converted to pixels for the current
                // screen density.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, 70));
                convertView.setLayoutParams(layoutParams);

                ViewHolder holder = new ViewHolder();
                holder.dot = (ImageView) convertView
                        .findViewById(R.id.iv_read);
                holder.pic = (SmartImageView) convertView
                        .findViewById(R.id.siv_me_message_he);
                holder.name = (TextView) convertView
                        .findViewById(R.id.tv_me_message_the_name);
                holder.content = (TextView) convertView
                        .findViewById(R.id.tv_me_message_last);
                holder.time = (TextView) convertView
                        .findViewById(R.id.tv_me_message_lasttime);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            CommentBean bean = data.get(position);

            holder.pic.setImageUrl(bean.getFace_pic(),
                    ImageLoaderUtil.getCircleHeaderOption(90));

            holder.name.setText(bean.getUser_name());
            holder.time.setText(bean.getTimeline());
            // The content line is styled text built from the event together with its type, not the
            // raw event string.
            holder.content.setText(TextViewHelperNoti.getColorText(context,
                    bean.getEvent(), bean.getType()));
            // Only the exact string "0" selects the gray dot; any other value, including null,
            // selects the normal dot.
            if ("0".equals(bean.getNews()))
            {
                holder.dot.setBackgroundResource(R.drawable.notification_dot_gray);
            }
            else
            {
                holder.dot.setBackgroundResource(R.drawable.notification_dot_normal);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so that getView does not call findViewById again for
         * recycled rows.
         */
        class ViewHolder
        {
            TextView content;
            ImageView dot;
            TextView name;
            TextView time;
            SmartImageView pic;
        }
    }

}
