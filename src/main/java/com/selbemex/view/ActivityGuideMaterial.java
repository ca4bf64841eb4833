/*
 * Shows a guide's materials and tools as two lists inside a scroll view. Each list is built from a
 * pair of parallel string arrays, names and quantities, taken from intent extras. Each list has
 * its own CustomAdapter, which pairs the two arrays by index. initData sets these adapters on list
 * views that initView looks up, so initView must run first. On each resume the scroll view is
 * moved back to its top.
 */
package com.selbemex.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.BareNessListView;
import com.wowsai.crafter4Android.hd.R;

/**
 * 教程-材料工具
 */
public class ActivityGuideMaterial extends BaseActivity {
    // 制作工具
    private String[] mToolsName = null;
    private String[] mToolsNum = null;

    // 制作材料
    private String[] mMaterialNames = null;
    private String[] mMaterialNums = null;

    //　材料列表
    private BareNessListView mMaterialsList = null;
    private BareNessListView mToolsList = null;

    private CustomAdapter mMaterialListAdapter = null;
    private CustomAdapter mToolsListAdapter = null;

    private ScrollView mScrollView = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_guide_content2_top_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void mySetContentView() {
        setContentView(R.layout.crafter_activity_guide_material);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent != null){
            // Each array may be absent from the intent, in which case the lookup gives null.
            mToolsName = intent.getStringArrayExtra("com.selbemex.view.ActivityGuideContent2.ACTION_TOOLS_NAME");
            mToolsNum = intent.getStringArrayExtra("com.selbemex.view.ActivityGuideContent2.ACTION_TOOLS_NUM");

            mMaterialNames = intent.getStringArrayExtra("com.selbemex.view.ActivityGuideContent2.ACTION_MATERIAL_NAME");
            mMaterialNums = intent.getStringArrayExtra("com.selbemex.view.ActivityGuideContent2.ACTION_MATERIAL_NUM");
        }

        // Entries pair by index: the name at position i is shown with the quantity at position i.
        mMaterialListAdapter = new CustomAdapter(mMaterialNames, mMaterialNums);
        mMaterialsList.setAdapter(mMaterialListAdapter);

        mToolsListAdapter = new CustomAdapter(mToolsName, mToolsNum);
        mToolsList.setAdapter(mToolsListAdapter);
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initView() {
        mScrollView = (ScrollView) findViewById(R.id.sc_guide_material);
        mMaterialsList = (BareNessListView) findViewById(R.id.list_activity_guide_material_material_list);
        mToolsList = (BareNessListView) findViewById(R.id.list_activity_guide_material_tools_ist);
    }

    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.img_activity_guide_content2_top_left).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the scroll runs after the pending layout pass, once the lists have their
        // height; FOCUS_UP moves to the top.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void stopTask() {
    }

    /**
     * Adapts one pair of name and quantity arrays to rows; the row count comes from the names
     * array alone.
     */
    class CustomAdapter extends BaseAdapter{

        String[] namess = null;
        String[] numss = null;

        public CustomAdapter() {

        }

        public CustomAdapter(String[] names, String[] nums){
            numss = nums;
            namess = names;
        }

        @Override
        public int getCount() {
            // A null names array gives zero rows, so a missing extra shows an empty list.
            return namess == null ? 0 : namess.length;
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
            // Only a new view is inflated and given a holder; a recycled view reuses the holder in
            // its tag.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.item_activity_guide_material_list, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.text_activity_guide_material_name);
                holder.unit = (TextView) convertView.findViewById(R.id.text_activity_guide_material_unit);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(namess[position]);
            // The quantity is read at the same index as the name, so the quantity array must be at
            // least as long.
            holder.unit.setText(numss[position]);
            return convertView;
        }

        /**
         * Caches a row's name and quantity text views so they are not looked up again on reuse.
         */
        class ViewHolder{
            TextView name;
            TextView unit;
        }
    }
}
