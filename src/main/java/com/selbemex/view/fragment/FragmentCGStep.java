package com.selbemex.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selbemex.GloableParams;
import com.selbemex.pbean.CommonResp;
import com.selbemex.photoaibum.PhotoAlbumActivity;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.ImageTools;
import com.selbemex.util.ImageUploader;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityCGStepDesc;
import com.selbemex.view.ActivityCGStepPic;
import com.selbemex.view.ActivityCreateGuide;
import com.selbemex.view.base.CGBaseFragment;
import com.selbemex.view.ui.CircleProgressBar;
import com.selbemex.view.ui.dslv.DragSortController;
import com.selbemex.view.ui.dslv.DragSortListView;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Works through the CGBaseFragment hooks (getfragView, initData, initView, setListener, doResult,
 * onfragResume) and reports through onEnableUpListener whether the step list holds enough data to
 * go on.
 */
public class FragmentCGStep extends CGBaseFragment {

    protected static final String TAG = "FragmentCGStep";

    private Button bt_addstep, bt_addstepbottom, bt_editStep;
    private TextView tv_addStepTip;

    private PopupWindow mPopupWindow;
    //消息常量
    private final int REQUEST_CODE_DES = 0, REQUEST_CODE_GALLERY = 1, REQUEST_CODE_CAMERA = 2,
            REQUEST_CODE_CHANGE_STEPPIC = 3;
    /**
     * Used as msg.what for the messages that upload callbacks post and doResult switches on.
     * Because they are constant fields used as case labels, they must stay distinct from each
     * other.
     */
    private final int STEP_UP_ERROR = 36, STEP_UP_COMPLETE = 37, STEP_UP_UPDATE = 38, STEP_UP_UPDATE_COUNT = 39;

    /**
     * LocalStepsPics holds the local paths of the current upload batch, and doResult looks them up
     * by the index the uploader reports. smallStepsPics is the step list in display order, shared
     * by reference with the activity.
     */
    private ArrayList<String> LocalStepsPics, smallStepsPics;

    /**
     * Both maps are keyed by an entry of smallStepsPics. stepPicsSmaToBig maps it to the file path
     * returned by the server, and stepDesSmaToDes maps it to the step description ("" for a new
     * step).
     */
    private HashMap<String, String> stepPicsSmaToBig, stepDesSmaToDes;

    private DragSortController mController;
    private DragSortListView mDslv;

    private StepsAdapter stepsAdapter;

    private TranslateAnimation editSpaceAnimation;

    private LinearLayout rl_funcSpace;

    /**
     * The activity's guide data map; the two step maps live in it under keys 2003 and 2004.
     */
    private HashMap<Integer, HashMap<String, String>> tempCreateGuide;

    private Dialog progressDialog;

    private CircleProgressBar progressBar;

    private String tempPicName;

    /**
     * These five settings are read only once, by buildController and setDragEnabled in initView,
     * so changing them later has no effect on the list.
     */
    public boolean removeEnabled = true;
    public int removeMode = 0;
    public boolean sortEnabled = true;
    public int dragStartMode = 0;
    public boolean dragEnabled = true;

    /**
     * Pixel sizes derived from the screen width and a 10dp margin. On a 1080px-wide screen,
     * itemHeight is 421 and itemFunWidth is 540.
     */
    private int itemHeight, itemFunWidth, itemFunMarginTop;

    /**
     * When true, the adapter shows each row's edit panel and makes the description text
     * unclickable.
     */
    private boolean isEditSteping = false;

    /**
     * Counts edit-panel animations that have started but not yet ended. When it drops back to 0,
     * edit mode flips.
     */
    private int animTotalRunning = 0;

    public FragmentCGStep() {
    }

