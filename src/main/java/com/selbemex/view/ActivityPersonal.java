/*
 * Runs a user's personal home screen: a header with profile details and a background image, above
 * a list that shows one of four tabs (0 courses and drafts, 1 collected items, 2 fans, 3 follows).
 * initData takes the profile from the global cache or fetches it, and fillHomeData fills the
 * header and rebuilds mList for the tab in showIndex. Scrolling to the end, or tapping a load-more
 * row, fetches the next page and appends it to mList and to the cached PersonalHomeBean. Tapping
 * the background image runs a camera or gallery pick, then a crop, a blur and an upload, with
 * results sent to myHandler. Deleting a course and opening a draft for editing run their own
 * tasks, and stopTask cancels all of them.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selbemex.GloableParams;
import com.selbemex.engine.CreateGuideEngine;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CGuideEditInfo;
import com.selbemex.pbean.GuideContentCates;
import com.selbemex.pbean.GuideContentStep;
import com.selbemex.pbean.GuideContentTools;
import com.selbemex.pbean.PersonalCollectFrame;
import com.selbemex.pbean.PersonalCollectInfo;
import com.selbemex.pbean.PersonalCourseFrame;
import com.selbemex.pbean.PersonalCourseInfo;
import com.selbemex.pbean.PersonalCourseTitle;
import com.selbemex.pbean.PersonalDraftCourseFrame;
import com.selbemex.pbean.PersonalDraftCourseInfo;
import com.selbemex.pbean.PersonalFansFollowFrame;
import com.selbemex.pbean.PersonalFansFollowInfo;
import com.selbemex.pbean.PersonalHeadList;
import com.selbemex.pbean.PersonalHomeBean;
import com.selbemex.pbean.PersonalListEmptyIfon;
import com.selbemex.pbean.PersonalListHeadInfo;
import com.selbemex.pbean.PersonalLoadMoreInfo;
import com.selbemex.pbean.UpPersonalHomeBgResp;
import com.selbemex.pbean.User;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.BroadcastUtils;
import com.selbemex.util.DelayTask;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.ImageTools;
import com.selbemex.util.ImageUploader;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selbemex.util.Utils;
import com.selbemex.view.adapter.CrafterPersonalAdapter;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.base.BaseBean;
import com.selbemex.view.ui.MenuMeRelativeLayoutNavi;
import com.selbemex.view.ui.PersonalCustomizedListView;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * PersonalHome
 *
 */
public class ActivityPersonal extends BaseActivity implements MenuMeRelativeLayoutNavi.OnMenusClickListener, AdapterView.OnItemClickListener, CrafterPersonalAdapter.IDeleteCourse {
    /**
     * The back, settings and title views are looked up inside the inflated list header rather than
     * the activity layout, so they scroll away together with the header.
     */
    private ImageView mBack = null; //返回
    private ImageView mSetting = null; //设置
    private TextView mTopTitle = null;  //title
    private PersonalCustomizedListView mListView; //列表
    private CrafterPersonalAdapter mAdapter;
    /**
     * Row list shared by reference with mAdapter, so every change here is followed by a
     * notifyDataSetChanged call. Each show method clears it and puts personalHeadList at index 0,
     * followed by that tab's rows and sometimes a trailing PersonalLoadMoreInfo row.
     */
    private ArrayList<BaseBean> mList = new ArrayList<BaseBean>(); //数据容器
    private View header; //headerview
    //headerview中
    private SmartImageView siv_headBg; //头部背景
    private SmartImageView siv_userHeader; //用户头像
    private TextView userName; //用户名
    private TextView userRegion; // 用户居住地
    private TextView tv_signature; // 用户签名
    private ImageView iv_userGender; //用户性别
    /**
     * Tab bar drawn over the list; onScroll makes it visible only once the header row has scrolled
     * off, and onSpecificContentSelect forces it visible.
     */
    private MenuMeRelativeLayoutNavi funSpace;  //导航条

    /**
     * Row bean holding the four tab counts; it is created once and refilled by getNavigationDate
     * on each profile fill, then added as the first row of every tab.
     */
    private PersonalHeadList personalHeadList;
    private Button bt_change;
    /**
     * Profile and first pages of each tab; load-more, delete and background upload all change its
     * lists or fields in place, and fillHomeData passes it to the global cache.
     */
    private PersonalHomeBean personalHome; //用户主页信息
    /**
     * Selected tab, 0 to 3, read from the "type" intent extra and changed by
     * onSpecificContentSelect; fillHomeData uses it to pick which show method rebuilds the list.
     */
    private int showIndex = 0; //展示内容下标
    /**
     * Set by pull-to-refresh before a profile fetch and cleared when that fetch ends, so a second
     * refresh cannot start while one is running.
     */
    private Boolean isLoading = false; //标记刷新状态
    /**
     * Last ids of the draft and published course lists, taken from the server frames; deleteCourse
     * sends the matching one as the "lid" parameter so the server can return the next item to fill
     * the gap.
     */
    private String draftLastId = null; //标记草稿箱lastid
    private String courseLastId = null; //标记发布的教程lastid
    /**
     * True while a load-more request is running; the scroll listener and onItemClick both refuse
     * to start another while it is set.
     */
    private Boolean isLoadingMore = false; //标记loadmore加载更多状态

    // 声明异步任务
    private MyHttpTask<String, Boolean> runningTaskGetUserHome;
    private MyHttpTask<String, Boolean> runningGetMoreTaskOne;
    private MyHttpTask<String, Boolean> runningDeleteSourseTask;
    private final String TAG = "ActivityPersonal";
    /**
     * Request codes passed to startActivityForResult and checked again in onActivityResult to tell
     * camera, gallery and crop results apart.
     */
    private final int IMAGE_CAMERA = 1001; // 拍照
    private final int IMAGE_ALBUM = 1002; // 开启相册
    private final int IMAGE_CROP = 1003; // 开始裁剪
    /**
     * Message codes that the upload listener sends to myHandler so the outcome is handled on the
     * main thread.
     */
    private final int HEADER_UPLOAD_SUCCESS = 1004; // 背景图上传成功
    private final int HEADER_UPLOAD_FIAL = 1005; // 背景图上传失败
    private final int HEADER_UPLOAD_COMPLETE = 1006; // 背景图上传完毕
    private PopupWindow mPopupWindow;
    /**
     * One file shared by the camera, gallery and crop steps: each writes its output here and
     * onActivityResult reads it back. It is set only when the background image is tapped.
     */
    public File sdcardTempFile = null; // 拍照结果临时文件
    private AsyncTask<Void, Void, Void> uploadHeaderTask;
    private MyHttpTask<String, Boolean> runningTaskGetCourseForEidit;
    /**
     * Edit data for one draft, turned by prepareForEditCourse into the map and list sent to
     * ActivityCreateGuide. Both containers are created lazily in entreEditCourse.
     */
    private CGuideEditInfo guideInfo;
    HashMap<Integer, HashMap<String, String>> draftGuideInfo;
    ArrayList<String> stepPicUrls;


    @Override
    protected void mySetContentView() {
        setContentView(R.layout.crafter_personal_home);
    }

