/*
 * Shows another user's home page: a header with their name, avatar, region, gender, signature,
 * background and follow toggle, above a list that switches between four tabs (courses,
 * collections, fans and follows). Opening the screen or pulling to refresh runs AsynFillData,
 * which loads the whole profile into personalHome and then rebuilds the shared row list mList for
 * the current showIndex. Switching tabs rebuilds mList from that cached personalHome without a
 * request. Paging goes through a trailing PersonalLoadMoreInfo row whose status blocks repeat
 * requests, and each new page is appended to both mList and personalHome. The follow toggle posts
 * a follow or unfollow request and flips itself back when the request is refused or fails.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selbemex.GloableParams;
import com.selbemex.engine.GuideContentEngine;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.PersonalCollectFrame;
import com.selbemex.pbean.PersonalCollectInfo;
import com.selbemex.pbean.PersonalCourseFrame;
import com.selbemex.pbean.PersonalCourseInfo;
import com.selbemex.pbean.PersonalDoubleCollectInfo;
import com.selbemex.pbean.PersonalDoubleCourseInfo;
import com.selbemex.pbean.PersonalFansFollowFrame;
import com.selbemex.pbean.PersonalFansFollowInfo;
import com.selbemex.pbean.PersonalHeadList;
import com.selbemex.pbean.PersonalHomeBean;
import com.selbemex.pbean.PersonalListEmptyIfon;
import com.selbemex.pbean.PersonalListHeadInfo;
import com.selbemex.pbean.PersonalLoadMoreInfo;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DelayTask;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.adapter.CrafterPersonalOtherAdapter;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.base.BaseBean;
import com.selbemex.view.ui.MenuMeRelativeLayoutNavi;
import com.selbemex.view.ui.MenuMeRelativeLayoutNavi.OnMenusClickListener;
import com.selbemex.view.ui.PersonalCustomizedListView;
import com.selbemex.view.ui.PersonalCustomizedListView.OnRefreshListener;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 他人的个人主页
 */
public class ActivityPersonalOther extends BaseActivity implements OnMenusClickListener,OnItemClickListener {

    
    /**
     * The title bar views are looked up inside the inflated list header, so they scroll away with
     * the list instead of staying fixed.
     */
    private ImageView mBack=null;
    private ImageView mSetting = null;
    private TextView mTopTitle=null;
    
    /**
     * Hosts the header and all rows; its refresh listener restarts the full profile load.
     */
    private PersonalCustomizedListView mListView;
    
    private View header;
    /**
     * Tab bar from the activity layout, shown only once the list header has scrolled out; its tab
     * clicks come back through onSpecificContentSelect.
     */
    private MenuMeRelativeLayoutNavi  funSpace;
    
    /**
     * Last loaded profile, null until the first successful load. Every tab rebuild reads from it,
     * and page loads append to its frames, so pages loaded earlier survive a tab switch; click
     * handlers check it for null first.
     */
    private PersonalHomeBean personalHome;
    /**
     * A single instance, reused as the first row of every tab's list and holding the four tab
     * counts.
     */
    private PersonalHeadList personalHeadList;
    
    private CrafterPersonalOtherAdapter mAdapter;
    /**
     * Rows drawn by the adapter, which holds this same instance. After any show method, index 0 is
     * personalHeadList; ListView position p maps to index p-1 because position 0 is the inflated
     * header.
     */
    private ArrayList<BaseBean> mList=new ArrayList<BaseBean>();
    
    //头部个人信息
    private TextView tv_signature;
    private SmartImageView siv_headBg;
    private SmartImageView siv_userHeader;
    private TextView userName,userRegion;
    private ImageView iv_userGender;
    private ImageView iv_letter;
    private ToggleButton tb_attent;
    
    /**
     * Current tab: 0 courses, 1 collections, 2 fans, 3 follows. It is set by
     * onSpecificContentSelect and reapplied after every full reload.
     */
    private int showIndex=0;
    /**
     * True while the full profile request is in flight; initData skips while it is set, and
     * AsynFillData clears it on both success and failure.
     */
    private Boolean isLoading=false;
    /**
     * True while a page request runs; both the scroll and the tap paths to load more check it.
     */
    private Boolean isLoadingMore=false;
    /**
     * Form parameters for the follow request, reused and cleared before each use.
     */
    private HashMap<String, String> paramMap;
    
