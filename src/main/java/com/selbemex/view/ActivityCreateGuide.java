/*
 * Drives a five-page wizard for building a guide (title and brief, materials, tools, steps,
 * publish) on a pager that ignores swipes, so pages change only through the buttons, the step
 * marks and handler callbacks. Each page fragment writes its input into the shared
 * creatingGuideInfo map. Moving forward, or back from a page past the furthest one reached, first
 * calls upData, which turns that page's data into request parameters and posts them on a
 * background task. The task's outcome comes back as a message to MyHandler, which records the
 * returned guide id and then either moves to jumpPage or, on the last page, finishes publishing.
 * The same handler passes load and upload progress messages from the fragments back to the
 * matching fragment.
 */
package com.selbemex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selbemex.engine.CreateGuideEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CGuideClassifyInfo;
import com.selbemex.pbean.CGuideMaterialInfo;
import com.selbemex.pbean.CGuideToolslInfo;
import com.selbemex.pbean.CommonResp;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.CGBaseFragment;
import com.selbemex.view.fragment.FragmentCGMaterial;
import com.selbemex.view.fragment.FragmentCGPublish;
import com.selbemex.view.fragment.FragmentCGStep;
import com.selbemex.view.fragment.FragmentCGTools;
import com.selbemex.view.fragment.FragmentCGuideTitle;
import com.selbemex.view.ui.InterruptViewPager;
import com.selbemex.view.ui.MenuCLinearLayout;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityCreateGuide extends FragmentActivity {

    public static final String TAG = "FragmentCreateGuide2";

    /**
     * Message codes that the page fragments send through myHandler; MyHandler passes each one back
     * to the fragment that owns it through its weak reference.
     */
    public static final int MATERIAL_LOAD_SUCCESS = 12;

    public static final int MATERIAL_LOAD_FALI = 13;

    public static final int TOOLS_LOAD_SUCCESS = 24;

    public static final int TOOLS_LOAD_FALI = 25;

    public static final int STEP_UP_COMPLETE = 37;

    public static final int STEP_UP_ERROR = 36;

    public static final int STEP_UP_UPDATE = 38;

    public static final int STEP_UP_UPDATE_COUNT = 39;

    public static final int COVER_UP_UPDATE = 41;

    public static final int COVER_UP_COMPLETE = 42;

    public static final int COVER_UP_COUNT = 43;

    public static final int COVER_UP_ERROR = 44;


    /**
     * Internal codes posted from the upload task's onPostExecute; they are handled only in
     * MyHandler.
     */
    private static final int UP_INFO_SUCCESS = 0;

    private static final int UP_INFO_FAIL = 1;

    private MenuCLinearLayout ll_markSpace;

    private InterruptViewPager viewPager;

    private ImageButton ib_last;

    private ImageButton ib_next;

    /**
     * Builds a new fragment for each page index; see getItem.
     */
    private GuidesAdapter guidesAdapter;

    /**保存在本教程实例中的数据*/
    public HashMap<Integer, HashMap<String, String>>  creatingGuideInfo;

    /**
     * 用于操刀键盘的弹出、隐藏
     */
    private InputMethodManager imm;

    /**
     * Index of the page shown, 0 to TOTAL_COUNT - 1; updated only in onMPagerChang and in
     * ininCreatingState.
     */
    private int currentStep = 0;

    /**跳转的页数*/
    private int jumpPage;

    /**
     * Screen width in pixels, passed to the exit dialog.
     */
    private int winWidth;

    /**
     * Switches the next button on or off; each fragment gets it in getItem, and changeNextBtState
     * calls it to set the button's state.
     */
    private CGBaseFragment.OnEnableUpListener onEnableUpListener;

    //各步骤页面的fragment引用
    private WeakReference<CGBaseFragment> titleFragments = null;

    /**
     * Weak references to the live page fragments, set in getItem; MyHandler and onActivityResult
     * reach fragments only through these.
     */
    private WeakReference<CGBaseFragment> materialFragments = null;

    private WeakReference<CGBaseFragment> toolsFragments = null;

    private WeakReference<CGBaseFragment> stepsFragments = null;

    private WeakReference<CGBaseFragment> publishFragments = null;

    /**
     * Scratch map reused by upData and changeNextBtState; it holds whichever page map was read
     * last.
     */
    private HashMap<String, String> theInfoMap;

    /**
     * Cleared at the start of each upData and given to the upload task as the same instance.
     */
    private HashMap<String, String> paramsMap;

    /**
     * Kept after a successful load so that getItem can pass it as arguments to a page fragment
     * that is built again.
     */
    private CGuideMaterialInfo cGuideMaterialInfo;

    private CGuideToolslInfo cGuideToolsInfo;

    public CGuideClassifyInfo cGuideClassifyInfo;

    /**
     * The most recent upload task, also handed to the progress dialog.
     */
    private AsyncTask<String, Void, Boolean> runningTask;

    /**
     * Response of the last upload; MyHandler reads it for the new guide id and for the failure
     * text.
     */
    private CommonResp upInfoResp;

    public MyHandler myHandler = new MyHandler(this);

    /**
     * Draft page index from the intent, or -1 when a new guide is started.
     */
    private int creatingStepFromDraft;

    /**当从小草稿箱进入时，其中的那步步骤图路径集合*/
    public ArrayList<String> localStepPaths;

    /**本文的id*/
    public String guideId;

    /**已到达过的最大步骤，不小于当前步骤*/
    private int currentMaxIndex;

    /**
     * Number of wizard pages; the last index, TOTAL_COUNT - 1 = 4, is the publish page.
     */
    private static final int TOTAL_COUNT = 5;

    /**
     * Progress text that upData picks for the page being saved.
     */
    private String currentWaitTask;

    /**
     * Order matters: initData must load the draft maps before initView builds the adapter, and
     * setListener must create onEnableUpListener before ininCreatingState calls changeNextBtState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crafter_cguide1);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 数据初始化
        initData();
        initTitleView();
        layout();
        initView();
        setListener();
        ininCreatingState();
    }

    /**
     * For a draft, the map from the intent replaces the empty one, together with the local step
     * picture paths and the existing guide id; a new guide leaves guideId null, so the first save
     * goes to the add endpoint.
     */
    @SuppressLint("UseSparseArrays")
    protected void initData(){
        winWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        paramsMap = new HashMap<>();
        currentMaxIndex = 0;
        creatingGuideInfo = new HashMap<>();

        Intent intent = getIntent();
        creatingStepFromDraft = intent.getIntExtra("creatingStep", -1);
        if(-1 != creatingStepFromDraft){
            creatingGuideInfo = (HashMap) intent.getSerializableExtra("creatingGuideInfo");
            localStepPaths = intent.getStringArrayListExtra("stepPicUrls");
            guideId = intent.getStringExtra("guideId");
        }
    }

    protected void initTitleView(){

    }

    /**
     * With TOTAL_COUNT as the offscreen limit, all five pages stay alive, so the weak fragment
     * references keep resolving while pages change.
     */
    protected void initView() {
        guidesAdapter = new GuidesAdapter(getSupportFragmentManager());
        viewPager = (InterruptViewPager) findViewById(R.id.vp_cguide);
        viewPager.setAdapter(guidesAdapter);
        // 缓存所有页面的fragment
        viewPager.setOffscreenPageLimit(TOTAL_COUNT);

        ib_last = (ImageButton) findViewById(R.id.ib_last);
        ib_next = (ImageButton) findViewById(R.id.ib_next);
        // 下一步初始不可用（ImageButton 不读布局里的 android:enabled）
        ib_next.setEnabled(false);
        ll_markSpace = (MenuCLinearLayout) findViewById(R.id.mll_space);
        ll_markSpace.intMenuLinearLayout(viewPager);
    }

    /**
     * Resuming a draft at page k jumps there, treats pages 0..k as already visited, and sets
     * jumpPage to the last index, so a successful save made on the last page takes the publish
     * branch in MyHandler.
     */
    private void ininCreatingState(){
        if(creatingStepFromDraft > -1){
            viewPager.setCurrentItem(creatingStepFromDraft, true);
            ll_markSpace.initMenusState(creatingStepFromDraft);
            currentStep = creatingStepFromDraft;
            currentMaxIndex = creatingStepFromDraft;
            jumpPage = TOTAL_COUNT -1;
            changeNextBtState();
        }
    }

    protected void layout() {

    }

    /**
     * Wires the next-button enable callback, the step marks, page changes, both arrow buttons, and
     * a touch listener on the pager.
     */
    protected void setListener() {
        onEnableUpListener = new CGBaseFragment.OnEnableUpListener() {
            @Override
            public void onCurrentStepDataEnable() {
                ib_next.setBackgroundResource(R.drawable.crafter_cguide_nextarrow_yes);
                ib_next.setEnabled(true);
            }

            @Override
            public void onCurrentStepDataUnEnable() {
                ib_next.setBackgroundResource(R.drawable.crafter_cguide_nextarrow_no);
                ib_next.setEnabled(false);
            }
        };

        ll_markSpace.setOnMarkClickListener(new MenuCLinearLayout.OnMarkClickListener(){

            @Override
            public void onStepMarkClickListener(int step) {
                //1.排出当前在此步骤，2.排除跳到未编辑的步骤
                if(step != currentStep && step <= currentMaxIndex){
                    // When the current page is not the furthest one reached, its data is saved
                    // first and the jump waits for the save result. Example: max 3, current 1, tap
                    // 0 → save page 1, jumpPage 0, and the pager moves when the success message
                    // arrives. When current equals max (say 3) and mark 1 is tapped, the pager
                    // moves at once without saving.
                    if(currentStep != currentMaxIndex){
                        hideSoftKeyboard(0);
                        upData(currentStep);
                        // 提交之后再确定跳转的步骤
                        jumpPage = step;
                    }else{
                        viewPager.setCurrentItem(step, true);
                    }
                }
            }
        });

        // Called for every page change, whether from a button, a mark or the handler; keeps
        // currentStep, the next button and currentMaxIndex in step with the pager.
        ll_markSpace.setOnMPageChangeListener(new MenuCLinearLayout.OnMPageChangeListener() {
            @Override
            public void onMPagerChang(int position) {
                currentStep = position;
                changeNextBtState();
                if(position > currentMaxIndex){
                    currentMaxIndex = position;
                }
            }
        });

        // jumpPage is assigned after upData returns, but the task's result reaches MyHandler only
        // through a later message on the main thread, so the handler still sees the new target. On
        // the last page the outer check makes this click do nothing.
        ib_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TOTAL_COUNT -1 != currentStep){
                    hideSoftKeyboard(0);
                    upData(currentStep);
                    jumpPage = currentStep +1;
                    if(TOTAL_COUNT-1 == currentStep){
                        ib_next.setBackgroundResource(R.drawable.crafter_cguide_nextarrow_no);
                        ib_next.setEnabled(false);
                    }
                }
            }
        });

        // On the first page, back asks whether to leave; on any other page it moves back one page
        // with no save.
        ib_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStep == 0) {
                    PromptManager.showExitDialog(ActivityCreateGuide.this,
                            "是否退出创建(草稿箱可继续编辑)", winWidth);
                } else {
                    hideSoftKeyboard(0);
                    viewPager.setCurrentItem(currentStep - 1, true);
                }
            }
        });

        // Returning true consumes every touch, so the pager's own swipe handling never runs.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return true;
            }
        });

    }

    public void onClick(View v) {
    }

    /**
     * 隐藏软键盘
     * @param delayMillis 执行任务前的延迟时间，毫秒
     */
    public void hideSoftKeyboard(long delayMillis){
        // The focused view is captured now, and the keyboard is hidden after the delay through the
        // handler; nothing is posted when no view has focus.
        final View focusView = getCurrentFocus();
        if(focusView != null){
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, delayMillis);
        }
    }

    /**
     * 开启软键盘
     * @param delayMillis 执行任务前的延迟时间，毫秒
     */
    public void openSoftKeyboard(long delayMillis){
        // Toggles the input method after the delay, whatever view holds focus.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delayMillis);
    }

    /**
     * Turns the page map for infoStep into form parameters, then posts them to the add endpoint
     * when guideId is null, or to the save endpoint with hand_id. With no network, only a toast is
     * shown; no task runs and no message comes back, so the page stays where it is.
     */
    public void upData(int infoStep){
        //封装参数
        paramsMap.clear();
        switch (infoStep){
            case 0:
                currentWaitTask = "正在保存教程信息...";
                theInfoMap = creatingGuideInfo.get(2000);
                paramsMap.put("subject", theInfoMap.get("guideTitle"));
                paramsMap.put("summary", theInfoMap.get("guideBrief"));
                break;

            case 1:
                currentWaitTask = "正在保存材料信息...";
                theInfoMap = creatingGuideInfo.get(2001);
                // Each map entry becomes one object; e.g. {glue=2} gives
                // [{"name":"glue","num":"2"}]. Entry order follows HashMap iteration.
                List<HashMap<String, String>> materials = new LinkedList<>();
                for (Map.Entry<String, String> entry : theInfoMap.entrySet()) {
                    HashMap<String, String> material = new HashMap<>();
                    material.put("name", entry.getKey());
                    material.put("num", entry.getValue());
                    materials.add(material);
                }
                String materialJson = JSON.toJSONString(materials);
                paramsMap.put("material", materialJson);

                break;
            case 2:
                currentWaitTask = "正在保存工具信息...";
                theInfoMap = creatingGuideInfo.get(2002);

                List<HashMap<String, String>> tools = new LinkedList<>();
                for (Map.Entry<String, String> entry : theInfoMap.entrySet()) {
                    HashMap<String, String> tool = new HashMap<>();
                    tool.put("name", entry.getKey());
                    tool.put("num", entry.getValue());
                    tools.add(tool);
                }
                String toolsJson = JSON.toJSONString(tools);
                paramsMap.put("tools", toolsJson);
                break;
            case 3:
                currentWaitTask = "正在保存步骤信息...";
                theInfoMap = creatingGuideInfo.get(2003);
                HashMap<String, String> stepPicsSmaToBig = creatingGuideInfo.get(2003);
                HashMap<String, String> stepDesSmaToDes = creatingGuideInfo.get(2004);
                List<HashMap<String, String>> steps = new LinkedList<>();
                // Each local step path looks up its picture in map 2003 and its text in map 2004,
                // so the step order follows localStepPaths and not either map.
                for(int i=0; i< localStepPaths.size(); i++){
                    HashMap<String, String> step = new HashMap<>();
                    String imageUri = stepPicsSmaToBig.get(localStepPaths.get(i));
                    String setpDesc = stepDesSmaToDes.get(localStepPaths.get(i));
                    step.put("pic", imageUri);
                    step.put("content", setpDesc);
                    steps.add(step);
                }
                String stepsInfoJson = JSON.toJSONString(steps);
                paramsMap.put("step", stepsInfoJson);
                break;

            case 4:
                currentWaitTask = "正在发布教程...";
                theInfoMap = creatingGuideInfo.get(2005);
                // The category list always holds classify1ID and adds classify2ID only when it is
                // present; tips is sent only if its key exists.
                List<String> guideCate = new ArrayList<>();
                guideCate.add(theInfoMap.get("classify1ID"));
                String classify2ID = theInfoMap.get("classify2ID");
                if(classify2ID != null){
                    guideCate.add(theInfoMap.get("classify2ID"));
                }
                String guideCateJson = JSON.toJSONString(guideCate);
                paramsMap.put("gcate_2", guideCateJson);
                paramsMap.put("difficulty", theInfoMap.get("difficulty"));
                paramsMap.put("made_time", theInfoMap.get("made_time"));
                if(theInfoMap.containsKey("tips")){
                    paramsMap.put("tips", theInfoMap.get("tips"));
                }
                paramsMap.put("release", "yes");
                break;
        }
        if (!NetUtil.cheackNet(getApplicationContext())) {
            Utils.showToastReal(this, getString(R.string.net_out), Toast.LENGTH_SHORT);
        } else {
            if(guideId == null){
                AsynFillData("http://www.crafts-site.example/index.php?m=Mob_handmade&a=add", paramsMap);
                PromptManager.showProgressDialog(ActivityCreateGuide.this, "申请创建教程...", runningTask);
            }else{
                paramsMap.put("hand_id", guideId);
                AsynFillData("http://www.crafts-site.example/index.php?m=Mob_handmade&a=save", paramsMap);
                PromptManager.showProgressDialog(ActivityCreateGuide.this,
                        currentWaitTask, runningTask);
            }
        }

    }

    /**
     * Runs the engine call off the main thread with url as params[0]. Every outcome turns into
     * exactly one UP_INFO message, so navigation happens only in MyHandler.
     */
    private void AsynFillData(final String url, final HashMap<String, String> paramMap) {
        runningTask = new AsyncTask<String, Void, Boolean>() {
            private CreateGuideEngine createGuideEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                createGuideEngine = BeanFactory.getImpl(CreateGuideEngine.class);
                return createGuideEngine.upRecentInfo(params[0], paramMap);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Failure covers three cases: the call returned false, no response object, or a
                // response whose status is false.
                if (result) {
                    upInfoResp = createGuideEngine.getUpInfoRep();
                    if(upInfoResp != null){
                        if (upInfoResp.isStatus()) {
                            myHandler.sendEmptyMessage(UP_INFO_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(UP_INFO_FAIL);
                        }
                    }else{
                        myHandler.sendEmptyMessage(UP_INFO_FAIL);
                    }
                } else {
                    myHandler.sendEmptyMessage(UP_INFO_FAIL);
                }
                // The dialog closes right after the message is queued and before MyHandler handles
                // it.
                PromptManager.closeProgressDialog();
                super.onPostExecute(result);
            }
        };
        runningTask.execute(url);
    }



    /**
     * Sets the next button from the current page's data. Page 0 needs a title of at least two
     * characters and a non-empty brief (title "ab" with brief "x" passes, title "a" does not);
     * pages 1 and 2 need a non-empty map; page 3 needs at least one local step picture; the
     * publish page always disables it.
     */
    public void changeNextBtState(){
        boolean isEnableNext = false;
        switch (currentStep){
            case 0:
                theInfoMap = creatingGuideInfo.get(2000);
                String guideTitle = theInfoMap.get("guideTitle");
                String guideBrief = theInfoMap.get("guideBrief");
                if(guideTitle != null && guideTitle.length() > 1 && guideBrief != null && guideBrief.length() > 0){
                    isEnableNext = true;
                }
                break;
            case 1:
                theInfoMap = creatingGuideInfo.get(2001);
                if(theInfoMap != null && theInfoMap.size() > 0){
                    isEnableNext = true;
                }
                break;
            case 2:
                theInfoMap = creatingGuideInfo.get(2002);
                if(theInfoMap != null && theInfoMap.size() > 0){
                    isEnableNext = true;
                }
                break;
            case 3:
                if(localStepPaths.size() != 0){
                    isEnableNext = true;
                }
                break;
            default:
                break;
        }
        if(isEnableNext){
            onEnableUpListener.onCurrentStepDataEnable();
        }else{
            onEnableUpListener.onCurrentStepDataUnEnable();
        }
    }


    /**
     * Results go to the steps fragment when page index 3 is shown and to the publish fragment on
     * any other page; super is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(TOTAL_COUNT - 2 == currentStep){
            stepsFragments.get().onActivityResult(requestCode, resultCode, data);
        }else{
            publishFragments.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back opens the exit dialog instead of leaving, and super is skipped for that key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PromptManager.showExitDialog(this, "是否退出创建(草稿箱可继续编辑)",
                    winWidth);
            isExit = false;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    /**
     * Back is also kept from super on key-up, so the default back handling does not run here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isExit = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            isExit = false;
        } else {
            isExit = super.onKeyUp(keyCode, event);
        }
        return isExit;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getCanonicalName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getCanonicalName());
        MobclickAgent.onPause(this);
    }

    /**
     * Clears the image loader's memory cache and asks for a garbage collection before the activity
     * is torn down.
     */
    @Override
    protected void onDestroy() {
        ImageLoaderUtil.clearImageloaderMemory();
        System.gc();
        super.onDestroy();
    }

    /**
     * Static and holding the activity weakly, so pending messages do not keep a closed activity
     * alive; messages that arrive after it is collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<ActivityCreateGuide> mActivity;

        MyHandler(ActivityCreateGuide activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Parameter map for the publish event, created once and cleared on each later use.
         */
        private HashMap<String, String> statisicsMap;

        @Override
        public void handleMessage(Message msg) {
            final ActivityCreateGuide theActivity = mActivity.get();
            if(theActivity == null){
                return;
            }
            switch (msg.what) {
                case UP_INFO_SUCCESS:
                    // The first successful save of a new guide stores the returned id, so later
                    // upData calls use the save endpoint.
                    if(TextUtils.isEmpty(theActivity.guideId)){
                        theActivity.guideId = theActivity.upInfoResp.getHand_id();
                    }
                    if(-1 != theActivity.jumpPage){
                        // Publishing is complete only when both the target and the shown page are
                        // the last index (4); the event is logged with the step count, and the
                        // user is taken to the personal page with type 0, after which this
                        // activity finishes.
                        if((TOTAL_COUNT-1) == theActivity.jumpPage && theActivity.jumpPage == theActivity.currentStep){
                            if(statisicsMap == null){
                                statisicsMap = new HashMap<>();
                            }else{
                                statisicsMap.clear();
                            }
                            statisicsMap.put("guide_id", theActivity.guideId);
                            statisicsMap.put("guide_step", (theActivity.localStepPaths.size()+""));
                            MobclickAgent.onEvent(theActivity,
                                    "PublishGuideClickCount", statisicsMap);
                            Utils.showToastReal(theActivity, "发布成功了", Toast.LENGTH_SHORT);
                            Intent toMyCourse = new Intent(theActivity, ActivityPersonal.class);
                            toMyCourse.putExtra("type", 0);
                            ActivityHandover.startActivity(theActivity, toMyCourse);
                            theActivity.finish();
                        }else{
                            // Any other success moves the pager to jumpPage, which then runs
                            // onMPagerChang.
                            theActivity.viewPager.setCurrentItem(theActivity.jumpPage, true);
                        }
                    }
                    break;

                case UP_INFO_FAIL:
                    // The toast wording depends on whether a publish or a plain save failed; when
                    // there is a response, its message then either sends the user to log in (when
                    // it equals the not-logged-in text) or is shown as a second toast.
                    if((TOTAL_COUNT - 1) == theActivity.jumpPage && theActivity.jumpPage == theActivity.currentStep){
                        Utils.showToastReal(theActivity, "发布失败了", Toast.LENGTH_SHORT);
                    }else{
                        Utils.showToastReal(theActivity, "保存失败了", Toast.LENGTH_SHORT);
                    }
                    if(theActivity.upInfoResp != null){
                        if("未登录".equals(theActivity.upInfoResp.getMsg())){
                            Login.gotoLogin(theActivity, true);
                        }else{
                            Utils.showToastReal(theActivity, theActivity.upInfoResp.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }

                    break;

                case MATERIAL_LOAD_SUCCESS:
                    // The loaded info is also stored on the activity so getItem can pass it to a
                    // page fragment that is built again.
                    theActivity.cGuideMaterialInfo = (CGuideMaterialInfo) msg.obj;
                    theActivity.materialFragments.get().doResult(msg);
                    break;

                case MATERIAL_LOAD_FALI:
                    theActivity.materialFragments.get().doResult(msg);
                    break;

                case TOOLS_LOAD_SUCCESS:
                    theActivity.cGuideToolsInfo = (CGuideToolslInfo)msg.obj;
                    theActivity.toolsFragments.get().doResult(msg);
                    break;

                case TOOLS_LOAD_FALI:
                    theActivity.toolsFragments.get().doResult(msg);
                    break;
                case STEP_UP_ERROR:
                    theActivity.stepsFragments.get().doResult(msg);
                    break;

                case STEP_UP_COMPLETE:
                    theActivity.stepsFragments.get().doResult(msg);
                    break;

                // Step progress goes to the steps fragment and cover progress to the publish
                // fragment, each message once.
                case STEP_UP_UPDATE:
                    theActivity.stepsFragments.get().doResult(msg);
                    break;
                case STEP_UP_UPDATE_COUNT:

                    theActivity.stepsFragments.get().doResult(msg);
                    break;
                case COVER_UP_UPDATE:
                    theActivity.publishFragments.get().doResult(msg);
                    break;
                case COVER_UP_COMPLETE:

                    theActivity.publishFragments.get().doResult(msg);
                    break;
                case COVER_UP_COUNT:
                    theActivity.publishFragments.get().doResult(msg);
                    break;

            }
        }
    }

    /**
     * State adapter that builds each page on demand and records a weak reference to it for the
     * handler and for result forwarding.
     */
    private class GuidesAdapter extends FragmentStatePagerAdapter {

        public GuidesAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every call creates a new fragment and replaces the stored reference for that position;
         * each fragment gets the shared handler and the enable listener.
         */
        @Override
        public Fragment getItem(int position) {
            LogUtil.i(TAG, "getItem" + position);
            CGBaseFragment fragment = null;
            if (position == 0) {
                fragment = new FragmentCGuideTitle();
                titleFragments = new WeakReference<CGBaseFragment>(fragment);
            } else if (1 == position) {
                fragment = new FragmentCGMaterial();
                if (cGuideMaterialInfo != null) {
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("cGuideMaterialInfo",cGuideMaterialInfo);
                    fragment.setArguments(dataBundle);
                }
                materialFragments = new WeakReference<CGBaseFragment>(fragment);
            } else if (2 == position) {
                fragment = new FragmentCGTools();
                if (cGuideToolsInfo != null) {
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("cGuideToolsInfo",cGuideToolsInfo);
                    fragment.setArguments(dataBundle);
                }
                toolsFragments = new WeakReference<CGBaseFragment>(fragment);
            } else if(3 == position){
                fragment = new FragmentCGStep();
                stepsFragments = new WeakReference<CGBaseFragment>(fragment);
            }else if(4 == position){
                fragment = new FragmentCGPublish();
                publishFragments = new WeakReference<CGBaseFragment>(fragment);
            }
            fragment.setHandler(myHandler);
            fragment.setOnEnableUpListener(onEnableUpListener);
            return fragment;
        }

        /**
         * Fixed at five pages, matching the indices used in upData and changeNextBtState.
         */
        @Override
        public int getCount() {
            return TOTAL_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtil.i(TAG, "instantiateItem" + position);
            return super.instantiateItem(container, position);
        }

        /**
         * Dropping the listener here keeps a removed page from toggling the next button.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 主动解除引用
            ((CGBaseFragment) object).setOnEnableUpListener(null);
            LogUtil.i(TAG, "destroyItem" + position);
            super.destroyItem(container, position, object);
        }

    }
}
