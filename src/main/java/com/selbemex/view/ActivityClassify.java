/*
 * Lets the user pick one level-one category and, if that category has children, one level-two
 * category, then hands the choice back to the calling screen in a result intent. The category data
 * either comes in the launching intent or is fetched over HTTP by a background task. Either way
 * the outcome reaches a Handler as a message. The Handler fills the list, sets the starting
 * selection from the server's gcate_2 list and switches between the refresh button and the done
 * button. Every row the adapter builds reads and writes the same shared current-selection objects,
 * and the done button checks those objects.
 */
package com.selbemex.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selbemex.engine.CreateGuideEngine;
import com.selbemex.pbean.CGuideClassifyInfo;
import com.selbemex.pbean.CGuideClassifyOne;
import com.selbemex.pbean.CGuideClassifyTwo;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.slideexpandable.ActionSlideExpandableListView;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;

/**
 * 制作分类信息
 *
 */
public class ActivityClassify extends BaseActivity{

    /**
     * component
     */
    private TextView tv_cancle;         //取消
    /**
     * Visible only after category data has loaded with a true status; hidden whenever loading
     * fails.
     */
    private TextView tv_ok;             //完成
    /**
     * Shown when loading fails or there is no network; tapping it spins this button and fetches
     * again.
     */
    private ImageButton ib_refresh;

    private ActionSlideExpandableListView slideExpandableListView;       //可收缩ListView

    /**
     * adapter
     */
    private ClassifyAdapter classifyAdapter;

    /**
     * constants
     */
    private int item2Height;

    /**
     * list & beans
     */
    private   ArrayList<CGuideClassifyOne> classifyOnes;
    /**
     * Either supplied by the caller or replaced by each finished fetch; when present it is put
     * back into the result intent.
     */
    private CGuideClassifyInfo guideClassifyInfo;
    /**
     * Server-side list of the guide's current categories: element 0 becomes the level-one choice,
     * and element 1 the level-two choice, but only when the list has exactly two entries.
     */
    private ArrayList<CGuideClassifyOne> guideClassifyOnesSelected; // 已选中的分类
    /**
     * Starts as an empty-id placeholder. The level-one check listener then overwrites its id, name
     * and child list in place, so after loading it may be the gcate_2 element itself that gets
     * mutated.
     */
    private CGuideClassifyOne currentClassifyOne;    //当前选中的classify
    /**
     * Declared as a level-one bean, but only its id and name are used, to hold the chosen
     * level-two category.
     */
    private CGuideClassifyOne currentClassifyTwo;//当前选中的classify
    /**
     * The level-two toggle that was checked last, kept so a later pick can uncheck it; null until
     * the first level-two check.
     */
    private ToggleButton tb_currentClassifyTwo;//当前选中的classify
    /**
     * Appended to the category request URL.
     */
    private String guideId;

    /**
     * Built on the first refresh tap and reused on later taps.
     */
    private RotateAnimation ra; //旋转动画

    @Override
    protected void mySetContentView() {
        setContentView(R.layout.crafter_cguide_publish_classify);
    }