    /**
     * Read from the intent extra "userId" and sent as the id parameter on profile and page
     * requests; the message and follow actions use the uid inside personalHome instead.
     */
    private String userId;
    
    /**
     * runningTaskOne is the full profile load and runningTaskAttent the follow request; stopTask
     * cancels both.
     */
    private MyHttpTask<String, Boolean> runningTaskOne;
    private MyHttpTask<String, Boolean> runningTaskAttent;
    /**
     * Parsed reply of the last follow request that succeeded at the network level.
     */
    private CommonResp attentResp;
    //更多
    private MyHttpTask<String, Boolean> runningGetMoreTaskOne;
    //用户信息统计
    private HashMap<String,String> statisicsMap;
    
    @Override
    protected void mySetContentView() {
        this.setContentView(R.layout.crafter_personal_home);
    }
    
    @Override
    protected void layout() {
    }

    @Override
    protected void initView() {
        mListView=(PersonalCustomizedListView) this.findViewById(R.id.lv_personal);

        funSpace = (MenuMeRelativeLayoutNavi) this.findViewById(R.id.rl_menu_navi);
        funSpace.initView();
        // Inflated without a parent so it can be added as the list header, where it takes list
        // position 0.
        header = LayoutInflater.from(context).inflate(R.layout.crafter_personal_home_lv_header, null);

        RelativeLayout rl_title=(RelativeLayout) header.findViewById(R.id.crafter_personla_title);
        this.mBack=(ImageView) rl_title.findViewById(R.id.top_image_left);
        this.mSetting=(ImageView) rl_title.findViewById(R.id.top_image_right);
        // The settings icon is hidden on another user's page, although its click handler is still
        // registered in setListener.
        mSetting.setVisibility(View.INVISIBLE);

        this.mTopTitle=(TextView) rl_title.findViewById(R.id.tv_top_common_title);
        mTopTitle.setText(R.string.other_personal_home);

        tv_signature=(TextView) header.findViewById(R.id.tv_personal_signature);
        siv_headBg=(SmartImageView) header.findViewById(R.id.path_headimage);
        siv_userHeader=(SmartImageView) header.findViewById(R.id.img_personal_icon);
        userName=(TextView) header.findViewById(R.id.tv_personalhome_name);
        userRegion=(TextView) header.findViewById(R.id.tv_personalhome_region);
        iv_userGender=(ImageView) header.findViewById(R.id.tb_user_gender);
        

        TextView tv_published_name=(TextView) this.findViewById(R.id.tv_published_name);
        TextView tv_like_name=(TextView) this.findViewById(R.id.tv_like_name);
        tv_published_name.setText("TA的教程");
        tv_like_name.setText("TA的喜欢");
        
        
        iv_letter=(ImageView) header.findViewById(R.id.img_personal_msg);
        tb_attent=(ToggleButton) header.findViewById(R.id.tb_personal_attent);

        // Forced visible here; both act on the user being viewed.
        iv_letter.setVisibility(View.VISIBLE);
        tb_attent.setVisibility(View.VISIBLE);
        
        // addHeaderView runs before setAdapter; on older Android releases, adding a header after
        // the adapter is set throws IllegalStateException.
        mAdapter=new CrafterPersonalOtherAdapter(mListView,context,mList);
        mListView.setHeadView(header);
        mListView.addHeaderView(header);
        mListView.setAdapter(mAdapter);
    }
    
    /*  
     *设置性别 
     */
    private void setGenderView(String genderType){
        // "0" shows the girl icon and "1" the boy icon; any other value, including null, hides the
        // icon, since "0".equals(null) is false.
        if("0".equals(genderType)){
            iv_userGender.setImageResource(R.drawable.crafter_personal_gender_gril);
        
        }else if("1".equals(genderType)){
            iv_userGender.setImageResource(R.drawable.crafter_personal_gender_boy);
        }else{
            iv_userGender.setVisibility(View.INVISIBLE);
        }
        
    }
    
    /*  
     *设置地区 
     */
    private void setRegionView(String regionInfo){
        userRegion.setText(regionInfo);
        
        
    }
    /*  
     *设置个人简介 
     */
    private void setSignatureView(String des){
        // A null or empty signature uses GONE rather than INVISIBLE, so the line leaves no blank
        // space in the header.
        if(des==null || "".equals(des)){
            tv_signature.setVisibility(View.GONE);
        }else{
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(des);
        }    
    }