    @Override
    protected void initView() {
        // Builds the list with its header and binds the adapter; setListener later attaches
        // handlers to the views found here, so it needs these fields to be set.
        mListView = (PersonalCustomizedListView) findViewById(R.id.lv_personal);
        funSpace = (MenuMeRelativeLayoutNavi)findViewById(R.id.rl_menu_navi);
        // 导航条初始化
        funSpace.initView();
        header = LayoutInflater.from(context).inflate(
                R.layout.crafter_personal_home_lv_header, null);
        RelativeLayout rl_title = (RelativeLayout) header.findViewById(R.id.crafter_personla_title);
        mBack = (ImageView) rl_title.findViewById(R.id.top_image_left);
        mSetting = (ImageView) rl_title.findViewById(R.id.top_image_right);
        mTopTitle = (TextView) rl_title.findViewById(R.id.tv_top_common_title);
        mTopTitle.setText(R.string.personal_home);
        tv_signature = (TextView) header.findViewById(R.id.tv_personal_signature);
        siv_headBg = (SmartImageView) header.findViewById(R.id.path_headimage);
        siv_userHeader = (SmartImageView) header.findViewById(R.id.img_personal_icon);
        userName = (TextView) header.findViewById(R.id.tv_personalhome_name);
        userRegion = (TextView) header.findViewById(R.id.tv_personalhome_region);
        iv_userGender = (ImageView) header.findViewById(R.id.tb_user_gender);

        // The adapter gets the same mList instance, not a copy, so rows added or removed here show
        // up once it is notified.
        mAdapter = new CrafterPersonalAdapter(mListView, context, mList);

        // The header is passed to the custom list for its own use and is also added as a real list
        // header, so list positions are shifted by one from mList indices.
        mListView.setHeadView(header);
        mListView.addHeaderView(header);

        mListView.setAdapter(mAdapter);

    }