    @Override
    protected void initData() {
        // Pixel height for every level-two row, so 48dp scales with screen density.
        item2Height = DensityUtil.dip2px(context,48);

        //默认cate_id为空
        currentClassifyOne = new CGuideClassifyOne();
        // An empty id means "nothing chosen". The done button and the adapter compare ids with
        // String.equals, so these ids must be non-null from the start.
        currentClassifyTwo = new CGuideClassifyOne();
        currentClassifyTwo.setCate_id("");
        currentClassifyOne.setCate_id("");

        Intent intent = getIntent();
        guideId = intent.getStringExtra("guideId");
        guideClassifyInfo = (CGuideClassifyInfo) intent.getSerializableExtra("guideClassifyInfo");
        //init classify
        if(guideClassifyInfo != null){
            // Data from the caller skips the network. The message is posted rather than handled
            // here, so it runs after initData returns, and by then initView must have created
            // classifyAdapter.
            handler.sendEmptyMessage(LOAD_CATEINFO_SUCCESS);
        }else{
            if(NetUtil.cheackNet(context)){
                AsynFillData("http://www.api.example/index.php?m=Mob_handmade&a=gcate&id="+guideId);
            }else{
                Utils.showToastReal(context,getString(R.string.net_out),Toast.LENGTH_SHORT);
                // This branch touches ib_refresh and tv_ok, so initTitleView must have run before
                // initData.
                ib_refresh.setVisibility(View.VISIBLE);
                tv_ok.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Message codes for the handler below; "FALI" covers both a failed request and a null parsed
     * result.
     */
    private final int LOAD_CATEINFO_SUCCESS = 0;
    private final int LOAD_CATEINFO_FALI = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so UI
     * updates in handleMessage run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //请求成功
                case LOAD_CATEINFO_SUCCESS :
                    // A false status means the server refused, and its message is shown; the list
                    // is left as it was.
                    if(guideClassifyInfo.isStatus()){
                        // Replaces the list the adapter reads; getCount returns zero until this
                        // runs.
                        classifyOnes = (ArrayList<CGuideClassifyOne>) guideClassifyInfo.getList();
                        
                        //设置当前选中的 分类
                        guideClassifyOnesSelected=(ArrayList<CGuideClassifyOne>) guideClassifyInfo.getGcate_2();
                        // Example: gcate_2 = [A] selects only A; [A, B] selects A and child B;
                        // three or more entries select only A.
                        if(guideClassifyOnesSelected.size()!=0) {
                            currentClassifyOne = guideClassifyOnesSelected.get(0);
                            if(2==guideClassifyOnesSelected.size()) {
                                currentClassifyTwo = guideClassifyOnesSelected.get(1);
                            }
                        }
                    	// Stops the spin started by a refresh tap; harmless if no animation is
                    	// running.
                    	ib_refresh.clearAnimation();
                    	ib_refresh.setVisibility(View.INVISIBLE);
                 	    tv_ok.setVisibility(View.VISIBLE);
                    }else{
                    	ib_refresh.clearAnimation();
                    	ib_refresh.setVisibility(View.VISIBLE);
                 	    tv_ok.setVisibility(View.INVISIBLE);
                        Utils.showToastReal(context, guideClassifyInfo.getMsg(), Toast.LENGTH_SHORT);
                    }
                    // Runs in both branches, so rows are rebuilt and their toggles re-synced to
                    // the current selection.
                    classifyAdapter.notifyDataSetChanged();
                    break;
                case LOAD_CATEINFO_FALI :
                	ib_refresh.clearAnimation();
                	ib_refresh.setVisibility(View.VISIBLE);
             	    tv_ok.setVisibility(View.INVISIBLE);
                    Utils.showToastReal(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    protected void initTitleView() {
        tv_cancle = (TextView) findViewById(R.id.tv_cguide_classify_cancel);
        tv_ok = (TextView) findViewById(R.id.tv_cguide_classify_ok);
        ib_refresh=(ImageButton) findViewById(R.id.ib_cguide_classify_refresh);
    }

    @Override
    protected void initView() {
        slideExpandableListView = (ActionSlideExpandableListView) findViewById(R.id.eplv_cguide_classify);
        classifyAdapter = new ClassifyAdapter();
        slideExpandableListView.setAdapter(classifyAdapter);
    }

    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        // Click handling for all three title controls is routed to onClick below.
        tv_cancle.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ib_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cguide_classify_cancel :
                finish();
                break;
            case R.id.tv_cguide_classify_ok :
                // 确定，返回当前选中的分类
            	if(!"".equals(currentClassifyOne.getCate_id())){
            		 Intent intent = new Intent();
                     //确定前先判断是否有下级分类
                     if(currentClassifyOne.getChild().size() == 0){
                    		 intent.putExtra("isSelect",true);
                             intent.putExtra("classifyOneId", currentClassifyOne.getCate_id());
                             intent.putExtra("classifyOneName", currentClassifyOne.getCate_name());
                             if(guideClassifyInfo != null){
                             	intent.putExtra("guideClassifyInfo", guideClassifyInfo);
                             }
                             // Code 0 is the same value as Activity.RESULT_CANCELED, which a plain
                             // finish also reports, so the caller tells a choice apart by the
                             // intent and its isSelect extra.
                             setResult(0, intent);
                             finish();
                     }else{
                    	 // The level-two id is cleared whenever the current level-one row is unchecked
                    	 // or another one is checked, so a stale child of another parent is not returned.
                    	 if(!"".equals(currentClassifyTwo.getCate_id())){
                    		 intent.putExtra("isSelect",true);
                             intent.putExtra("classifyOneId", currentClassifyOne.getCate_id());
                             intent.putExtra("classifyOneName", currentClassifyOne.getCate_name());
                             intent.putExtra("classifyTwoId", currentClassifyTwo.getCate_id());
                             intent.putExtra("classifyTwoName", currentClassifyTwo.getCate_name());
                             if(guideClassifyInfo != null){
                             	 intent.putExtra("guideClassifyInfo", guideClassifyInfo);
                             }
                             setResult(0, intent);
                             finish();
                    	 }else{
                    		 Utils.showToastReal(context, "请完善分类信息，选择二级分类", Toast.LENGTH_SHORT);
                    	 }
                     }
            	}else{
            		Utils.showToastReal(context, "请选择分类信息", Toast.LENGTH_SHORT);
            	}
                break;
            case R.id.ib_cguide_classify_refresh : 
            	// 刷新
            	if(NetUtil.cheackNet(context)){
		            if(ra == null){
		            	// Spins around the button's centre: one turn per 500 ms, a repeat count of
		            	// -1 meaning forever, and a linear interpolator for constant speed. The
		            	// handler's clearAnimation ends it.
		            	ra = new RotateAnimation(0f, 359f,
			                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			            ra.setFillAfter(true);//动画结束后的状态保持和动画结束时一致 停再那一帧
			            ra.setDuration(500);//动画时间
			            ra.setRepeatCount(-1);//重复次数
			            LinearInterpolator lin = new LinearInterpolator();
			            ra.setInterpolator(lin);
		            }
		            ib_refresh.startAnimation(ra);//开始动画
		            
		            AsynFillData("http://www.api.example/index.php?m=Mob_handmade&a=gcate&id="+guideId);
            	}else{
            		Utils.showToastReal(context,getString(R.string.net_out),Toast.LENGTH_SHORT);
            	}
            	break;
        }
    }

    /**
     * One row per level-one category; each row's expandable container holds freshly inflated rows
     * for that category's children.
     */
    private class ClassifyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return classifyOnes != null ? classifyOnes.size() : 0;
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
        public View getView(int position, View contentView, ViewGroup parent) {
            // Safe to index because getView is only asked for positions below getCount, which is
            // zero while the list is null.
            final CGuideClassifyOne classifyOne = classifyOnes.get(position);
            final ArrayList<CGuideClassifyTwo> classifyTwos = (ArrayList<CGuideClassifyTwo>) classifyOne.getChild();
            TextView tv_item1 = null;
            SmartImageView siv_catePic=null;
            ToggleButton tb_selected = null;
            final ViewGroup item2sContainer;

            // Recycled row: its views come from the ViewHolder, and its old level-two rows are
            // removed because they are rebuilt below on every bind.
            if(contentView != null){
                tv_item1 = ((ViewHolder)contentView.getTag()).tv_item1;
                siv_catePic=((ViewHolder)contentView.getTag()).siv_catePic;
                tb_selected = ((ViewHolder)contentView.getTag()).tb_selected;
                item2sContainer =  ((ViewHolder)contentView.getTag()).item2sContainer;
                item2sContainer.removeAllViews();
            }else{
                LinearLayout item = (LinearLayout) View.inflate(context, R.layout.crafter_cguide_publish_classify_item, null);
                siv_catePic=(SmartImageView) item.findViewById(R.id.siv_guide_home_catalog_item);
                tv_item1 = (TextView) item.findViewById(R.id.tv_cguide_classify_item1);
                tb_selected = (ToggleButton) item.findViewById(R.id.tb_cguide_classify_selected);
                item2sContainer = (ViewGroup) item.findViewById(R.id.expandable);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.siv_catePic=siv_catePic;
                viewHolder.tv_item1 = tv_item1;
                viewHolder.tb_selected = tb_selected;
                viewHolder.item2sContainer = item2sContainer;
                item.setTag(viewHolder);

                contentView = item;
            }

            tv_item1.setText(classifyOne.getCate_name());
            siv_catePic.setImageUrl(classifyOne.getIco());

            //一级标签选中
            final ToggleButton theTB_selected = tb_selected;
            // The listener is replaced before setChecked below. A recycled toggle would otherwise
            // fire the listener of the category it showed before, and the programmatic check must
            // run this listener to set the background.
            theTB_selected.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        theTB_selected.setBackgroundResource(R.drawable.crafter_cguide_classify_selected);
                        // Picking a different parent drops the level-two id. Re-checking the same
                        // parent on rebind (ids equal) keeps it.
                        if(!classifyOne.getCate_id().equals(currentClassifyOne.getCate_id())){
                            currentClassifyTwo.setCate_id("");
                        }
                        currentClassifyOne.setCate_id(classifyOne.getCate_id());
                        currentClassifyOne.setCate_name(classifyOne.getCate_name());
                        currentClassifyOne.setChild(classifyOne.getChild());
                        // Unchecking the old level-two toggle only resets its background; that
                        // listener does not clear currentClassifyTwo.
                        if(tb_currentClassifyTwo!=null) {
                        	tb_currentClassifyTwo.setChecked(false);
                        }
                    }else{
                        theTB_selected.setBackgroundDrawable(null);
                        if(tb_currentClassifyTwo!=null) {
                        	tb_currentClassifyTwo.setChecked(false);
                        }
                        
                        String currtClassifyOneId = currentClassifyOne.getCate_id();
                        String classifyOneId = classifyOne.getCate_id();

                        // Only the row that owns the selection may clear it. The setChecked(false)
                        // rebind below fires this branch for every other row, and that must not
                        // wipe their choice.
                        if(classifyOneId.equals(currtClassifyOneId)){
                            currentClassifyOne.setCate_id("");
                            // 清除二级分类标记
                            currentClassifyTwo.setCate_id("");
                        }
                        
                    }
                }
            });