    @Override
    protected void initData() {
        // Because of the guard, a refresh started while a full load is still running does nothing;
        // userId is reread from the intent on each call.
        if(!isLoading){
            userId=this.getIntent().getStringExtra("userId");
            AsynFillData("http://www.crafter-app.example/index.php?m=Mob_User&versions=2.2.2&id="+userId);
            isLoading=true;
        }
        
    }
    
    @Override
    protected void initTitleView() {
        
    }
    
    @Override
    protected void setListener() {
        mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
            }        
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // firstVisibleItem >= 1 means list position 0, the header, has scrolled off the
                // top, so the floating tab bar appears and marks the adapter's current content
                // type.
                if(firstVisibleItem>=1){
                    funSpace.setVisibility(View.VISIBLE);
                    funSpace.setSelectPosition(mAdapter.getContentType());
                }else{
                    funSpace.setVisibility(View.INVISIBLE);
                }
                
                //加载更多
                 if(mList.size()!=0 && firstVisibleItem+visibleItemCount-1<=mList.size() && !isLoadingMore){
                     if(firstVisibleItem+visibleItemCount==totalItemCount){
                                BaseBean bb=mList.get(mList.size()-1);
                                if(bb instanceof PersonalLoadMoreInfo){
                                    isLoadingMore=true;
                                    PersonalLoadMoreInfo  plmi=(PersonalLoadMoreInfo) bb;
                                    // Status 1 marks a request already running and 3 marks that no
                                    // pages are left; both stop here.
                                    if(plmi.getStatus()==3 || plmi.getStatus()==1){
                                        return;
                                    }
                                    
                                    // The row is set to 1 and redrawn before the request starts,
                                    // so later scroll or tap triggers see it as busy.
                                    plmi.setStatus(1);
                                    mAdapter.notifyDataSetChanged();
                                    // Query parameters: type names the list, id is the viewed user
                                    // and lid is the last id already loaded; the numeric type is
                                    // passed separately to pick the parser branch and the cached
                                    // frame to merge into.
                                    AsynGetLoadMoreData(plmi.getLoadingUrl()+"&type="+plmi.getLoadDateTypeName()+"&id="+userId+"&lid="+plmi.getLid(),plmi.getLoadDateType());

                                }
                     }
                }
                
            }
        });
        
        funSpace.setOnMenusClickListener(this);
        mListView.setRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
              // The page request is cancelled first so it cannot append an old page onto the list
              // that the reload rebuilds; initData then starts the reload unless one is already
              // running.
              if(runningGetMoreTaskOne!=null){
                  runningGetMoreTaskOne.cancel(true);
                  runningGetMoreTaskOne=null;
              }
              initData();
            }
        });
        siv_headBg.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        iv_letter.setOnClickListener(this);
        tb_attent.setOnClickListener(this);
        
        // The background follows the checked state. setChecked calls made elsewhere, such as
        // rollbacks and profile loads, also fire this listener, so the background stays in step.
        tb_attent.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tb_attent.setBackgroundResource(isChecked?R.drawable.crafter_personal_attent_yes:R.drawable.crafter_personal_attent_no);
            }
        });
            
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_image_left:
                finish();
                break;
            case R.id.img_personal_msg:
                if(personalHome!=null){
                    // Uses the uid from the loaded profile; an empty uid means the profile cannot
                    // be messaged yet.
                    String userId=personalHome.getUid();
                    if(userId==null || "".equals(userId)){
                        Utils.showToastReal(context, "无用户信息，请刷新~", Toast.LENGTH_SHORT);
                        return;
                    }
                    // When logged out, the login screen opens instead of the message dialog.
                    if(!GloableParams.isOnLine()){
                        Login.gotoLogin(this, true);
                        return;
                    }
                    if(NetUtil.cheackNet(context)){
                        Intent intent=new Intent(context,ActivityDialog.class) ;
                        intent.putExtra("userId", userId);
                        ActivityHandover.startActivity((Activity) context, intent);
                    }else{
                        Utils.showToastReal(context, getString(R.string.net_out),Toast.LENGTH_SHORT);
                    }
                }else{
                    Utils.showToastReal(context, "无用户信息，请刷新~", Toast.LENGTH_SHORT);
                }
                break;
            // A ToggleButton flips its own checked state before its click listener runs, so
            // isChecked here is the state the user asked for: checked means follow, unchecked
            // means unfollow.
            case R.id.tb_personal_attent:
                if(personalHome!=null){
                    String userId=personalHome.getUid();
                    if(userId==null || "".equals(userId)){
                        Utils.showToastReal(context, "无用户信息，请刷新重试", Toast.LENGTH_SHORT);
                        return;
                    }
                    if(!GloableParams.isOnLine()){
                        // When logged out, the toggle is flipped back to its state before the tap,
                        // and then the login screen opens.
                        tb_attent.setChecked(tb_attent.isChecked()?false:true);
                        Login.gotoLogin((Activity) context,false);
                        return;
                    }
                    if(NetUtil.cheackNet(context)){
                        if(paramMap==null){
                            paramMap=new HashMap<String,String>();
                        }
                        // Cleared so that a previous request's act value cannot carry over.
                        paramMap.clear();
                        
                        // Both branches post to the same endpoint; act "1" follows and act "-1"
                        // unfollows.
                        if(tb_attent.isChecked()){
                            paramMap.put("user_id", userId);
                            paramMap.put("act", "1");
                            AsynUserInteraction("http://www.crafter-app.example/index.php?m=Mob_course&a=add_guan",paramMap);
                            // AsynUserInteraction must run first because it assigns
                            // runningTaskAttent; otherwise the progress dialog would receive the
                            // previous task or null.
                            PromptManager.showProgressDialog(this, "关注\""+personalHome.getUname()+"\"",runningTaskAttent);
                
                        }else{
                            paramMap.put("user_id", userId);
                            paramMap.put("act", "-1");
                            AsynUserInteraction("http://www.crafter-app.example/index.php?m=Mob_course&a=add_guan",paramMap);
                            PromptManager.showProgressDialog(this, "取消关注\""+personalHome.getUname()+"\"",runningTaskAttent);
                        }
                    }else{
                        // With no network, no request is sent and the tap is undone.
                        tb_attent.setChecked(tb_attent.isChecked()?false:true);
                    }
                }else{
                    Utils.showToastReal(context, "无用户信息，请刷新重试",Toast.LENGTH_SHORT);
                }
                break;
                
            case R.id.top_image_right:
                // Spins the icon around its own center from 0 to 359 degrees, 500 ms per turn,
                // repeating indefinitely with a linear interpolator; the repeat mode and
                // interpolator are changed only after startAnimation has been called.
                RotateAnimation ra = new RotateAnimation(0, +359,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setFillAfter(true);
                ra.setDuration(500);
                ra.setRepeatCount(Animation.INFINITE);
                LinearInterpolator lin = new LinearInterpolator();

                ra.setInterpolator(lin);
                mSetting.startAnimation(ra);

                ra.setRepeatMode(Animation.REVERSE);
                AccelerateInterpolator acc = new AccelerateInterpolator();
                ra.setInterpolator(acc);
                // The DelayTask is given 500 ms, the length of one turn; its runOnUiThread opens
                // the settings screen and then stops the spin.
                new DelayTask() {
                    
                    @Override
                    protected void runOnUiThread() {
                        Intent settingIntent=new Intent(context,ActivityCrafterSetting.class);
                        ActivityHandover.startActivity((Activity)context, settingIntent);
                        
                        mSetting.clearAnimation();
                    }
                }.execute(500L);
                
                
                break;
            default:
                break;
        }
        
        
    }
    
    

    @Override
    protected void stopTask() {
       // Each task is cancelled and its field nulled, so later null checks, such as the one in the
       // refresh listener, see no running task.
       if(runningTaskOne!=null){
           runningTaskOne.cancel(true);
           runningTaskOne=null;
        }
       
       if(runningTaskAttent!=null){
           runningTaskAttent.cancel(true);
           runningTaskAttent=null;
        }
      
       if(runningGetMoreTaskOne!=null){
           runningGetMoreTaskOne.cancel(true);
           runningGetMoreTaskOne=null;
        }
    }

    
    
    private void AsynFillData(final String url){
        runningTaskOne =new MyHttpTask<String, Boolean>() {

            private UserEngine personalHomeInfo;

            @Override
            protected Boolean doInBackground(String... params) {
                // The engine is fetched in the background step; requestUser returns success as a
                // Boolean and keeps the parsed profile, which onPostExecute reads back from the
                // same engine.
                personalHomeInfo=BeanFactory.getImpl(UserEngine.class);
                Boolean result=personalHomeInfo.requestUser(url);
                return result;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                if(result){
                    if(personalHome!=null){
                        personalHome=null;
                    }
                    
                    // Only a non-null profile updates the header and list; the success toast below
                    // depends only on the request result.
                    personalHome=personalHomeInfo.getPersonalUserHome();
                    if(personalHome!=null){
                        // Reset because the rebuild below puts in a fresh load-more row with
                        // status 0.
                        isLoadingMore=false;
                        
                        userName.setText(personalHome.getUname());
                        siv_userHeader.setImageUrl(personalHome.getFace_pic(), ImageLoaderUtil.getCircleHeaderOption(120));
                        funSpace.upDateNaviData(personalHome.getCourse(),personalHome.getCollect(),personalHome.getFans(),personalHome.getFollow());
                        setRegionView(personalHome.getRegion_name());
                        setGenderView(personalHome.getGender());
                        setSignatureView(personalHome.getDes());
                        // The toggle shows followed only when relation is exactly "follow";
                        // setting it here also updates the background through the checked
                        // listener.
                        tb_attent.setChecked("follow".equals(personalHome.getRelation()));
                        siv_headBg.setImageUrl(personalHome.getBg_pic(), ImageLoaderUtil.getPersonalBgOption());
                        // Counts are rebuilt before the show method because every show method puts
                        // personalHeadList first in mList.
                        getNavigationDate();
                        // The tab that was open before the refresh is rebuilt, so a refresh does
                        // not jump back to courses.
                        switch (showIndex) {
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
        
                            default:
                                break;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    
                    Utils.showToastReal(context,"数据刷新成功",Toast.LENGTH_SHORT);
                    
                }else{
                    Utils.showToastReal(context,"数据刷新失败，请重试",Toast.LENGTH_SHORT);
                }
                
                // Cleared on both outcomes so the next refresh can start.
                isLoading=false;
                super.onPostExecute(result);
            }
        };
        
        runningTaskOne.execute(url);
    }
    
    /**
     * dataType uses the same 0 to 3 numbering as the tabs, and url already carries type, id and
     * lid.
     */
    private void AsynGetLoadMoreData(final String url,final int dataType){
        runningGetMoreTaskOne =new MyHttpTask<String, Boolean>() {
            private UserEngine personalUserHomeMore;

            @Override
            protected Boolean doInBackground(String... params) {
                personalUserHomeMore=BeanFactory.getImpl(UserEngine.class);
                Boolean result=personalUserHomeMore.requestUser(url);
                return result;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                PersonalLoadMoreInfo plmi=null;
                // The load-more row is expected as the last entry of mList; plmi stays null when
                // the last entry is something else.
                if(mList.get(mList.size()-1) instanceof PersonalLoadMoreInfo){
                    plmi = (PersonalLoadMoreInfo) mList.get(mList.size()-1);
                }
                
                if(result){
                            String lid=null;
                            Boolean hasMore=true;
                            if(plmi!=null){
                                // The row is removed so the new rows land before it; it is
                                // appended again below.
                                mList.remove(mList.size()-1);
                            }
                            // The engine returns the page as a frame whose concrete type depends
                            // on dataType, and each case casts to it.
                            BaseBean bb=personalUserHomeMore.getPersonalUserHomeMore(dataType);
                            switch (dataType) {
                                case 0://教程
                                    PersonalCourseFrame pcf=(PersonalCourseFrame) bb;
                                    if(pcf.getList()!=null && pcf.getList().size()!=0){
                                        // The page is merged into the cached course frame and its
                                        // lastid advanced, so leaving the tab and coming back
                                        // redraws every page loaded so far; the rows shown are
                                        // regrouped in pairs.
                                        personalHome.getCourseData().getList().addAll(pcf.getList());
                                        personalHome.getCourseData().setLastid(pcf.getLastid());
                                        mList.addAll(changeToDoubleBean(pcf.getList()));
                                        lid=((PersonalCourseFrame) bb).getLastid();
                                        hasMore=true;
                                    }else{
                                        // An empty or null page list means no pages remain.
                                        hasMore=false;
                                    }
                                        
                                    
                                    break;
                                case 1://收藏
                                    PersonalCollectFrame pc=(PersonalCollectFrame) bb;
                                    if(pc.getList()!=null&& pc.getList().size()!=0 ){
                                        personalHome.getCollectData().getList().addAll(pc.getList());
                                        personalHome.getCollectData().setLastid(pc.getLastid());
                                        mList.addAll(changeToDoubleCollectBean(pc.getList()));
                                        lid=((PersonalCollectFrame) bb).getLastid();
                                        hasMore=true;
                                    }else{
                                        hasMore=false;
                                    }
                                    
                                    break;
                                case 2://粉丝
                                    PersonalFansFollowFrame pfff=(PersonalFansFollowFrame) bb;
                                    if(pfff.getList()!=null && pfff.getList().size()!=0){
                                        personalHome.getFanData().getList().addAll(pfff.getList());
                                        personalHome.getFanData().setLastid(pfff.getLastid());
                                        // Fans are shown one per row, so the page items go into
                                        // mList unchanged.
                                        mList.addAll(pfff.getList());
                                        lid=((PersonalFansFollowFrame) bb).getLastid();
                                        hasMore=true;
                                    }else{
                                        hasMore=false;
                                    }
                                    
                                    break;
                                case 3://关注
                                    PersonalFansFollowFrame pfff2=(PersonalFansFollowFrame) bb;
                                    if(pfff2.getList()!=null && pfff2.getList().size()!=0){
                                        personalHome.getFollowData().getList().addAll(pfff2.getList());
                                        personalHome.getFollowData().setLastid(pfff2.getLastid());
                                        mList.addAll(pfff2.getList());
                                        lid=((PersonalFansFollowFrame) bb).getLastid();
                                        hasMore=true;
                                    }else{
                                        hasMore=false;
                                    }
                                    
                                    break;
                                default:
                                    break;
                            }
                            
                            // With more pages, the row returns with status 0 and the new lid for
                            // the next request; otherwise status 3 stops both triggers for good.
                            if(hasMore){
                                plmi.setStatus(0);
                                plmi.setLid(lid);
                                mList.add(plmi);
                            }else{
                                plmi.setStatus(3);
                                mList.add(plmi);
                            }
                    
                    
                }else{
                    // On failure the row keeps its place at the end with status 2, which neither
                    // trigger blocks, so a later scroll or tap retries with the same lid.
                    plmi.setStatus(2);
                }
                
                // Cleared and redrawn on every outcome, so paging can start again.
                isLoadingMore=false;
                mAdapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }
        };
        
        runningGetMoreTaskOne.execute(url);
    }
    
    
   
   
    private void AsynUserInteraction(final String url,final HashMap<String, String> paramMap) {

        runningTaskAttent=new MyHttpTask<String, Boolean>() {
            
            private GuideContentEngine guideContentEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                guideContentEngine=BeanFactory.getImpl(GuideContentEngine.class);
                // Posts paramMap to the url in the background; attentGuide later returns the
                // parsed reply from the same engine.
                Boolean result=guideContentEngine.interactGuide(url,paramMap);
                return result;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                // Read when the reply arrives; it still holds the state the user asked for when
                // tapping.
                boolean isAttentChecked=tb_attent.isChecked();
                if(result){
                    attentResp = guideContentEngine.attentGuide();
                    
                    if(attentResp==null){
                        Utils.showToastReal(context, "出错了~亲", 0);
                        
                    } else {
                        // On acceptance, the toast says follow or unfollow succeeded, and the
                        // cached relation becomes "follow" or "no" to match the toggle.
                        if (attentResp.isStatus()) {
                            
                            String toastStr="成功";
                            if(isAttentChecked){
                                toastStr="关注"+toastStr;
                            }else{
                                toastStr="取消"+toastStr;
                            }
                            
                            Utils.showToastReal(context,toastStr, 0);
                            
                            personalHome.setRelation(isAttentChecked?"follow":"no");
                            
                            // The map is created once and cleared on reuse; the event carries the
                            // uid of the user just followed or unfollowed.
                            if(statisicsMap==null){
                                statisicsMap=new HashMap<String,String>();
                            }else{
                                statisicsMap.clear();
                            }
                            statisicsMap.put("attent_user_id", personalHome.getUid());
                            MobclickAgent.onEvent(context, "FollowMemberClickCount", statisicsMap);
                        } else {

                            // On refusal, the message "未登录" (not logged in) also opens the login
                            // screen; in every refused case the toggle flips back and the server's
                            // message is shown.
                            if("未登录".equals(attentResp.getMsg())){
                                Login.gotoLogin((Activity) context, true);
                            }
                            
                            tb_attent.setChecked(!isAttentChecked);
                            Utils.showToastReal(context, attentResp.getMsg(), 0);
                            

                        }
                    }
                }else{
                    // When the request itself fails, the toggle flips back and a poor-network
                    // message is shown.
                    isAttentChecked=tb_attent.isChecked();
                    tb_attent.setChecked(isAttentChecked?false:true);
                    Utils.showToastReal(context, context.getString(R.string.net_not_good), 0);
                }
                // The progress dialog closes on every outcome.
                PromptManager.closeProgressDialog();
                super.onPostExecute(result);
            }
        };
        runningTaskAttent.executeProxy(new String[]{url});
    }

    /*   
     *data，每个数据的导航的数字值
     */
    
    private void getNavigationDate(){
        // The same PersonalHeadList instance is kept and only its list replaced, so it stays the
        // object that the show methods put first.
        if(personalHeadList==null){
            personalHeadList=new PersonalHeadList();
        }else{
            personalHeadList.setPersonHeadList(null);
        }
        
        ArrayList<PersonalListHeadInfo> headList=new ArrayList<PersonalListHeadInfo>();
        // Each entry pairs a count with its tab index, 0 to 3, matching showIndex and the
        // load-more dataType.
        headList.add(new PersonalListHeadInfo(personalHome.getCourse(),0));
        headList.add(new PersonalListHeadInfo(personalHome.getCollect(),1));
        headList.add(new PersonalListHeadInfo(personalHome.getFans(),2));
        headList.add(new PersonalListHeadInfo(personalHome.getFollow(),3));
        
        personalHeadList.setPersonHeadList(headList);
    }
    
    /**
     * Rebuilds mList for the courses tab: the head row, then courses paired two per row, plus a
     * load-more row when there are 6 or more. Example: 7 courses gives 4 pair rows, the last
     * half-empty, plus the load-more row, for 6 entries. With no courses, an empty placeholder
     * follows the head row.
     */
    private void showMyCourse(){
        mList.clear();
        mList.add(personalHeadList);
        PersonalCourseFrame courseData = personalHome.getCourseData();
        if(courseData!=null && courseData.getList().size()!=0)
        {
            //按两列显示
            mList.addAll(changeToDoubleBean(personalHome.getCourseData().getList()));
            // Fewer than 6 courses is treated as the complete list, so no load-more row is added.
            // The row is built with type 0, status 0, type name "course" and the frame's lastid as
            // its lid.
            if(personalHome.getCourseData().getList().size()>=6){
                mList.add(new PersonalLoadMoreInfo("http://www.crafter-app.example/index.php?m=Mob_User&a=getmore", 0, 0, null, "course",personalHome.getCourseData().getLastid(), null));
            }
        }else{
            
            // The placeholder carries the empty-text resource and tab index 0.
            PersonalListEmptyIfon plei=new PersonalListEmptyIfon(0,R.string.personal_other_course_empty_text,0,0);
            mList.add(plei);
        }
        
    }
    
    /**
     * Same layout as the courses tab, with collections paired two per row and the load-more row
     * typed 1 and "collect".
     */
    private void showMyCollect(){
        mList.clear();
        mList.add(personalHeadList);
    
            if(personalHome.getCollectData()!=null&&personalHome.getCollectData().getList().size()!=0){
                mList.addAll(changeToDoubleCollectBean(personalHome.getCollectData().getList()));
                if(personalHome.getCollectData().getList().size()>=6){
                    mList.add(new PersonalLoadMoreInfo("http://www.crafter-app.example/index.php?m=Mob_User&a=getmore", 1, 0, null, "collect",personalHome.getCollectData().getLastid(), null));
                }
            }else{
                PersonalListEmptyIfon plei=new PersonalListEmptyIfon(0,R.string.personal_other_collect_empty_text,0,1);
                mList.add(plei);
            }
    }
    
    /**
     * Fans are listed one per row; the load-more row is typed 2 and "fan" and is added at 6 or
     * more entries.
     */
    private void showMyFans(){
        mList.clear();
        mList.add(personalHeadList);
        PersonalFansFollowFrame pfff = personalHome.getFanData();
        if(pfff!=null&&pfff.getList().size()!=0){
            mList.addAll(personalHome.getFanData().getList());
            if(personalHome.getFanData().getList().size()>=6){
                mList.add(new PersonalLoadMoreInfo("http://www.crafter-app.example/index.php?m=Mob_User&a=getmore", 2, 0, null, "fan",personalHome.getFanData().getLastid(), null));
            }
        }else{
            PersonalListEmptyIfon plei=new PersonalListEmptyIfon(0,R.string.personal_other_fans_empty_text,0,2);
            mList.add(plei);
        }
    }
    
    /**
     * Follows are listed one per row; the load-more row is typed 3 and "follow" and is added at 6
     * or more entries.
     */
    private void showMyFollow(){
        mList.clear();
        mList.add(personalHeadList);
        PersonalFansFollowFrame pfff = personalHome.getFollowData();
        if(pfff!=null&&pfff.getList().size()!=0){
            mList.addAll(personalHome.getFollowData().getList());
            if(personalHome.getFollowData().getList().size()>=6){
                mList.add(new PersonalLoadMoreInfo("http://www.crafter-app.example/index.php?m=Mob_User&a=getmore", 3, 0, null, "follow",personalHome.getFollowData().getLastid(), null));
            }
        }else{
            PersonalListEmptyIfon plei=new PersonalListEmptyIfon(0,R.string.personal_other_follow_empty_text,0,3);
            mList.add(plei);
        }
    }

    
    
    @Override
    public void onSpecificContentSelect(int position) {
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

            default:
                break;
        }
        
        if(runningGetMoreTaskOne!=null){
            runningGetMoreTaskOne.cancel(true);
        }
        
        isLoadingMore=false;
        mAdapter.notifyDataSetChanged(position);
        funSpace.setVisibility(View.VISIBLE);
        funSpace.setSelectPosition(mAdapter.getContentType());
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the inflated header and is ignored; position p reads mList at p-1, so
        // position 1 is the head-list row.
        if (position!=0) {
            BaseBean baseBean = mList.get(position-1);
            if(mList.get(position-1) instanceof PersonalLoadMoreInfo){
                // Tapping the load-more row retries when no page request is running and the row is
                // neither busy (1) nor exhausted (3), so a failed row (2) can be retried here; the
                // same query parameters as the scroll path are sent in a different order.
                if(!isLoadingMore){
                    PersonalLoadMoreInfo plmi=(PersonalLoadMoreInfo) mList.get(position-1);
                    if(plmi.getStatus()==3 || plmi.getStatus()==1){
                        return;
                    }
                    plmi.setStatus(1);
                    mAdapter.notifyDataSetChanged();
                    isLoadingMore=true;
                    AsynGetLoadMoreData(plmi.getLoadingUrl()+"&lid="+plmi.getLid()+"&id="+userId+"&type="+plmi.getLoadDateTypeName(),plmi.getLoadDateType());
                    return;
                }
                
             }else if(baseBean instanceof PersonalFansFollowInfo){
                 PersonalFansFollowInfo plfi = (PersonalFansFollowInfo) baseBean;
                 GoToOtherHome.goToUserHome((Activity) context, plfi.getUid());
            }
        }
        
    }
    
    
    /**
     * Groups courses two per row for the two-column layout. Example: 5 courses gives i = 0, 2, 4
     * and rows (0,1), (2,3), (4,null); an empty input returns an empty list.
     */
    private ArrayList<BaseBean> changeToDoubleBean(ArrayList<PersonalCourseInfo> bb){
        ArrayList<BaseBean> doubleCourseList=new ArrayList<BaseBean>();
        for(int i=0;i<bb.size();i+=2){
            PersonalDoubleCourseInfo pdci=new PersonalDoubleCourseInfo();
            pdci.setPersonalCourseInfo1(bb.get(i));
            // An odd count leaves the last row's second slot explicitly null.
            if(i+1<bb.size()){
                pdci.setPersonalCourseInfo2(bb.get(i+1));
            }else{
                pdci.setPersonalCourseInfo2(null);
            }
            
            doubleCourseList.add(pdci);
        }
        return doubleCourseList;
    }
    
    /**
     * Same pairing as changeToDoubleBean, applied to collections; 3 items give rows (0,1) and
     * (2,null).
     */
    private ArrayList<BaseBean> changeToDoubleCollectBean(ArrayList<PersonalCollectInfo> bb){
        ArrayList<BaseBean> doubleCollectList=new ArrayList<BaseBean>();
        for(int i=0;i<bb.size();i+=2){
            PersonalDoubleCollectInfo pdci=new PersonalDoubleCollectInfo();
            pdci.setPersonalCollectInfo1(bb.get(i));
            if(i+1<bb.size()){
                pdci.setPersonalCollectInfo2(bb.get(i+1));
            }else{
                pdci.setPersonalCollectInfo2(null);
            }
            doubleCollectList.add(pdci);
        }
        return doubleCollectList;
    }
    
    
    
    
    
}