    @Override
    public View getfragView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root layout parameters are not applied here.
        return inflater.inflate(R.layout.crafter_cguide_steps, null);
    }

    @Override
    protected void initData() {
        // (int) truncates, for example 1080 * 0.39 = 421.2 becomes 421.
        itemHeight = (int) (winWithd * 0.39);
        itemFunWidth = winWithd / 2;
        itemFunMarginTop = DensityUtil.dip2px(context, 10);
        LocalStepsPics = new ArrayList<String>();
        tempCreateGuide = ((ActivityCreateGuide) getActivity()).creatingGuideInfo;
        smallStepsPics = ((ActivityCreateGuide) getActivity()).localStepPaths;
        // Reuses the maps already in the activity, so steps added earlier still show when the
        // fragment is rebuilt.
        stepPicsSmaToBig = tempCreateGuide.get(2003);
        stepDesSmaToDes = tempCreateGuide.get(2004);
        // If any of the three collections is missing, all three are replaced together, so the list
        // and both maps start empty and consistent. The new instances are written back so that the
        // activity and this fragment share them.
        if (null == smallStepsPics || null == stepPicsSmaToBig || null == stepDesSmaToDes) {
            smallStepsPics = new ArrayList<String>();
            stepPicsSmaToBig = new HashMap<String, String>();
            stepDesSmaToDes = new HashMap<String, String>();
            tempCreateGuide.put(2003, stepPicsSmaToBig);
            tempCreateGuide.put(2004, stepDesSmaToDes);
            ((ActivityCreateGuide) getActivity()).localStepPaths = smallStepsPics;
        }
        animTotalRunning = 0;
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initView() {
        bt_addstep = (Button) findViewById(R.id.bt_cguide_addstep);
        bt_addstepbottom = (Button) findViewById(R.id.bt_cguide_addstep_bottom);
        bt_editStep = (Button) findViewById(R.id.bt_cguide_editstep);
        tv_addStepTip = (TextView) findViewById(R.id.tv_cguide_addstep_prompt);
        rl_funcSpace = (LinearLayout) findViewById(R.id.rl_cguide_func_space);
        mDslv = (DragSortListView) findViewById(R.id.dslv_cguide_steps);
        // The same controller acts as both the float view manager and the touch listener, so drag
        // handles and remove clicks are detected from the list's touches.
        mController = buildController(mDslv);
        mDslv.setFloatViewManager(mController);
        mDslv.setOnTouchListener(mController);
        mDslv.setDragEnabled(dragEnabled);
        mDslv.setDropListener(onDrop);
        mDslv.setRemoveListener(onRemove);
        stepsAdapter = new StepsAdapter();
        mDslv.setAdapter(stepsAdapter);
    }

    /**
     * Runs the batch upload off the main thread. Every callback only posts a message to myHandler,
     * because the views and lists may be touched only from doResult. The index in onUploadResult
     * is looked up in LocalStepsPics, which the callers pass as imgePathes.
     */
    private void AsynUpMultiple(final ArrayList<String> imgePathes, final String url, final String handID,
                                final String UID) {
        AsyncTask<Void, Void, Void> Upimgtask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ImageUploader imageUploader = ImageUploader.getInstance();
                // 异步上传
                imageUploader.uploadMultiImage(imgePathes, url, handID, UID, new ImageUploader.UploadListener() {

                    @Override
                    public int onUploadResult(String result, int index) {
                        LogUtil.i("FragmentCGStep", "上传图片得到服务器响应" + result);
                        if (null != result) {
                            CommonResp commonResp = JSON.parseObject(result, CommonResp.class);
                            if (null != commonResp) {
                                // Carries the parsed response and its batch index, so doResult can
                                // find the local path that this result belongs to.
                                Message message = myHandler.obtainMessage();
                                message.what = STEP_UP_UPDATE_COUNT;
                                message.obj = commonResp;
                                message.arg1 = index;
                                myHandler.sendMessage(message);
                                LogUtil.i("FragmentCGStep", "上传图片得到服务器响应发送handler消息" + result);

                            }
                        }
                        return 0;
                    }

                    @Override
                    public void onUploadError(String imgPath, int index) {
                        myHandler.sendEmptyMessage(STEP_UP_ERROR);

                    }

                    @Override
                    public void onUpadteProgress(double progress) {
                        Message message = myHandler.obtainMessage();
                        message.what = STEP_UP_UPDATE;
                        // Clamps progress to 100 and otherwise truncates it, for example 130.4
                        // becomes 100 and 57.8 becomes 57. Both branches box to Integer, which
                        // matches the cast in doResult.
                        message.obj = progress > 100 ? 100 : (int) progress;
                        myHandler.sendMessage(message);
                    }

                    @Override
                    public void onCompleted(int num) {
                        // The end of the whole batch closes the progress dialog.
                        myHandler.sendEmptyMessage(STEP_UP_COMPLETE);

                    }

                });
                return null;
            }
        };
        Upimgtask.execute();
    }

    /**
     * Same flow as AsynUpMultiple but for one path. Callers fill LocalStepsPics with just that
     * path, so doResult resolves the reported index against it.
     */
    private void AsynUpSingle(final String imagePath, final String url, final String handID, final String UID) {

        AsyncTask<Void, Void, Void> Upimgtask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ImageUploader imageUploader = ImageUploader.getInstance();
                // 异步上传
                imageUploader.uploadSingleImage(imagePath, url, handID, UID, new ImageUploader.UploadListener() {

                    @Override
                    public int onUploadResult(String result, int index) {
                        LogUtil.i("FragmentCGStep", "上传图片得到服务器响应" + result);
                        if (null != result) {
                            CommonResp commonResp = JSON.parseObject(result, CommonResp.class);
                            if (null != commonResp) {
                                Message message = myHandler.obtainMessage();
                                message.what = STEP_UP_UPDATE_COUNT;
                                message.obj = commonResp;
                                message.arg1 = index;
                                myHandler.sendMessage(message);
                                LogUtil.i("FragmentCGStep", "上传图片得到服务器响应发送handler消息" + result);

                            }
                        }
                        return 0;
                    }

                    @Override
                    public void onUploadError(String imgPath, int index) {
                        myHandler.sendEmptyMessage(STEP_UP_ERROR);

                    }

                    @Override
                    public void onUpadteProgress(double progress) {
                        Message message = myHandler.obtainMessage();
                        message.what = STEP_UP_UPDATE;
                        message.obj = progress > 100 ? 100 : (int) progress;
                        myHandler.sendMessage(message);
                    }

                    @Override
                    public void onCompleted(int num) {
                        myHandler.sendEmptyMessage(STEP_UP_COMPLETE);

                    }

                });
                return null;
            }
        };
        Upimgtask.execute();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void doResult(Message msg) {
        switch (msg.what) {

            case STEP_UP_ERROR:
                Utils.showToastReal(context, "出错了亲~", 0);
                LogUtil.i("FragmentCGStep", "发生了错误");
                break;
            case STEP_UP_UPDATE_COUNT:
                CommonResp result = (CommonResp) msg.obj;
                if (null != result) {
                    if (result.isStatus()) {
                        String localPath = "file://" + LocalStepsPics.get(msg.arg1);
                        smallStepsPics.add(localPath);
                        stepsAdapter.notifyDataSetChanged();
                        stepPicsSmaToBig.put(localPath, result.getFilepath());
                        // An empty description, rather than a missing one, is what the adapter
                        // tests with length() to show the centered placeholder.
                        stepDesSmaToDes.put(localPath, "");
                        LogUtil.i("FragmentCGStep", "上传成功一张" + result.getSmall_url());
                        onEnableUpListener.onCurrentStepDataEnable();
                    } else {
                        // When the server's message is the not-logged-in text, the user is sent to
                        // the login screen instead of being shown a toast.
                        if ("未登录".equals(result.getMsg())) {
                            Login.gotoLogin((Activity) context, true);
                        } else {
                            Utils.showToastReal(context, result.getMsg(), 0);
                        }
                    }
                }
                break;
            case STEP_UP_COMPLETE:
                closeUpingDialog();
                break;
            case STEP_UP_UPDATE:
                // obj is always an Integer here, because onUpadteProgress boxes an int in both
                // branches.
                int progress = (Integer) msg.obj;
                progressBar.setProgress(progress);
                break;

            default:
                break;
        }

    }

    /**
     * Moves a step by removing it and reinserting it at the target index. For example, [a,b,c]
     * dragged from 0 to 2 becomes [b,c] and then [b,c,a]. The maps are keyed by path, so the order
     * change does not affect them.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                String item = (String) stepsAdapter.getItem(from);
                smallStepsPics.remove(item);
                smallStepsPics.add(to, item);
                stepsAdapter.notifyDataSetChanged();
            }
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {

            // Removes by position. Once the list is empty, the next action is disabled.
            smallStepsPics.remove(which);
            stepsAdapter.notifyDataSetChanged();

            if (smallStepsPics.size() == 0) {
                onEnableUpListener.onCurrentStepDataUnEnable();
            }
        }
    };

    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        bt_addstep.setOnClickListener(this);
        bt_editStep.setOnClickListener(this);
        bt_addstepbottom.setOnClickListener(this);
    }

    /**
     * Handles the first-add button, the bottom add button and the edit-mode toggle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cguide_addstep:
                // On the first add, the top button is animated to the bottom button's place and
                // size. When the animation ends, the list and the panel appear and the source
                // picker opens.
                float startX = bt_addstep.getLeft();
                float startY = bt_addstep.getTop();
                float endX = bt_addstepbottom.getLeft();
                float endY = bt_addstepbottom.getTop();
                // getTop of the bottom button is measured within its own parent, so the root
                // height minus rl_funcSpace's height is added to its top to reach it.
                float correctDistance = view.getHeight() - rl_funcSpace.getHeight();
                float startWidth = bt_addstep.getWidth();
                float startHeight = bt_addstep.getHeight();
                float endWidth = bt_addstepbottom.getWidth();
                float endHeight = bt_addstepbottom.getHeight();
                // The size ratio to scale to, for example an end width of 200 and a start width of
                // 400 give 0.5.
                float scaleX = (float) ((endWidth) / (startWidth));
                float scaleY = (float) ((endHeight) / (startHeight));
                AnimationSet animationSet = new AnimationSet(true);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, endX - startX, 0, endY + correctDistance - startY);
                translateAnimation.setInterpolator(new DecelerateInterpolator());

                // This ScaleAnimation overload takes its pivot in absolute pixels, so 0.5f places
                // the pivot at the view's top-left corner.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, scaleX, 1, scaleY, 0.5f, 0.5f);

                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                // Setting the duration on the set applies 650 ms to both child animations.
                animationSet.setDuration(650);

                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        tv_addStepTip.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A view animation does not move the real view, so the button is hidden at
                        // the end and the panels it revealed are shown.
                        bt_addstep.setVisibility(View.GONE);
                        rl_funcSpace.setVisibility(View.VISIBLE);
                        mDslv.setVisibility(View.VISIBLE);
                        showPopWindow();
                    }
                });
                bt_addstep.startAnimation(animationSet);
                break;
            case R.id.bt_cguide_addstep_bottom:
                showPopWindow();
                break;
            case R.id.bt_cguide_editstep:
                // When leaving edit mode, the panel slides right by its own width. When entering
                // edit mode, it slides in from that offset.
                if (isEditSteping) {
                    editSpaceAnimation = new TranslateAnimation(0, itemFunWidth, 0, 0);
                } else {
                    editSpaceAnimation = new TranslateAnimation(itemFunWidth, 0, 0, 0);
                }
                int firstPosition = mDslv.getFirstVisiblePosition();
                int endPosition = mDslv.getLastVisiblePosition();
                for (int i = firstPosition; i <= endPosition; i++) {
                    // The adapter tags each row's edit panel with its position, so findViewWithTag
                    // finds the panel of each visible row.
                    final View editFunc = mDslv.findViewWithTag(i);
                    editFunc.startAnimation(editSpaceAnimation);
                    editSpaceAnimation.setDuration(300);
                    // animTotalRunning goes up on each start and down on each end. Edit mode flips
                    // only when it reaches 0, and notifyDataSetChanged then sets each panel's
                    // final visibility.
                    editSpaceAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            editFunc.setVisibility(View.VISIBLE);
                            animTotalRunning++;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animTotalRunning--;
                            if (animTotalRunning == 0) {
                                setIsEditing(!isEditSteping);
                                stepsAdapter.notifyDataSetChanged();
                            }

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Configures handle, click-to-remove ids and modes from the public fields. The ids must exist
     * in the row layout for drag or remove to work.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.click_remove);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        return controller;
    }

    @Override
    public void onfragResume() {
        // Restores the list view state when steps already exist, for example when the user returns
        // to this fragment.
        if (smallStepsPics.size() != 0) {
            bt_addstep.setVisibility(View.GONE);
            rl_funcSpace.setVisibility(View.VISIBLE);
            mDslv.setVisibility(View.VISIBLE);
            stepsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onfragPause() {

    }

    /**
     * Updates the flag first, because the adapter reads it on the next rebind. The icon drawable
     * is given bounds, since setCompoundDrawables draws nothing without them.
     */
    public void setIsEditing(boolean isEditing) {
        isEditSteping = isEditing;
        if (isEditing) {
            bt_editStep.setBackgroundResource(R.drawable.crafter_cguide_editingstep_bg);
            bt_editStep.setText("完成");
            bt_editStep.setTextColor(Color.WHITE);
            bt_editStep.setCompoundDrawables(null, null, null, null);
        } else {
            bt_editStep.setBackgroundResource(R.drawable.crafter_cguide_editstep_bg);
            bt_editStep.setText("编辑步骤");
            bt_editStep.setTextColor(Color.WHITE);
            Drawable drawable = getResources().getDrawable(R.drawable.crafter_cguide_editstep_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bt_editStep.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void changeNextBtState() {
        if (smallStepsPics.size() == 0) {
            onEnableUpListener.onCurrentStepDataUnEnable();
        } else {
            onEnableUpListener.onCurrentStepDataEnable();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_GALLERY == requestCode) {
            if (data != null) {
                // LocalStepsPics is refilled with the new selection, and doResult maps upload
                // indexes back to these paths.
                LocalStepsPics.clear();
                ArrayList<String> returnImagePathes = data.getStringArrayListExtra("imagePathes");
                LocalStepsPics.addAll(returnImagePathes);
                if (NetUtil.cheackNet(context)) {
                    // The upload needs the guide id. Without it, only a toast is shown.
                    if (!TextUtils.isEmpty(getGuideId())) {
                        showUpingPicsDialog();
                        // A single picture takes the single upload path, and two or more take the
                        // batch path.
                        if (1 == LocalStepsPics.size()) {
                            AsynUpSingle(LocalStepsPics.get(0), "http://www.crafts.example/index.php?m=Mob_handmade&a=batch",
                                    getGuideId(), GloableParams.userSimpleInfo.getUid());
                        } else {
                            AsynUpMultiple(LocalStepsPics, "http://www.crafts.example/index.php?m=Mob_handmade&a=batch", getGuideId(),
                                    GloableParams.userSimpleInfo.getUid());
                        }
                    } else {
                        Utils.showToastReal(context, "出错了亲~请退出重试", 0);
                    }
                } else {
                    Utils.showToastReal(context, getResources().getString(R.string.net_out), 0);
                }
            }
        } else if (REQUEST_CODE_DES == requestCode) {
            if (data != null) {
                String currentStepDes = data.getStringExtra("currentStepDes");
                // currentStep defaults to 1 when the extra is missing. It is used as an index into
                // smallStepsPics.
                int currentStep = data.getIntExtra("currentStep", 1);
                if (currentStepDes != null) {
                    stepDesSmaToDes.put(smallStepsPics.get(currentStep), currentStepDes);
                    stepsAdapter.notifyDataSetChanged();
                }
            }
        } else if (REQUEST_CODE_CAMERA == requestCode) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                if (!NetUtil.cheackNet(context)) {
                    Utils.showToastReal(context, "修改失败,请检查网络", 0);
                    return;
                }
                // tempPicName was set when the camera was launched, so this is the file the camera
                // was asked to write.
                File file = new File(Environment.getExternalStorageDirectory(), tempPicName);

                // A missing or zero-length file means the capture produced no image.
                if (file.exists() && file.length() != 0) {
                    LocalStepsPics.clear();
                    LocalStepsPics.add(file.getAbsolutePath());
                    showUpingPicsDialog();
                    AsynUpSingle(file.getAbsolutePath(), "http://www.crafts.example/index.php?m=Mob_handmade&a=batch", getGuideId(),
                            GloableParams.userSimpleInfo.getUid());
                } else {
                    Utils.showToastReal(context, "出错了亲^_^", 0);
                }
            }
        } else if (REQUEST_CODE_CHANGE_STEPPIC == requestCode) {
            if (null != data) {
                int index = data.getIntExtra("currentStep", -1);
                if (-1 != index) {
                    // Replaces the step in place: the new small URL takes the old index, the
                    // description moves to the new key, and the server path entry is rekeyed.
                    String beforeSmalPic = smallStepsPics.remove(index);
                    String nowSmalPic = data.getStringExtra("small_url");
                    smallStepsPics.add(index, nowSmalPic);
                    String theStepDes = stepDesSmaToDes.remove(beforeSmalPic);
                    stepDesSmaToDes.put(nowSmalPic, theStepDes);
                    stepsAdapter.notifyDataSetChanged();
                    stepPicsSmaToBig.remove(beforeSmalPic);
                    stepPicsSmaToBig.put(nowSmalPic, data.getStringExtra("filepath"));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InflateParams")
    public void showPopWindow() {

        if (null == mPopupWindow) {
            View popupView = inflater.inflate(R.layout.crafter_cguide_steps_selectdialog, null);
            // Full screen width and half of it in height, for example 1080 by 540. Passing true
            // makes the popup focusable.
            mPopupWindow = new PopupWindow(popupView, winWithd, winWithd * 1 / 2, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A non-null background drawable is what lets the popup close on outside touches and
            // the back key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopupWindow.setAnimationStyle(R.style.crafter_cguide_pop);
            popupView.setFocusableInTouchMode(true);
            Button bt_gallery = (Button) popupView.findViewById(R.id.bt_cguide_gallery);
            Button bt_camera = (Button) popupView.findViewById(R.id.bt_cguide_camera);
            Button bt_cancle = (Button) popupView.findViewById(R.id.bt_cguide_cancle);
            bt_gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoAlbumActivity.class);
                    ActivityHandover.startActivityForResult(getActivity(), intent, REQUEST_CODE_GALLERY);

                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });

            bt_camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }

                    if (ImageTools.checkSDCardAvailable()) {
                        // The timestamp becomes the file name at the external storage root.
                        // onActivityResult rebuilds the same File from tempPicName.
                        tempPicName = System.currentTimeMillis() + "";
                        File originalFile = new File(Environment.getExternalStorageDirectory(), tempPicName);
                        Intent openCameraIntent = new Intent();
                        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(originalFile));
                        ActivityHandover.startActivityForResult(getActivity(), openCameraIntent, REQUEST_CODE_CAMERA);
                    } else {
                        Utils.showToastReal(context, "请检查SD卡", 0);
                    }
                }
            });

            bt_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            mPopupWindow.update();
        }
        // Anchored to the list's window and shown at the bottom of the screen.
        mPopupWindow.showAtLocation(mDslv, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Creates a new dialog on each call and replaces progressBar, so STEP_UP_UPDATE messages move
     * the latest dialog's bar. The dialog cannot be cancelled by the user, so only
     * closeUpingDialog dismisses it.
     */
    public void showUpingPicsDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.crafter_cguide_uppics_dialog, null);
        progressDialog = new Dialog(context, R.style.selectorDialog);
        progressDialog.setContentView(view);
        progressBar = (CircleProgressBar) (view.findViewById(R.id.cpg_cguide_steps));
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        // A square that is half the screen width, for example 540 by 540 on a 1080px-wide screen.
        lp.width = (int) (winWithd * 0.5); // 宽度
        lp.height = (int) (winWithd * 0.5); // 高度
        lp.alpha = 0.8f; // 透明度
        progressDialog.getWindow().setAttributes(lp);
    }

    /**
     * Safe to call when no dialog has been created or the dialog is already closed.
     */
    public void closeUpingDialog() {
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Cached child views of a row, stored in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_item, tv_stepDes;
        View editFunc;
        SmartImageView siv_step;
    }

    /**
     * Exposes smallStepsPics one row per step and binds the picture, the step number, the
     * description and the edit panel's state.
     */
    private class StepsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return smallStepsPics.size();
        }

        @Override
        public Object getItem(int position) {
            return smallStepsPics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever steps move.
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parents) {

            // Every row gets the fixed height itemHeight.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            View view;
            TextView tv_stepsDes, tv_item;
            SmartImageView siv_step;
            View editFunc;

            if (null != contentView) {
                view = contentView;
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                tv_stepsDes = viewHolder.tv_stepDes;
                tv_item = viewHolder.tv_item;
                siv_step = viewHolder.siv_step;
                editFunc = viewHolder.editFunc;
                // Clears listeners on a recycled row before new ones are bound for this position.
                tv_stepsDes.setOnClickListener(null);
                siv_step.setOnClickListener(null);
            } else {
                view = inflater.inflate(R.layout.crafter_cguide_step_item, null);
                // The edit panel is half the screen width, aligned to the right, with a 10dp top
                // margin.
                RelativeLayout.LayoutParams eidtFunLayoutParam = new RelativeLayout.LayoutParams(itemFunWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                editFunc = view.findViewById(R.id.ll_edit_func);
                eidtFunLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                eidtFunLayoutParam.topMargin = itemFunMarginTop;
                editFunc.setLayoutParams(eidtFunLayoutParam);
                tv_stepsDes = (TextView) view.findViewById(R.id.tv_cguide_step_des);
                tv_item = (TextView) view.findViewById(R.id.tv_cguide_step_tip);
                siv_step = (SmartImageView) view.findViewById(R.id.siv_cguide_step_pic);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.tv_item = tv_item;
                viewHolder.editFunc = editFunc;
                viewHolder.siv_step = siv_step;
                viewHolder.tv_stepDes = tv_stepsDes;
                view.setTag(viewHolder);
            }
            // Steps are shown numbered from 1.
            tv_item.setText((position + 1) + "");// 步骤序号
            // This tag lets onClick find each visible row's edit panel.
            editFunc.setTag(position);
            final String stepDes = stepDesSmaToDes.get(smallStepsPics.get(position));
            siv_step.setImageUrl(smallStepsPics.get(position), ImageLoaderUtil.getGrideViewOption());
            siv_step.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(getGuideId())) {
                        Intent intent = new Intent(context, ActivityCGStepPic.class);
                        // The position comes back as currentStep, telling onActivityResult which
                        // step's picture to replace.
                        intent.putExtra("currentStep", position);
                        intent.putExtra("guideId", getGuideId());
                        intent.putExtra("currentStepPic", smallStepsPics.get(position));
                        ActivityHandover.startActivityForResult(getActivity(), intent, REQUEST_CODE_CHANGE_STEPPIC);
                    } else {
                        Utils.showToastReal(context, "出错了亲~请退出重试", 0);
                    }
                }
            });
            tv_stepsDes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the position, the step count and the current text. The edited text
                    // returns under REQUEST_CODE_DES.
                    Intent intent = new Intent(context, ActivityCGStepDesc.class);
                    intent.putExtra("currentStep", position);
                    intent.putExtra("totalStep", getCount());
                    intent.putExtra("currentStepDes", stepDes);
                    ActivityHandover.startActivityForResult(getActivity(), intent, REQUEST_CODE_DES);
                }
            });

            // A non-empty description is shown top-left. An empty one clears the text and centers
            // the view's hint or placeholder.
            if (stepDes.length() != 0) {
                tv_stepsDes.setGravity(Gravity.TOP | Gravity.LEFT);
                tv_stepsDes.setText(stepDes);
            } else {
                tv_stepsDes.setText(null);
                tv_stepsDes.setGravity(Gravity.CENTER);
            }
            // In edit mode the panel is shown and description taps are turned off. Otherwise the
            // panel stays invisible but keeps its space.
            if (isEditSteping) {
                editFunc.setVisibility(View.VISIBLE);
                tv_stepsDes.setClickable(false);
            } else {
                tv_stepsDes.setClickable(true);
                editFunc.setVisibility(View.INVISIBLE);
            }
            view.setLayoutParams(layoutParams);
            return view;
        }
    }
}