            // Restores the toggle from the shared selection; through the listener this also
            // redraws the background.
            if(classifyOne.getCate_id().equals(currentClassifyOne.getCate_id())){
                theTB_selected.setChecked(true);
            }else {
                theTB_selected.setChecked(false);
            }

            //动态加入二级目录
            for (int i = 0; i < classifyTwos.size(); i++) {
                final CGuideClassifyTwo classifyTwo = classifyTwos.get(i);
                RelativeLayout gExpandItem = (RelativeLayout) View.inflate(context,R.layout.crafter_cguide_publish_classify_item2, null);
                // Fixed height per child row, so the expanded area is childCount × item2Height
                // pixels tall.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, item2Height);
                gExpandItem.setLayoutParams(layoutParams);
                TextView tv_gCatalog_expand = (TextView) gExpandItem.findViewById(R.id.tv_cguide_classify_item2);
                final ToggleButton tb_item2Selected = (ToggleButton) gExpandItem.findViewById(R.id.tb_cguide_classify_selected);
                tv_gCatalog_expand.setText(classifyTwo.getCate_name());

                //二级标签选中
                tb_item2Selected.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            // Remembered so the next row click or level-one check can uncheck it.
                            tb_currentClassifyTwo=tb_item2Selected;
                            currentClassifyTwo.setCate_id(classifyTwo.getCate_id());
                            currentClassifyTwo.setCate_name(classifyTwo.getCate_name());
                            tb_item2Selected.setBackgroundResource(R.drawable.crafter_cguide_classify_selected);
                        }else{
                            tb_item2Selected.setBackgroundDrawable(null);
                        }
                    }
                });

                // Checking here also runs the listener above, which points tb_currentClassifyTwo
                // at this newly inflated toggle and rewrites the same id.
                if(classifyTwo.getCate_id().equals(currentClassifyTwo.getCate_id())){
                    tb_item2Selected.setChecked(true);
                }else {
                    tb_item2Selected.setChecked(false);
                }

                //listItem 点击事件
                gExpandItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already-selected row first unchecks it here, then the line
                        // below finds it unchecked and checks it again, so it stays selected.
                        if(tb_currentClassifyTwo!=null) {
                        	tb_currentClassifyTwo.setChecked(false);
                        }
                        tb_item2Selected.setChecked(tb_item2Selected.isChecked() ? false : true);
                    }
                });
                item2sContainer.addView(gExpandItem);
            }

            tb_selected.setTag(position);

            return contentView;
        }

    }

    /**
     * Caches a row's views so a recycled row skips findViewById.
     */
    static class ViewHolder{
        TextView tv_item1 = null;
        SmartImageView siv_catePic = null;
        ViewGroup item2sContainer = null;
        ToggleButton tb_selected = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The last fetch started, kept so stopTask can cancel it.
     */
    private MyHttpTask<String, Boolean> runningTask;

    private void AsynFillData(String url) {
        // The engine is kept in a task field so that onPostExecute reads the parsed info from the
        // same instance that made the request.
        runningTask = new MyHttpTask<String, Boolean>() {
            private CreateGuideEngine createGuideEngine;
            @Override
            protected Boolean doInBackground(String... params) {
                createGuideEngine = BeanFactory.getImpl(CreateGuideEngine.class);
                // params[0] is the URL passed to executeProxy; the boolean reports whether the
                // request succeeded.
                return createGuideEngine.upRecentInfo(params[0]);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Overwritten even with null; a null result is reported as a failure instead
                    // of reaching the success branch, which reads it.
                    guideClassifyInfo = createGuideEngine.getGuideClassifyInfo();
                    if (guideClassifyInfo != null) {
                        handler.sendEmptyMessage(LOAD_CATEINFO_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(LOAD_CATEINFO_FALI);
                    }
                } else {
                    handler.sendEmptyMessage(LOAD_CATEINFO_FALI);
                }
                super.onPostExecute(result);
            }
        };
        runningTask.executeProxy(url);
    }
    @Override
    public void stopTask() {
        if (runningTask != null) {
            // Passing true allows a running background step to be interrupted; the reference is
            // dropped so a second call does nothing.
            runningTask.cancel(true);
            runningTask = null;
        }
    }
}