    /**
     * 设置性别
     * @param genderType
     */
    private void setGenderView(String genderType) {
        // "0" shows the girl icon and "1" the boy icon; any other value, including null, hides the
        // icon but keeps its space, since INVISIBLE is used rather than GONE.
        if("0".equals(genderType)) {
            //女
            iv_userGender.setImageResource(R.drawable.crafter_personal_gender_gril);
        }else if("1".equals(genderType)) {
            //男
            iv_userGender.setImageResource(R.drawable.crafter_personal_gender_boy);
        }else{
            iv_userGender.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 设置位置信息
     * @param regionInfo
     */
    private void setRegionView(String regionInfo) {
        userRegion.setText(regionInfo);
    }

    /**
     * 设置个人签名 ""
     * @param des
     */
    private void setSignatureView(String des) {
        // A null or empty signature removes the view from the layout entirely; any other text
        // makes it visible again and shows it.
        if(des == null || "".equals(des)) {
            tv_signature.setVisibility(View.GONE);
        }else{
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(des);
        }

    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void layout(){

    }

    @Override
    protected void initData() {
        // A missing "type" extra defaults to tab 0, the course tab; values outside 0 to 3 leave
        // the list unchanged when fillHomeData runs.
        showIndex = getIntent().getIntExtra("type", 0);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // With a cached full profile, the fill is handed to a DelayTask started with 150L and
        // nothing is fetched. Without one, the simple cached user fills the header first, and the
        // full profile is fetched only when the network check passes.
        if(GloableParams.userDetailedInfo != null){
            personalHome = GloableParams.userDetailedInfo;
            new DelayTask(){

                @Override
                protected void runOnUiThread() {
                    fillHomeData(personalHome);
                }
            }.execute(150L);
        }else {
            if(GloableParams.userSimpleInfo != null){
                fillHomeSimpleData(GloableParams.userSimpleInfo);
            }
            // paramMap is filled here, but the request gets its version value from the query
            // string built on the next line.
            if(NetUtil.cheackNet(context)){
                paramMap.put("versions", Utils.getAppVersionName(context));
                AsynFillData("http://www.craftsite.example/index.php?m=Mob_User&versions=" + Utils.getAppVersionName(getApplicationContext()) + "&device=pad");
            }
        }
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired or the activity keeps receiving broadcasts after it is gone.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.selbemex.BroadCastAction.USERINFO_UPDATE");
        mFilter.addAction("com.selbemex.BroadCastAction.LOGIN_ACTION");
        mFilter.addAction("com.selbemex.BroadCastAction.LOGOUT_ACTION");
        registerReceiver(mReceiver, mFilter);
    }

    /**
     * Fetches the full profile on a background task and, on success, swaps in the new bean and
     * rebuilds the header and the current tab. It is used for the first load and for
     * pull-to-refresh.
     */
    private void AsynFillData(final String url) {
        runningTaskGetUserHome = new MyHttpTask<String, Boolean>() {
            private UserEngine personalHomeInfo;

            @Override
            protected Boolean doInBackground(String... params) {
                personalHomeInfo = BeanFactory.getImpl(UserEngine.class);
                return personalHomeInfo.requestUser(url);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A failed request keeps the old personalHome and rows and only shows a toast. A
                // success whose bean comes back null also leaves the screen as it was.
                if (result) {
                    if (personalHome != null) {
                        personalHome = null;
                    }
                    personalHome = personalHomeInfo.getPersonalUserHome();
                    if (personalHome != null) {
                        fillHomeData(personalHome);
                        isLoadingMore = false;
                    }
                } else {
                    Utils.showToastReal(context, "数据刷新失败，请重试", Toast.LENGTH_SHORT);
                }
                // Cleared on both success and failure, so pull-to-refresh works again after any
                // outcome.
                isLoading = false;
                super.onPostExecute(result);
            }
        };
        runningTaskGetUserHome.execute(url);
    }

    @Override
    protected void setListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Runs on every scroll step. Position 0 is the header, so firstVisibleItem of 1 or
            // more means the header is off screen and the floating tab bar takes its place.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // mListView滚动到一定程度导航条可见
                if (firstVisibleItem >= 1) { // 滚动后导航条可见
                    // 调用主页导航条的方法
                    funSpace.setVisibility(View.VISIBLE);
                    funSpace.setSelectPosition(mAdapter.getContentType());
                }else{
                    funSpace.setVisibility(View.INVISIBLE);
                }
                // The steps below decide whether to start a load-more; an empty list has no
                // trailing row to inspect.
                if(mList.size() == 0){
                    //当数据为空的时候不进行加载更多操作
                    return;
                }

                // Skips when the visible rows plus the header outnumber the data, e.g. first 0 and
                // 12 visible gives 11 against a list of 10, so a short list that fits on screen
                // does not trigger loading.
                if ((firstVisibleItem + visibleItemCount - 1) > mList.size()) {
                    //当mList的长度小于可视页面所显示的item个数时不进行加载更多的操作
                    return;
                }
                //当在进行加载时不能进行加载更多的操作
                if (isLoadingMore) {
                    return;
                }
                //当可显示的item已经是最后一个item的时候
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Only the last mList row can be a load-more row; if it is a title, item or
                    // empty placeholder, nothing is loaded.
                    BaseBean bb = mList.get(mList.size() - 1);
                    //最后一个item不是加载更多的时候不进行加载


                    if (bb instanceof PersonalLoadMoreInfo) {
                        // Status values as the code sets them: 0 ready, 1 loading, 2 failed, 3 no
                        // more pages. Statuses 1 and 3 block a new request here, so a failed row
                        // (2) retries when it is scrolled into view again.
                        PersonalLoadMoreInfo plmi = (PersonalLoadMoreInfo) bb;
                        //当实体的status为3的时候表示已经加载完毕
                        if(plmi.getStatus() == 3 || plmi.getStatus() == 1){
                            return;
                        }

                        // The flag and the row status are set before the request starts, and the
                        // adapter is refreshed so the row can draw its loading state. The URL is
                        // the row's base URL plus "&type=" and its type name and "&lid=" and its
                        // last id, e.g. type "collect" with lid 42 gives
                        // "...&type=collect&lid=42".
                        isLoadingMore = true;
                        plmi.setStatus(1);
                        mAdapter.notifyDataSetChanged();
                        // 网络请求，开始加载更多
                        AsynGetLoadMoreData(plmi.getLoadingUrl()+"&type="+plmi.getLoadDateTypeName()+"&lid="+plmi.getLid(), plmi.getLoadDateType());

                    }
                }
            }
        });

        // Tab taps arrive in onSpecificContentSelect through this listener.
        funSpace.setOnMenusClickListener(this);

        mListView.setRefreshListener(new PersonalCustomizedListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh does nothing while a profile fetch is running, because isLoading
                // is set here and cleared only in AsynFillData's onPostExecute.
                if (!isLoading) {

                    isLoading = true;
                    // A running load-more is cancelled because the refresh rebuilds mList, and its
                    // result would be appended to rows that no longer exist.
                    if (runningGetMoreTaskOne != null) {
                        runningGetMoreTaskOne.cancel(true);
                        runningGetMoreTaskOne = null;
                    }

                    AsynFillData("http://www.craftsite.example/index.php?m=Mob_User&versions=" + Utils.getAppVersionName(getApplicationContext()) + "&device=pad");
                }

            }
        });

        // All these views route to this activity's onClick, which switches on the view id.
        siv_headBg.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        siv_userHeader.setOnClickListener(this);
        userName.setOnClickListener(this);
        userRegion.setOnClickListener(this);
        tv_signature.setOnClickListener(this);

    }

    /**
     * Login and user-info-update broadcasts both refresh only the header from
     * GloableParams.userSimpleInfo, and only when it is non-null; the tab list is left untouched.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selbemex.BroadCastAction.USERINFO_UPDATE".equals(intent.getAction())) {
                // 收到用户信息更新的广播
               User userSimpleInfo = GloableParams.userSimpleInfo;
                if(userSimpleInfo != null){
                    updateUserHomeView(userSimpleInfo);
                }
            }else if("com.selbemex.BroadCastAction.LOGIN_ACTION".equals(intent.getAction())){
                //登录
                User userSimpleInfo = GloableParams.userSimpleInfo;
                if(userSimpleInfo != null){
                    updateUserHomeView(userSimpleInfo);
                }
            }
        }

        // Uses the circle header option with 90, while fillHomeData uses 120 for the same image
        // view.
        private void updateUserHomeView(User userSimpleInfo) {
            userName.setText(userSimpleInfo.getUsername());
            siv_userHeader.setImageUrl(userSimpleInfo.getFace_pic(), ImageLoaderUtil.getCircleHeaderOption(90));
            setSignatureView(userSimpleInfo.getDes());
            setRegionView(userSimpleInfo.getRegion_name());
            setGenderView(userSimpleInfo.getGender());
        }
    };

    @Override
    public void onClick(View v) {
        // The name, avatar, region and signature all open the same edit screen, and tapping the
        // background image opens the photo source popup.
        switch (v.getId()) {
            case R.id.top_image_left:
                finish();
                break;
            case R.id.top_image_right: // 跳转到设置页面
                // Spins the settings icon a full turn around its center every 500 ms, repeating
                // without end. The DelayTask below is started with 500L, opens settings and clears
                // the animation.
                RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setFillAfter(true); // 效果执行完后保持状态在该 fillAfter
                ra.setDuration(500);
                ra.setRepeatCount(-1);
                LinearInterpolator lin = new LinearInterpolator();
                ra.setInterpolator(lin); // 设置表值器
                mSetting.startAnimation(ra);
                ra.setRepeatMode(Animation.REVERSE);
                AccelerateInterpolator acc = new AccelerateInterpolator();
                ra.setInterpolator(acc);
                new DelayTask(){

                    @Override
                    protected void runOnUiThread() {
                        Intent settingIntent = new Intent(context, ActivityCrafterSetting.class);
                        ActivityHandover.startActivity((Activity)context, settingIntent);
                        mSetting.clearAnimation();
                    }
                }.execute(500L);

                break;
            case R.id.path_headimage: //处理头部背景
                // The temp file is placed in the image cache directory and named "temp", so each
                // new pick overwrites the last one; it must be set before the popup, since every
                // later step reads it.
                sdcardTempFile = new File(StorageUtils.getCacheDirectory(this), "temp");
                showPopWindow();
                break;
            case R.id.tv_personal_signature:
            case R.id.tv_personalhome_region:
            case R.id.tv_personalhome_name:
            case R.id.img_personal_icon:
                //头像、用户名、地区、签名进入编辑
                ActivityHandover.startActivity((Activity)context, new Intent(context, ActivityEditUserInfo.class));
                break;
        }
    }

    /**
     * 关闭Activity时关闭异步任务
     */
    @Override
    protected void stopTask(){
        // 关闭异步任务
        if(runningTaskGetUserHome != null){
            // Cancels each of the five background tasks that exist and clears its field, so a
            // finished task's callbacks do not touch views after the activity closes.
            runningTaskGetUserHome.cancel(true);
            runningTaskGetUserHome = null;
        }
        //关闭背景图上传的异步任务
        if(uploadHeaderTask != null){
            uploadHeaderTask.cancel(true);
            uploadHeaderTask = null;
        }
        if(runningTaskGetCourseForEidit != null){
            runningTaskGetCourseForEidit.cancel(true);
            runningTaskGetCourseForEidit = null;
        }
        if(runningGetMoreTaskOne != null){
            runningGetMoreTaskOne.cancel(true);
            runningGetMoreTaskOne = null;
        }
        if(runningDeleteSourseTask != null){
            runningDeleteSourseTask.cancel(true);
            runningDeleteSourseTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // mReceiver is assigned when the field is declared and registered in initData, so this
        // undoes that registration before the base class destroy runs.
        if(mReceiver != null){
            //注销广播，防止内存泄露
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }


    /**
     * 加载更多
     */
    private void AsynGetLoadMoreData(final String url, final int dataType) {
        // Fetches the next page for tab dataType (0 to 3) and appends it. The trailing load-more
        // row is taken out, the new items are added after the existing rows, and the row is put
        // back at the end with a new status and lid.
        runningGetMoreTaskOne = new MyHttpTask<String, Boolean>(){
            private UserEngine personalUserHomeMore;

            @Override
            protected Boolean doInBackground(String... params) {
                personalUserHomeMore = BeanFactory.getImpl(UserEngine.class);
                return personalUserHomeMore.requestUser(url);
            }

            @Override
            protected void onPostExecute(Boolean result) {

                // The last row is read before the result is checked, so both branches work on the
                // same load-more row.
                PersonalLoadMoreInfo plmi = null;
                if(mList.get(mList.size() - 1) instanceof PersonalLoadMoreInfo){
                    plmi = (PersonalLoadMoreInfo)mList.get(mList.size() - 1);
                }
                if (result) {
                    if (plmi != null) {
                        // Taking the row out first lets the new items land above it; it is
                        // re-added at the end below.
                        mList.remove(mList.size() - 1);
                    }
                    String lid = null;
                    Boolean hasMore = true;
                    BaseBean bb = personalUserHomeMore.getPersonalUserHomeMore(dataType);
                    // Each case casts the frame to the type for its tab and updates three places
                    // with the new items: the cached personalHome list, its lastid and mList. An
                    // empty or null page means there are no more pages.
                    switch (dataType) {
                        case 0:
                            PersonalCourseFrame pcf = (PersonalCourseFrame) bb;
                            if(pcf.getList() == null || pcf.getList().size() == 0){
                                hasMore = false;
                            }else{
                                personalHome.getCourseData().getList().addAll(pcf.getList());
                                personalHome.getCourseData().setLastid(pcf.getLastid());
                                mList.addAll(pcf.getList());
                                // Only the course tab also updates courseLastId, which
                                // deleteCourse later sends as lid for published courses.
                                courseLastId = pcf.getLastid();
                                lid = courseLastId;
                            }
                            break;
                        case 1:

                            PersonalCollectFrame pc = (PersonalCollectFrame)bb;
                            if(pc.getList() == null || pc.getList().size() == 0){
                                hasMore = false;
                            }else{
                                personalHome.getCollectData().getList().addAll(pc.getList());
                                personalHome.getCollectData().setLastid(pc.getLastid());
                                mList.addAll(pc.getList());
                                lid = ((PersonalCollectFrame) bb).getLastid();
                            }
                            break;
                        case 2:
                            PersonalFansFollowFrame pfff = (PersonalFansFollowFrame) bb;
                            if (pfff.getList() == null || pfff.getList().size() == 0) {
                                hasMore = false;
                            } else {
                                personalHome.getFanData().getList().addAll(pfff.getList());
                                personalHome.getFanData().setLastid(pfff.getLastid());
                                mList.addAll(pfff.getList());
                                lid = ((PersonalFansFollowFrame) bb).getLastid();
                            }
                            break;
                        case 3:
                            PersonalFansFollowFrame pfff1 = (PersonalFansFollowFrame) bb;
                            if (pfff1.getList() == null || pfff1.getList().size() == 0) {
                                hasMore = false;
                            } else {
                                personalHome.getFollowData().getList().addAll(pfff1.getList());
                                personalHome.getFollowData().setLastid(pfff1.getLastid());
                                mList.addAll(pfff1.getList());
                                lid = ((PersonalFansFollowFrame) bb).getLastid();
                            }
                            break;
                    }

                    // With more pages the row is set back to ready (0) with the new last id, e.g.
                    // lid 57, so the next request asks for items after 57; without more pages it
                    // becomes 3 and the scroll and tap paths ignore it from then on.
                    if (hasMore) {
                        plmi.setStatus(0);
                        plmi.setLid(lid);
                        mList.add(plmi);
                    } else {
                        plmi.setStatus(3);
                        mList.add(plmi);
                    }

                } else{
                    // On failure the row stays in place with status 2, which the scroll and tap
                    // checks still accept, so the user can retry.
                    plmi.setStatus(2);
                }
                // The flag is cleared on every outcome; if it were not, no further load-more could
                // start.
                isLoadingMore = false;
                mAdapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }
        };
        runningGetMoreTaskOne.execute(url);
    }
    // 处理背景图选择的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored. A camera shot goes on to cropping, while gallery
        // and crop results are read back from the shared temp file, blurred and uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_CAMERA:
                    // The camera writes to sdcardTempFile through EXTRA_OUTPUT, so the file's
                    // existence is checked instead of the returned intent.
                    if (sdcardTempFile.exists()) {
                        cropPhoto();
                    }
                    break;
                case IMAGE_ALBUM:
                case IMAGE_CROP:
                    if (sdcardTempFile.exists()) {
                        // A file that cannot be decoded, or a blur that returns null, ends the
                        // flow quietly with no progress dialog or message.
                        Bitmap bitmapBg = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
                        // 处理背景图
                        if (bitmapBg != null) {
                            //对图片进行模糊处理
                            Bitmap blurFilterBitmap = ImageTools.BoxBlurFilter(bitmapBg);
                            if(blurFilterBitmap != null){
                                PromptManager.showProgressDialog(context, "正在保存...", null);
                                // The progress dialog shown here is closed only when myHandler
                                // gets HEADER_UPLOAD_COMPLETE.
                                AsynUpSingle(blurFilterBitmap, "http://www.craftsite.example/index.php?m=Mob_member&a=bg");
                            }
                        }
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void AsynUpSingle(final Bitmap bitmap, final String url) {
        // Runs the upload off the main thread; the listener never touches views itself and instead
        // posts message codes to myHandler.
        uploadHeaderTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ImageUploader imageUploader = ImageUploader.getInstance();
                imageUploader.uploadUserHomeBg(bitmap, url, new ImageUploader.UploadListener() {
                    @Override
                    public int onUploadResult(String result, int index) {
                        LogUtil.i(TAG, "上传图片得到服务器响应"+result);
                        // A success message is sent only for a non-null response that parses and
                        // reports a true status; any other response sends nothing, and only the
                        // complete message then closes the dialog.
                        if (result != null) {
                            UpPersonalHomeBgResp commonResp = JSON.parseObject(result, UpPersonalHomeBgResp.class);

                            if (commonResp != null && commonResp.isStatus()) {
                                Message message = myHandler.obtainMessage();
                                message.what = HEADER_UPLOAD_SUCCESS;
                                message.obj = commonResp;
                                myHandler.sendMessage(message);
                            }
                        }
                        return 0;
                    }

                    @Override
                    public void onUploadError(String imgPath, int index) {
                        // Errors and completion are reported separately, so a failure shows its
                        // toast and still closes the dialog when completion arrives.
                        myHandler.sendEmptyMessage(HEADER_UPLOAD_FIAL);
                    }

                    @Override
                    public void onUpadteProgress(double progress) {

                    }

                    @Override
                    public void onCompleted(int i) {
                        myHandler.sendEmptyMessage(HEADER_UPLOAD_COMPLETE);
                    }
                });
                return null;
            }
        };
        uploadHeaderTask.execute();
    }
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper and handleMessage may update views.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case HEADER_UPLOAD_SUCCESS:
                    UpPersonalHomeBgResp commonResp = (UpPersonalHomeBgResp) msg.obj;
                    // The new URL is written into the cached profile so later fills show the new
                    // background. The image cached under that URL is then removed, and the image
                    // view is set 1000 ms later.
                    final String theBgUrl = commonResp.getBg_pic();
                    // 同步更新缓存的主页信息，再次进入时显示新背景
                    if (personalHome != null) {
                        personalHome.setBg_pic(theBgUrl);
                    }
                    ImageLoaderUtil.deleteImage(theBgUrl, context);
                    myHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            siv_headBg.setImageUrl(theBgUrl, ImageLoaderUtil.getPersonalBgOption());
                        }
                    }, 1000);

                    break;
                case HEADER_UPLOAD_FIAL:
                    Utils.showToastReal(context, "保存失败...", Toast.LENGTH_SHORT);
                    LogUtil.i(TAG,"保存失败...");
                    break;
                case HEADER_UPLOAD_COMPLETE:
                    PromptManager.closeProgressDialog();
                    break;
            }
        };

    };

    // 弹出选择图片
    public void showPopWindow() {
        // The popup is built once and reused; each later call only shows it again at the bottom of
        // the list.
        if (mPopupWindow == null) {
            View popupView = LayoutInflater.from(context).inflate(
                    R.layout.crafter_cguide_steps_selectdialog, null);
            // Width is the full window width and height is half of it with integer division, e.g.
            // 1080 gives 540.
            mPopupWindow = new PopupWindow(popupView, winWidth, winWidth * 1 / 2,
                    true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    (Bitmap) null));
            // 设置动画
            mPopupWindow.setAnimationStyle(R.style.crafter_cguide_pop);

            popupView.setFocusableInTouchMode(true);

            // 菜单项
            Button bt_gallery = (Button) popupView
                    .findViewById(R.id.bt_cguide_gallery);
            Button bt_camera = (Button) popupView
                    .findViewById(R.id.bt_cguide_camera);
            Button bt_cancle = (Button) popupView
                    .findViewById(R.id.bt_cguide_cancle);
            bt_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    // 相册
                    getPhotoFromLocalAlbum();
                }
            });
            bt_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    // 照相
                    getPhotoFromCamera();
                }
            });
            bt_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancle 关闭popupwindow
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow.update();
        }
        mPopupWindow.showAtLocation(mListView,
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the gallery with crop extras asking for a square 720 by 720 result written to
     * sdcardTempFile, which onActivityResult reads under IMAGE_ALBUM.
     */
    public void getPhotoFromLocalAlbum(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // The "output" extra points the cropped image at the shared temp file rather than
        // returning it in the result intent.
        intent.putExtra("output",Uri.fromFile(sdcardTempFile));
        // 下面这个crop = true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例(调研后输出效果还是像素的比)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高(调研后输出效果还是像素的比)
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 720);
        startActivityForResult(intent, IMAGE_ALBUM);
    }
    /**
     * The full-size photo goes to sdcardTempFile through EXTRA_OUTPUT; the IMAGE_CAMERA result
     * then sends that same file to cropPhoto.
     */
    public void getPhotoFromCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));

        startActivityForResult(intent, IMAGE_CAMERA);//外部调用
    }

    // 裁剪
    private void cropPhoto() {

        // Crops the camera photo in place: input and output are both sdcardTempFile, square and
        // 720 by 720, and the result comes back as IMAGE_CROP, which follows the same decode and
        // upload path as a gallery pick.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(sdcardTempFile), "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 720);
        intent.putExtra("output", Uri.fromFile(sdcardTempFile));
        startActivityForResult(intent, IMAGE_CROP);
    }

    /**
     * Fills the heading row with the four tab counts paired with indices 0 to 3, matching the tab
     * order used by onSpecificContentSelect and fillHomeData. It needs personalHome to be set.
     */
    private void getNavigationDate(){
        // 准备顶部列表数据
        if (personalHeadList == null) {
            personalHeadList = new PersonalHeadList();
        }else{
            personalHeadList.setPersonHeadList(null);
        }
        ArrayList<PersonalListHeadInfo> headList = new ArrayList<PersonalListHeadInfo>();
        headList.add(new PersonalListHeadInfo(personalHome.getCourse(), 0));
        headList.add(new PersonalListHeadInfo(personalHome.getCollect(), 1));
        headList.add(new PersonalListHeadInfo(personalHome.getFans(), 2));
        headList.add(new PersonalListHeadInfo(personalHome.getFollow(), 3));
        personalHeadList.setPersonHeadList(headList);

    }

    /**
     * Rebuilds the course tab: the heading row, then the draft title and drafts if any, then the
     * published title and courses if any, and a load-more row only when at least six courses are
     * shown. When both lists are empty, an empty-state row with tab index 0 takes their place.
     */
    private void showMyCourse() {
        PersonalDraftCourseFrame draftData = personalHome.getDraftData();
        PersonalCourseFrame courseData = personalHome.getCourseData();
        mList.clear();
        mList.add(personalHeadList);
        // A frame that is null and a frame with an empty list are treated alike; only when both
        // drafts and courses have nothing does the placeholder appear.
        if ((draftData == null || draftData.getList().size() == 0) && (courseData == null || courseData.getList().size() == 0)) {
            // 草稿箱和教程数据都为空时处理
           PersonalListEmptyIfon plei = new PersonalListEmptyIfon(R.drawable.personal_course_empty,
                    R.string.personal_course_empty_text, R.string.personal_course_empty_btn_text, 0);
            mList.add(plei);
            mAdapter.notifyDataSetChanged(showIndex);
        } else {             // 草稿箱或教程数据不为空时
            if (draftData != null && draftData.getList().size() != 0) {
                // 如果草稿箱数据不空，则显示草稿箱
                mList.add(new PersonalCourseTitle("草稿箱", 0));
                mList.addAll(draftData.getList());
                // The last ids saved here let deleteCourse ask the server for the next draft or
                // course to fill the gap.
                draftLastId = draftData.getLastid();
            }
            if (courseData != null && courseData.getList().size() != 0) {
                // 如果发布的教程不空，则显示发布的教程
                mList.add(new PersonalCourseTitle("发布的教程", 1));
                courseLastId = courseData.getLastid();
                mList.addAll(courseData.getList());
                // Six rows is treated as a full first page; with fewer, no load-more row is added
                // and the scroll listener returns at its last-row check.
                if (courseData.getList().size() >= 6) {
                    // 如果教程数据加载更多
                    mList.add(new PersonalLoadMoreInfo("http://www.craftsite.example/index.php?m=Mob_User&a=getmore",0,0,null,"course",personalHome.getCourseData().getLastid(),null));
                }
            }
            mAdapter.notifyDataSetChanged(showIndex);
        }

    }

    /**
     * Same layout as the course tab but with one collection list and no titles; the empty-state
     * row carries tab index 1, and the load-more row has type 1 and name "collect".
     */
    private void showMyCollect() {
        mList.clear();
        mList.add(personalHeadList);
        if (personalHome.getCollectData() == null || personalHome.getCollectData().getList().size() == 0) {
            PersonalListEmptyIfon plei = new PersonalListEmptyIfon(R.drawable.personal_collect_empty_img,
                    R.string.personal_collect_empty_text, R.string.personal_collect_empty_btn_text, 1);
            mList.add(plei);
            mAdapter.notifyDataSetChanged(showIndex);
        } else {
            // 填充收藏的数据
            mList.addAll(personalHome.getCollectData().getList());
            // A load-more row is added only when at least six items are shown, with the
            // collection's last id as its starting lid.
            if(personalHome.getCollectData().getList().size() >= 6){
                // 加载更多
                mList.add(new PersonalLoadMoreInfo("http://www.craftsite.example/index.php?m=Mob_User&a=getmore",1,0,null,"collect",personalHome.getCollectData().getLastid(),null));
            }
            mAdapter.notifyDataSetChanged(showIndex);
        }

    }
    /**
     * Fans tab; the empty-state row has no image and no button (both 0) and tab index 2, and
     * load-more uses type 2 with name "fan".
     */
    private void showMyFans() {
        mList.clear();
        mList.add(personalHeadList);
        PersonalFansFollowFrame pfff = personalHome.getFanData();
        if (pfff == null || pfff.getList().size() == 0) {
            PersonalListEmptyIfon plei = new PersonalListEmptyIfon(0,
                    R.string.personal_fans_empty_text, 0, 2);
            mList.add(plei);
            mAdapter.notifyDataSetChanged(showIndex);
        } else {
            mList.addAll(pfff.getList());
            if(personalHome.getFanData().getList().size() >= 6){
                // 加载更多
                mList.add(new PersonalLoadMoreInfo("http://www.craftsite.example/index.php?m=Mob_User&a=getmore",2,0,null,"fan",personalHome.getFanData().getLastid(),null));
                }
            mAdapter.notifyDataSetChanged(showIndex);
        }

    }
    /**
     * Follows tab, built like the fans tab with tab index 3 and load-more type 3 with name
     * "follow".
     */
    private void showMyFollow() {
        mList.clear();
        mList.add(personalHeadList);
        PersonalFansFollowFrame pfff = personalHome.getFollowData();
        if (pfff == null || pfff.getList().size() == 0) {
            PersonalListEmptyIfon plei = new PersonalListEmptyIfon(0,
                    R.string.personal_follow_empty_text, 0, 3);
            mList.add(plei);
            mAdapter.notifyDataSetChanged(showIndex);
        } else {
            mList.addAll(personalHome.getFollowData().getList());
            if(personalHome.getFollowData().getList().size() >= 6){
                // 加载更多
                mList.add(new PersonalLoadMoreInfo("http://www.craftsite.example/index.php?m=Mob_User&a=getmore",3,0,null,"follow",personalHome.getFollowData().getLastid(),null));
                }
            mAdapter.notifyDataSetChanged(showIndex);
        }
    }

    @Override
    public void onSpecificContentSelect(int position) {
        // Rebuilds mList for the chosen tab from the cached profile and cancels any running
        // load-more, whose result would otherwise be added to the new tab's rows.
        LogUtil.e(position+"");
        showIndex = position;
        switch (position) {
            case 0:
                showMyCourse();
                break;
            case 1:
                showMyCollect();
                break;
            case 2:
                showMyFans();
                break;
            case 3:
                showMyFollow();
                break;
        }
        if(runningGetMoreTaskOne != null){
            runningGetMoreTaskOne.cancel(true);
            isLoadingMore = false;
            }
        // Position 1 is the first row after the list header, so the list jumps past the profile
        // header, and the tab bar is shown to take its place.
        mAdapter.notifyDataSetChanged(position);
        // 切换导航条的时候显示listView
        mListView.setSelection(1);
        // 切换导航条的时候显示导航条
        funSpace.setVisibility(View.VISIBLE);
        funSpace.setSelectPosition(mAdapter.getContentType());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view; every other position is shifted by one from mList, e.g.
        // tapping position 3 reads mList index 2.
        if(position == 0){
            return;
        }
        // Which action runs depends on the row's bean type: a load-more row fetches the next page,
        // drafts open the editor, courses and collections open the guide, and fans or follows open
        // that user's home.
        BaseBean baseBean = mList.get(position-1);

        // 加载更多的
        if(baseBean instanceof PersonalLoadMoreInfo){
            PersonalLoadMoreInfo plmi = (PersonalLoadMoreInfo)baseBean;
            // Like the scroll path, a tap does nothing while status is 1 or a load-more is
            // running, so runningGetMoreTaskOne is not replaced.
            if(plmi.getStatus() != 3 && plmi.getStatus() != 1 && !isLoadingMore){
                isLoadingMore = true;
                plmi.setStatus(1);
                mAdapter.notifyDataSetChanged();
                // 网络请求，开始加载更多
                AsynGetLoadMoreData(plmi.getLoadingUrl()+"&type="+plmi.getLoadDateTypeName()+"&lid="+plmi.getLid(), plmi.getLoadDateType());
            }
        }else if(baseBean instanceof PersonalDraftCourseInfo){
            //进入草稿箱编辑界面
            PersonalDraftCourseInfo pldi = (PersonalDraftCourseInfo)baseBean;
            // Drafts are not opened directly; their full data is fetched and turned into editor
            // input first.
            entreEditCourse(pldi.getHand_id());
            //我的教程处理
        }else if(baseBean instanceof PersonalCourseInfo){
            PersonalCourseInfo pldi = (PersonalCourseInfo)baseBean;
            OpenGuideTools.openGuide((Activity)context,pldi.getHand_id());
            //我的收藏处理
        }else if(baseBean instanceof PersonalCollectInfo){
            PersonalCollectInfo plci = (PersonalCollectInfo)baseBean;
            OpenGuideTools.openGuide((Activity)context,plci.getHand_id());
            //我的关注和粉丝的处理
        }else if(baseBean instanceof PersonalFansFollowInfo){
            PersonalFansFollowInfo plfi = (PersonalFansFollowInfo)baseBean;
            GoToOtherHome.goToUserHome((Activity)context,plfi.getUid());
        }


    }

    /*******************************************************编辑教程*****************************************************/
    public void entreEditCourse(String courseId) {

        // The containers are created once and reused; prepareForEditCourse clears the map, while
        // the step URL list is replaced only when the draft has steps.
        if (draftGuideInfo == null) {
            draftGuideInfo = new HashMap<Integer, HashMap<String, String>>();
        }
        if (stepPicUrls == null) {
            stepPicUrls = new ArrayList<String>();
        }

        // The task is created before the progress dialog so the dialog receives a reference to it;
        // without network only a toast is shown.
        if (NetUtil.cheackNet(context)) {
            AsynGetCourseDataForEdit("http://www.craftsite.example/index.php?m=Mob_handmade&a=edit&id=" + courseId);
            PromptManager.showProgressDialog(context,
                    "正在获取教程信息", runningTaskGetCourseForEidit);
        }else{
            Utils.showToast(context, getString(R.string.net_out),Toast.LENGTH_SHORT);
        }
    }

    /**
     * 请求某个教程数据进行编辑
     * @param url 网址 + 教程id
     */
    private void AsynGetCourseDataForEdit(final String url) {
        // Loads one guide's edit data. On a true status it converts the data and opens
        // ActivityCreateGuide; a false status shows the server message, and a failed request shows
        // a network toast.
        runningTaskGetCourseForEidit = new MyHttpTask<String, Boolean>() {

            private CreateGuideEngine createGuideEngine;

            @Override
            protected Boolean doInBackground(String... params) {

                createGuideEngine = BeanFactory.getImpl(CreateGuideEngine.class);
                // The URL comes in through params[0] as passed to executeProxy, unlike the other
                // tasks, which capture the url parameter.
                return createGuideEngine.upRecentInfo(params[0]);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // 取得草稿箱的数据并前往编辑
                    guideInfo = createGuideEngine.getGuideInfo();
                    // 判断是否某个数据为空
                    if (guideInfo != null) {
                        // The map, the step URLs, the stage to resume at and the guide id are
                        // passed as extras, so the editor can rebuild its state from them alone.
                        if (guideInfo.isStatus()) {
                            // 教程数据获取成功
                            int creatingStep = prepareForEditCourse(guideInfo);
                            // 跳转到发布教程页
                            Intent intent = new Intent(context, ActivityCreateGuide.class);
                            intent.putExtra("creatingGuideInfo", draftGuideInfo);
                            intent.putExtra("stepPicUrls", stepPicUrls);
                            intent.putExtra("creatingStep", creatingStep);
                            intent.putExtra("guideId", guideInfo.getHand_id());
                            ActivityHandover.startActivity((Activity) context, intent);
                        } else {
                            Utils.showToastReal(context, guideInfo.getMsg(), Toast.LENGTH_SHORT);
                            // When the server's message equals the not-logged-in text, the login
                            // screen is opened after the toast.
                            if("未登录".equals(guideInfo.getMsg())){
                                Login.gotoLogin((Activity)context,true);
                            }
                        }
                    }
                    PromptManager.closeProgressDialog();
                } else {
                    Utils.showToast(context, getString(R.string.net_not_good), Toast.LENGTH_SHORT);
                }
                PromptManager.closeProgressDialog();
                super.onPostExecute(result);
            }
        };
        runningTaskGetCourseForEidit.executeProxy(url);
    }

    /**
     * Flattens the edit data into draftGuideInfo under fixed keys: 2000 title and summary, 2001
     * materials, 2002 tools, 2003 and 2004 step maps, 2005 publish fields. It returns the last
     * stage with data, e.g. materials and steps with no tools and no publish fields gives 3.
     */
    private int prepareForEditCourse(CGuideEditInfo cGuideEditInfo) {
        int draftCreatingStep = 0;
        // The shared map is cleared so keys from a previously opened draft do not carry over.
        draftGuideInfo.clear();
        HashMap<String, String> homeInfo;
        HashMap<String, String> materialInfo;
        HashMap<String, String> toolsInfo;
        ArrayList<String> smallStepsPics;
        HashMap<String, String> stepPicsSmaToBig;
        HashMap<String, String> stepDesSmaToDes;

        if (cGuideEditInfo != null) {
            // 准备首页数据
            homeInfo = new HashMap<String, String>();
            // 标题
            homeInfo.put("guideTitle", cGuideEditInfo.getSubject());
            // 简介
            homeInfo.put("guideBrief", cGuideEditInfo.getSummary());
            // The home entry is always written, so any non-null input yields at least stage 0.
            draftGuideInfo.put(2000, homeInfo);

            draftCreatingStep = 0;

            // 准备工料数据
            if (cGuideEditInfo.getMaterial().size() != 0) {
                materialInfo = new HashMap<String, String>();
                for (GuideContentTools contentMaterial : cGuideEditInfo.getMaterial()) {
                    // Materials are keyed by name, so two entries with the same name collapse into
                    // one, the later quantity winning; tools below follow the same rule.
                    materialInfo.put(contentMaterial.getName(), contentMaterial.getNum());
                }
                draftGuideInfo.put(2001, materialInfo);
                draftCreatingStep = 1;
            }

            // 准备工具数据
            if (cGuideEditInfo.getTools().size() != 0) {
                toolsInfo = new HashMap<String, String>();
                for (GuideContentTools contentTools : cGuideEditInfo.getTools()) {
                    toolsInfo.put(contentTools.getName(), contentTools.getNum());
                }
                draftGuideInfo.put(2002, toolsInfo);
                // Each later stage overwrites the count, so the result is the highest stage with
                // content, even when an earlier one is empty.
                draftCreatingStep = 2;
            }

            // 准备步骤数据
            if (cGuideEditInfo.getStep().size() != 0) {
                smallStepsPics = new ArrayList<String>();
                stepPicsSmaToBig = new HashMap<String, String>();
                stepDesSmaToDes = new HashMap<String, String>();

                for (GuideContentStep contentStep : cGuideEditInfo.getStep()) {
                    String stepUrl = contentStep.getPic();
                    // The list keeps the steps in order and may repeat a URL, while both maps are
                    // keyed by URL, so steps with the same picture share one entry and the last
                    // step's text wins.
                    smallStepsPics.add(stepUrl);
                    // 步骤图片
                    stepPicsSmaToBig.put(stepUrl, stepUrl);
                    // 步骤描述
                    stepDesSmaToDes.put(stepUrl, contentStep.getContent());
                }
                draftGuideInfo.put(2003, stepPicsSmaToBig);
                draftGuideInfo.put(2004, stepDesSmaToDes);
                // stepPicUrls is replaced only when there are steps; otherwise the list passed to
                // the editor is whatever it already held.
                stepPicUrls = smallStepsPics;
                draftCreatingStep = 3;
            }

            // 准备发布页数据
            HashMap<String, String> publishedMap = new HashMap<String, String>();
            // Each publish field is stored only when it differs from the empty string.
            if (!"".equals(cGuideEditInfo.getHost_pic())) {
                // 封面url的键值
                publishedMap.put("cover", cGuideEditInfo.getHost_pic());
            }

            if (!"".equals(cGuideEditInfo.getDifficulty())) {
                // 难度的键值
                publishedMap.put("difficulty", cGuideEditInfo.getDifficulty());
            }

            // The first category is always stored when the list is non-empty; the second is read
            // at index 1 and stored only when its id is not empty.
            if (cGuideEditInfo.getGcate_2().size() != 0) {
                // 一二级分类
                GuideContentCates guideContentCate1 = (GuideContentCates) cGuideEditInfo.getGcate_2().get(0);
                // 分类1id的键值
                publishedMap.put("classify1ID", guideContentCate1.getCate_id());
                // 分类1名称的键值
                publishedMap.put("classify1Name", guideContentCate1.getCate_name());
                // 二级分类可能为空
                GuideContentCates guideContentCates2 = (GuideContentCates) cGuideEditInfo.getGcate_2().get(1);
                if (!"".equals(guideContentCates2.getCate_id())) {
                    // 分类2id的键值
                    publishedMap.put("classify2ID", guideContentCates2.getCate_id());
                    // 分类2名称的键值
                    publishedMap.put("classify2Name", guideContentCates2.getCate_name());
                }
            }
            if (!"".equals(cGuideEditInfo.getMade_time())) {
                // 规用时间的键值
                publishedMap.put("made_time", cGuideEditInfo.getMade_time());
            }
            if (!"".equals(cGuideEditInfo.getTips())) {
                // 制作心得的键值
                publishedMap.put("tips", cGuideEditInfo.getTips());
            }
            // Any publish field present raises the stage to 4. The map is stored under 2005 even
            // when it is empty.
            if (publishedMap.size() != 0) {
                draftCreatingStep = 4;
            }
            draftGuideInfo.put(2005, publishedMap);
        }
        return draftCreatingStep;
    }

    /**
     * Central fill step: updates the global user cache, notifies the side menu, fills every header
     * view and the tab counts, then rebuilds the list for showIndex. Both the cached path in
     * initData and successful fetches go through here.
     */
    private void fillHomeData(PersonalHomeBean personalHome) {
        //更新全局缓存信息
        GloableParams.updateUserInfoCache(personalHome);
        //刷新左侧抽屉用户信息
        if(GloableParams.userSimpleInfo != null){
            // The broadcast carries the simple user only when it is non-null after the cache
            // update.
            BroadcastUtils.sendLeftMenuUserInfoUpdateBroad(context, GloableParams.userSimpleInfo);
        }
        userName.setText(personalHome.getUname());
        // 用户头像
        siv_userHeader.setImageUrl(personalHome.getFace_pic(), ImageLoaderUtil.getCircleHeaderOption(120));
        // 导航条个数
        funSpace.upDateNaviData(personalHome.getCourse(), personalHome.getCollect(), personalHome.getFans(), personalHome.getFollow());
        // 地区
        setRegionView(personalHome.getRegion_name());
        // 性别
        setGenderView(personalHome.getGender());
        // 个人签名
        setSignatureView(personalHome.getDes());
        // 用户头像背景
        siv_headBg.setImageUrl(personalHome.getBg_pic(), ImageLoaderUtil.getPersonalBgOption());
        // 导航条列表数据
        getNavigationDate();


        // getNavigationDate must run first, because every show method adds personalHeadList as the
        // first row.
        switch(showIndex){
            case 0:
                showMyCourse();
                break;
            case 1:
                showMyCollect();
                break;
            case 2:
                showMyFans();
                break;
            case 3:
                showMyFollow();
                break;
        }
    }

    /**
     * Header-only fill from the lighter User bean, used while the full profile is not cached; the
     * background, the counts and the list are left as they were.
     */
    private void fillHomeSimpleData(User user) {
        userName.setText(user.getUsername());
        siv_userHeader.setImageUrl(user.getFace_pic(), ImageLoaderUtil.getCircleHeaderOption(90));
        setGenderView(user.getGender());
        setRegionView(user.getRegion_name());
        setSignatureView(user.getDes());
    }

    /**
     * 删除课程
     * @param position 要删除课程的位置
     * @param courseId 要删除课程教程id
     * @param type 0表示删除草稿箱的教程
     *             1表示删除已发布的教程
     */
    @Override
    public void deleteCourse(int position, String courseId, int type) {
        // Type 0 sends the draft last id and type 1 the course last id; any other type leaves lid
        // null, which string concatenation puts into the URL as "null".
        String lid = null;
        if(type == 0){
            lid = draftLastId ;
        }else if(type == 1){
            lid = courseLastId;
        }
        PromptManager.showProgressDialog(context, "正在删除...",runningDeleteSourseTask);
        AsynDeleteSourse("http://www.craftsite.example/index.php?m=Mob_handmade&a=delete&id=" + courseId+"&lid="+lid+"&state="+type
                ,position,type);

    }

    /**
     * Deletes a course on the server and removes it from mList and from the cached list. When the
     * server returns a next item, that item is inserted so the visible page keeps its length.
     */
    private void AsynDeleteSourse(final String url,final int position,final int type) {
        runningDeleteSourseTask = new MyHttpTask<String, Boolean>() {
            private UserEngine personalHomeInfo;

            @Override
            protected Boolean doInBackground(String... params) {
                personalHomeInfo = BeanFactory.getImpl(UserEngine.class);
                return personalHomeInfo.requestUser(url);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    if(result){
                        if(type == 0){
                            // For drafts, the row at position is removed from mList and the same
                            // bean from the cached draft list. A null or empty frame just
                            // refreshes the list and closes the dialog, returning early and so
                            // skipping the success toast.
                            PersonalDraftCourseFrame pdcf = (PersonalDraftCourseFrame)personalHomeInfo.deleteMineCourse(type);
                            BaseBean bb = mList.get(position);
                            mList.remove(position);
                            personalHome.getDraftData().getList().remove(bb);
                            if(pdcf == null || pdcf.getList() == null || pdcf.getList().size() == 0){
                                mAdapter.notifyDataSetChanged();
                                PromptManager.closeProgressDialog();
                                return;
                            }

                            // A returned last id of "0" adds nothing. Otherwise, with row 0 the
                            // heading and row 1 the draft title, drafts start at index 2, so after
                            // the draft list grows to n the new one goes in at n + 1, e.g. 4
                            // drafts puts it at index 5, the last draft slot.
                            if(!"0".equals(pdcf.getLastid())){
                                personalHome.getDraftData().getList().add(pdcf.getList().get(0));
                                mList.add(personalHome.getDraftData().getList().size() + 2 -1, pdcf.getList().get(0));
                                draftLastId = pdcf.getLastid();
                            }
                        }else if(type == 1){
                            // For published courses the replacement is added only when the frame
                            // has items and a last id other than "0".
                            PersonalCourseFrame pcf = (PersonalCourseFrame)personalHomeInfo.deleteMineCourse(type);
                            BaseBean bb = mList.get(position);
                            personalHome.getCourseData().getList().remove(bb);
                            mList.remove(position);
                            if(pcf != null && pcf.getList() != null && pcf.getList().size() != 0 && !"0".equals(pcf.getLastid())){
                                courseLastId = pcf.getLastid();
                                int size = mList.size();
                                // The replacement goes just above a trailing load-more row, whose
                                // lid is moved on so the next page starts after it; if the last
                                // row is not a load-more row, nothing is added.
                                if(mList.get(size - 1) instanceof PersonalLoadMoreInfo){
                                    PersonalLoadMoreInfo plmi = (PersonalLoadMoreInfo)mList.get(size - 1);
                                    plmi.setLid(courseLastId);
                                    mList.add(size - 1, pcf.getList().get(0));
                                    personalHome.getCourseData().getList().add(pcf.getList().get(0));
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                    }

                    Utils.showToastReal(context, "删除成功", Toast.LENGTH_SHORT);
                } else {
                    Utils.showToastReal(context, "删除失败，请重试", Toast.LENGTH_SHORT);
                }
                PromptManager.closeProgressDialog();
                // Ends the delete whether or not it succeeded, closing the dialog and clearing
                // isLoading before the base class handling.
                isLoading = false;
                super.onPostExecute(result);
            }
        };
        runningDeleteSourseTask.execute(url);
        }

}
