/*
 * Collects the last details of a guide being created (cover image, one- or two-level
 * classification, difficulty 1 to 5, time taken and tips) into a string map that the host
 * ActivityCreateGuide keeps under key 2005, so the values outlive this fragment's views. initData
 * fetches or creates that map, initView fills the widgets back from it, and the text watchers,
 * click handlers and activity results write each change straight into it. A cover picked from the
 * album or taken with the camera is uploaded from an AsyncTask; the upload callbacks post message
 * codes to myHandler, and doResult handles those codes to update the preview and store the server
 * path. Publishing goes to the host only when changePublishBtState finds the time, difficulty,
 * first classification and cover keys all present.
 */
package com.selbemex.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selbemex.GloableParams;
import com.selbemex.pbean.CGuideClassifyInfo;
import com.selbemex.pbean.CommonResp;
import com.selbemex.photoaibum.PhotoAlbumActivity;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageTools;
import com.selbemex.util.ImageUploader;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityClassify;
import com.selbemex.view.ActivityCreateGuide;
import com.selbemex.view.base.CGBaseFragment;
import com.selbemex.view.ui.CircleProgressBar;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentCGPublish extends CGBaseFragment {
    /**
     * Request codes passed with startActivityForResult and compared again in onActivityResult to
     * tell the album, camera and classification results apart.
     */
    private final int REQUEST_CODE_GALLERY = 0;
    private final int REQUEST_CODE_CAMERA = 1;
    private final int REQUEST_CODE_CLASSIFY = 2;
    /**
     * Message codes sent by the upload callbacks in AsynUpSingle and switched on in doResult.
     */
    private final int COVER_UP_COMPLETE = 42;
    private final int COVER_UP_COUNT = 43;
    private final int COVER_UP_UPDATE = 41;
    private final int COVER_UP_ERROR = 44;

    private SmartImageView siv_cover;
    private Button bt_upCover;
    private Button bt_publish;
    private RelativeLayout rl_classifySelect;
    private RelativeLayout rl_coverContainer;

    private ImageView iv_diff1;
    private ImageView iv_diff2;
    private ImageView iv_diff3;
    private ImageView iv_diff4;
    private ImageView iv_diff5;

    /**
     * The five difficulty icons in order, so setDifficut can index them 0 to 4 and highlight every
     * icon up to the chosen one.
     */
    private ArrayList<ImageView> diffSigns;
    /**
     * 封面更新进度对话框
     */
    private Dialog progressDialog;
    private CircleProgressBar progressBar;

    /**
     * 选择图片来源的弹出框
     */
    private PopupWindow mPopupWindow;
    /**
     * 41dp converted to pixels in initData, used as the vertical offset when the source popup is
     * shown at the bottom.
     */
    private int bt_coverHeight;
    /**
     * Last parsed upload response; written in onUploadResult and read by closeUpingDialog to
     * decide whether to show the completion toast.
     */
    private CommonResp commonResp;
    /**
     * Camera file name, the current time in milliseconds, under external storage; onActivityResult
     * rebuilds the same File from it.
     */
    private String tempPicName;
    /**
     * Local path of the cover being uploaded, from the album or the camera; shown in siv_cover
     * once the server accepts it.
     */
    private String filePath;

    private EditText et_coastime;
    private EditText et_guideTip;
    private TextView tv_classify;
    private TextView tv_coverTip;
    /**
     * 后台带下来的分类信息
     */
    private CGuideClassifyInfo cGuideClassifyInfo;
    /**
     * Shared with the host activity; this fragment reads and writes only the entry under key 2005.
     */
    private HashMap<Integer, HashMap<String, String>> tempCreateGuide;

    /**
     * Last classification returned by the chooser; the map keys below are what initView and the
     * publish check actually read.
     */
    private String classifyTwoId;
    private String classifyTwoName;
    private String classifyOneId;
    private String classifyOneName;

    /**
     * Keys into publishedMap; the name keys exist so initView can show the classification text
     * again without the chooser.
     */
    private static final String PUBLISH_INFO_CLASSIFY_FIRSTN = "classify1Name";
    private static final String PUBLISH_INFO_CLASSIFY_SECONDN = "classify2Name";
    /**
     * This fragment's entry in tempCreateGuide; edits are written into it directly, so the host
     * sees them without a separate save step.
     */
    private HashMap<String, String> publishedMap;
    private final String PUBLISH_INFO_COVER = "cover";
    private final String PUBLISH_INFO_CLASSIFY_FIRST = "classify1ID";
    private final String PUBLISH_INFO_CLASSIFY_SECOND = "classify2ID";
    private final String PUBLISH_INFO_DIFFICUT = "difficulty";
    private final String PUBLISH_INFO_COASTTIME = "made_time";
    private final String PUBLISH_INFO_TIP = "tips";

    /**
     * Chosen difficulty as 1-based text, "0" until setDifficut runs.
     */
    String difficultSelected = "0";


    @Override
    public void doResult(Message msg) {
        switch (msg.what) {
            // Completion and error both just close the dialog; whether a success toast appears is
            // decided in closeUpingDialog from commonResp.
            case COVER_UP_COMPLETE:
                closeUpingDialog();
                break;
            case COVER_UP_ERROR:
                closeUpingDialog();
                break;
            // The value arrives as an int already capped at 100 by onUpadteProgress.
            case COVER_UP_UPDATE: {
                int progressNum = (int) msg.obj;
            }
            break;
            case COVER_UP_COUNT: {
                // obj is the response parsed in onUploadResult; null means no CommonResp could be
                // parsed from the server text.
                CommonResp result = (CommonResp) msg.obj;
                if (result == null) {
                    Utils.showToastReal(context, "上传发生错误，请重试", Toast.LENGTH_SHORT);
                } else {
                    if (result.isStatus()) {
                        try {
                            tv_coverTip.setVisibility(View.INVISIBLE);
                            siv_cover.setImageUrl("file://" + filePath);
                            publishedMap.put(PUBLISH_INFO_COVER, result.getFilepath());// 获取返回的图片路径
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A refusal whose message is the not-logged-in text sends the user to the
                        // login screen rather than showing a toast.
                        if ("未登录".equals(result.getMsg())) {
                            Login.gotoLogin((Activity) context, true);
                        } else {
                            Utils.showToastReal(context, result.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public View getfragView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.crafter_cguide_publish, null);
    }

    @Override
    protected void initData() {
        bt_coverHeight = DensityUtil.dip2px(context, 41);
        // Both fields are read from the host, so this fragment must be attached to an
        // ActivityCreateGuide; any other host makes the cast throw ClassCastException.
        cGuideClassifyInfo = ((ActivityCreateGuide) getActivity()).cGuideClassifyInfo;
        tempCreateGuide = ((ActivityCreateGuide) getActivity()).creatingGuideInfo;
        // Creating the entry and putting it back on first use means every later read and write
        // goes to the same map the host holds.
        publishedMap = tempCreateGuide.get(2005);
        if (publishedMap == null) {
            publishedMap = new HashMap<String, String>();
            tempCreateGuide.put(2005, publishedMap);
        }
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void initView() {

        siv_cover = (SmartImageView) findViewById(R.id.siv_cguide_cover);
        bt_upCover = (Button) findViewById(R.id.bt_cguide_upcover);
        bt_publish = (Button) findViewById(R.id.bt_cguide_publish);
        rl_classifySelect = (RelativeLayout) findViewById(R.id.rl_cguide_publish_classify);
        et_coastime = (EditText) findViewById(R.id.et_cguide_publish_coastime);
        et_guideTip = (EditText) findViewById(R.id.et_cguide_tips);
        tv_classify = (TextView) findViewById(R.id.tv_cguide_classify_content);
        tv_coverTip = (TextView) findViewById(R.id.tv_cguide_upcover_tip);

        rl_coverContainer = (RelativeLayout) findViewById(R.id.rl_cguide_cover);

        diffSigns = new ArrayList<ImageView>();
        iv_diff1 = (ImageView) findViewById(R.id.iv_cguide_classify_diffcut_sign1);
        iv_diff2 = (ImageView) findViewById(R.id.iv_cguide_classify_diffcut_sign2);
        iv_diff3 = (ImageView) findViewById(R.id.iv_cguide_classify_diffcut_sign3);
        iv_diff4 = (ImageView) findViewById(R.id.iv_cguide_classify_diffcut_sign4);
        iv_diff5 = (ImageView) findViewById(R.id.iv_cguide_classify_diffcut_sign5);
        diffSigns.add(iv_diff1);
        diffSigns.add(iv_diff2);
        diffSigns.add(iv_diff3);
        diffSigns.add(iv_diff4);
        diffSigns.add(iv_diff5);

        // An empty map leaves the layout's defaults; otherwise each stored key is copied back into
        // its widget.
        if (publishedMap.size() != 0) {
            if (publishedMap.containsKey(PUBLISH_INFO_COVER)) {
                // Here the stored value is the server path taken from the upload response, not the
                // local file.
                siv_cover.setImageUrl(publishedMap.get(PUBLISH_INFO_COVER));
                tv_coverTip.setVisibility(View.INVISIBLE);
            } else {
                tv_coverTip.setVisibility(View.VISIBLE);
            }
            String classifyFinalShow = "";
            // The first-level name is shown when its ID is present, and the second-level name is
            // appended after "-->" when its name key exists, giving e.g. "Paper-->Origami".
            if (publishedMap.containsKey(PUBLISH_INFO_CLASSIFY_FIRST)) {
                classifyFinalShow = publishedMap.get(PUBLISH_INFO_CLASSIFY_FIRSTN);
            }
            if (publishedMap.containsKey(PUBLISH_INFO_CLASSIFY_SECONDN)) {
                classifyFinalShow = classifyFinalShow + "-->" + publishedMap.get(PUBLISH_INFO_CLASSIFY_SECONDN);
            }
            tv_classify.setText(classifyFinalShow);


            if (publishedMap.containsKey(PUBLISH_INFO_COASTTIME)) {
                et_coastime.setText(publishedMap.get(PUBLISH_INFO_COASTTIME));
            }
            if (publishedMap.containsKey(PUBLISH_INFO_DIFFICUT)) {
                // The map holds 1 to 5 while setDifficut takes 0 to 4, hence the minus one; a
                // stored "3" highlights the first three icons again.
                setDifficut(Integer.parseInt(publishedMap.get(PUBLISH_INFO_DIFFICUT)) - 1);
            }
            if (publishedMap.containsKey(PUBLISH_INFO_TIP)) {
                et_guideTip.setText(publishedMap.get(PUBLISH_INFO_TIP));
            }

        }
    }

    @Override
    protected void layout() {
    }

    @Override
    protected void setListener() {
        bt_upCover.setOnClickListener(this);
        rl_classifySelect.setOnClickListener(this);

        iv_diff1.setOnClickListener(this);
        iv_diff2.setOnClickListener(this);
        iv_diff3.setOnClickListener(this);
        iv_diff4.setOnClickListener(this);
        iv_diff5.setOnClickListener(this);

        bt_publish.setOnClickListener(this);

        // A blank or whitespace-only time removes the key, so changePublishBtState treats the time
        // as missing.
        this.et_coastime.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String coastTime = s.toString().trim();
                if (coastTime.length() == 0) {
                    publishedMap.remove(PUBLISH_INFO_COASTTIME);
                } else {
                    publishedMap.put(PUBLISH_INFO_COASTTIME, coastTime);
                }
            }
        });

        this.et_guideTip.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the time field, an empty tip is stored as an empty string rather than
                // removed; the publish check does not look at this key.
                publishedMap.put(PUBLISH_INFO_TIP, s.toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The five difficulty icons map to indexes 0 to 4; the other ids open the cover source
        // popup, the classification chooser or publish.
        switch (v.getId()) {
            case R.id.iv_cguide_classify_diffcut_sign1:
                setDifficut(0);
                break;
            case R.id.iv_cguide_classify_diffcut_sign2:
                setDifficut(1);
                break;
            case R.id.iv_cguide_classify_diffcut_sign3:
                setDifficut(2);
                break;
            case R.id.iv_cguide_classify_diffcut_sign4:
                setDifficut(3);
                break;
            case R.id.iv_cguide_classify_diffcut_sign5:
                setDifficut(4);
                break;
            case R.id.bt_cguide_upcover:
                showPopWindow(bt_upCover);
                break;
            case R.id.rl_cguide_publish_classify: {
                Intent intent = new Intent(context, ActivityClassify.class);
                // The cached classification list is sent when there is one; the chooser may return
                // an updated list, which onActivityResult caches on the host.
                intent.putExtra("guideId", getGuideId());
                if (cGuideClassifyInfo != null) {
                    intent.putExtra("guideClassifyInfo", cGuideClassifyInfo);
                }
                ActivityHandover.startActivityForResult(getActivity(), intent, REQUEST_CODE_CLASSIFY);
            }
            break;
            case R.id.bt_cguide_publish: {
                // The host's upData(4) runs only when all required keys are present; otherwise a
                // toast says the information is incomplete.
                if (changePublishBtState()) {
                    ((ActivityCreateGuide) getActivity()).upData(4);
                } else {
                    Utils.showToastReal(context, "信息还不完整~亲", Toast.LENGTH_SHORT);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The upload runs in the AsyncTask's background method, and the listener only turns each
     * callback into a message for myHandler, so all widget changes happen in doResult.
     */
    private void AsynUpSingle(final String imagePath, final String url, final String handID, final String UID) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ImageUploader imageUploader = ImageUploader.getInstance();
                imageUploader.uploadSingleImage(imagePath, url, handID, UID,
                        new ImageUploader.UploadListener() {

                            @Override
                            public int onUploadResult(String result, int index) {
                                // The response is kept in commonResp as well as sent, because
                                // closeUpingDialog reads that field when the completion message
                                // arrives.
                                commonResp = JSON.parseObject(result, CommonResp.class);
                                Message message = myHandler.obtainMessage();
                                message.what = COVER_UP_COUNT;
                                message.obj = commonResp;
                                myHandler.sendMessage(message);
                                return 0;
                            }

                            @Override
                            public void onUploadError(String imgPath, int index) {
                                myHandler.sendEmptyMessage(COVER_UP_ERROR);
                            }

                            @Override
                            public void onUpadteProgress(double progress) {
                                Message message = myHandler.obtainMessage();
                                message.what = COVER_UP_UPDATE;
                                // Progress is capped at 100 and then truncated, so 100.7 becomes
                                // 100 and 57.9 becomes 57.
                                message.obj = (int) (progress > 100 ? 100 : progress);
                                myHandler.sendMessage(message);
                            }

                            @Override
                            public void onCompleted(int cuntSuc) {
                                myHandler.sendEmptyMessage(COVER_UP_COMPLETE);
                            }
                        });
                return null;
            }

        }.execute();
    }

    @Override
    public void onfragResume() {

    }

    @Override
    public void onfragPause() {

    }

    @Override
    public void changeNextBtState() {

    }

    /**
     * Values outside 0 to 4 return with nothing changed, which also keeps diffSigns.get within its
     * five entries.
     */
    private void setDifficut(int difficult) {
        if (difficult >= 5 || difficult < 0) {
            return;
        }
        int i = 0;
        // Icons 0 to difficult get the highlighted background and the rest the plain one; e.g.
        // difficult 2 highlights three icons and stores "3" below.
        for (; i <= difficult; i++) {
            diffSigns.get(i).setBackgroundResource(R.drawable.create_guide_classify_nandu_sign2);
        }
        for (i = difficult + 1; i < 5; i++) {
            diffSigns.get(i).setBackgroundResource(R.drawable.create_guide_classify_nandu_sign);
        }
        difficultSelected = "" + (difficult + 1);
        publishedMap.put(PUBLISH_INFO_DIFFICUT, "" + (difficult + 1));
    }

    /**
     * The popup is built on the first call and reused afterwards; later calls only show it again,
     * anchored through the upload button found by id.
     */
    public void showPopWindow(final View v) {
        if (mPopupWindow == null) {
            // 加载弹出框的布局
            View popupView = inflater.inflate(
                    R.layout.crafter_cguide_steps_selectdialog, null);

            // 设置弹出框的宽高
            mPopupWindow = new PopupWindow(popupView, winWithd, winWithd * 1 / 2,
                    true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);

            // A background drawable, here with a null bitmap, lets PopupWindow dismiss on outside
            // touches and the back key on older platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
                    getResources(), (Bitmap) null));
            mPopupWindow.setAnimationStyle(R.style.crafter_cguide_pop);
            // 获取弹出框的控件
            Button bt_gallery = (Button) popupView
                    .findViewById(R.id.bt_cguide_gallery);
            Button bt_camera = (Button) popupView
                    .findViewById(R.id.bt_cguide_camera);
            Button bt_cancle = (Button) popupView
                    .findViewById(R.id.bt_cguide_cancle);
            bt_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            PhotoAlbumActivity.class);
                    // The album is asked for a single image; onActivityResult uploads the first
                    // entry of the returned imagePathes list.
                    intent.putExtra("isSingle", true);
                    ActivityHandover.startActivityForResult(getActivity(), intent,
                            REQUEST_CODE_GALLERY);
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
                        // The name is kept in tempPicName because the camera writes to the
                        // EXTRA_OUTPUT file and its result does not report that path;
                        // onActivityResult rebuilds the File from it.
                        tempPicName = System.currentTimeMillis() + "";
                        File originalFile = new File(Environment.getExternalStorageDirectory(), tempPicName);
                        // 跳转到调用系统相机
                        Intent openCameraIntent = new Intent();
                        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(originalFile));
                        ActivityHandover.startActivityForResult(getActivity(), openCameraIntent, REQUEST_CODE_CAMERA);
                    } else {
                        Utils.showToastReal(context, "请检查SD卡",
                                Toast.LENGTH_SHORT);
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
        // Shown at the bottom of the window and raised by bt_coverHeight pixels.
        mPopupWindow.showAtLocation(findViewById(R.id.bt_cguide_upcover),
                Gravity.BOTTOM, 0, bt_coverHeight);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the album, any returned intent leads to uploading its first path; a null intent is
        // ignored.
        if (requestCode == REQUEST_CODE_GALLERY) {
            if (data != null) {
                // 数据集合
                ArrayList<String> imagePathes = data.getStringArrayListExtra("imagePathes");
                filePath = imagePathes.get(0);
                upCover();
            }
        } else if (REQUEST_CODE_CAMERA == requestCode) {
            // RESULT_OK is the Activity constant read through the instance; only an OK result with
            // an existing, non-empty file is uploaded, any other file state shows an error toast.
            if (getActivity().RESULT_OK == resultCode) {
                File file = new File(Environment.getExternalStorageDirectory(), tempPicName);
                if (file.exists() && file.length() != 0) {
                    filePath = file.getAbsolutePath();
                    upCover();
                } else {
                    Utils.showToastReal(context, "出错了~", Toast.LENGTH_SHORT);
                }
            }
        } else if (REQUEST_CODE_CLASSIFY == requestCode) {
            if (data != null) {
                // isSelect marks a real choice; without it the stored classification is left as it
                // was, but the returned classification list below is still read.
                if (data.getBooleanExtra("isSelect", false)) {
                    classifyOneId = data.getStringExtra("classifyOneId");
                    classifyOneName = data.getStringExtra("classifyOneName");
                    publishedMap.put(PUBLISH_INFO_CLASSIFY_FIRST, classifyOneId);
                    publishedMap.put(PUBLISH_INFO_CLASSIFY_FIRSTN, classifyOneName);
                    classifyTwoId = data.getStringExtra("classifyTwoId");
                    // A missing second-level ID means only a first level was chosen. Second-level
                    // keys left from an earlier choice are removed here.
                    if (classifyTwoId != null) {
                        classifyTwoName = data.getStringExtra("classifyTwoName");
                        publishedMap.put(PUBLISH_INFO_CLASSIFY_SECOND, classifyTwoId);
                        publishedMap.put(PUBLISH_INFO_CLASSIFY_SECONDN, classifyTwoName);
                        tv_classify.setText(classifyOneName + "-->" + classifyTwoName);
                    } else {
                        classifyTwoName = null;
                        publishedMap.remove(PUBLISH_INFO_CLASSIFY_SECOND);
                        publishedMap.remove(PUBLISH_INFO_CLASSIFY_SECONDN);
                        tv_classify.setText(classifyOneName);
                    }
                }
                // The field takes whatever list came back, null included, but only a non-null list
                // replaces the host's cached copy.
                cGuideClassifyInfo = (CGuideClassifyInfo) data.getSerializableExtra("guideClassifyInfo");
                // 缓存分类信息
                if (cGuideClassifyInfo != null) {
                    ((ActivityCreateGuide) getActivity()).cGuideClassifyInfo = cGuideClassifyInfo;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 压缩图片
     */
    public Bitmap zoomOriginalPic(String path) throws Exception {
        // The first decode only reads dimensions; the sample size is the width divided by 593,
        // rounded down and at least 1, so a 2000 px wide photo asks for 3, which the decoder may
        // round down to a power of two.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        int widthTmp = opts.outWidth;
        int scale = widthTmp / 593;
        if (scale < 1) {
            scale = 1;
        }
        opts.inSampleSize = scale;
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap;
    }

    /**
     * 读取照片的旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to 90, 180 or 270; any other value, a missing tag (read as
        // ORIENTATION_NORMAL) or an IOException while reading gives 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Does nothing when filePath is null, and only shows a toast when there is no network;
     * otherwise the progress dialog is shown before the upload starts, and the guide id and the
     * current user's uid are sent with the file.
     */
    public void upCover() {
        if (filePath != null) {
            try {
                if (filePath != null) {
                    if (NetUtil.cheackNet(context)) {
                        showUpingPicsDialog();
                        AsynUpSingle(filePath,
                                "http://www.crafts.example/index.php?m=Mob_handmade&a=upload", getGuideId(),
                                GloableParams.userSimpleInfo.getUid());
                    } else {
                        Utils.showToastReal(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
                    }
                } else {
                    Utils.showToastReal(context, "读取失败，请重试", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when time, difficulty, first classification and cover are all stored; tips and the
     * second classification are not checked.
     */
    public boolean changePublishBtState() {
        return publishedMap.containsKey(PUBLISH_INFO_COASTTIME) &&
                publishedMap.containsKey(PUBLISH_INFO_DIFFICUT) &&
                publishedMap.containsKey(PUBLISH_INFO_CLASSIFY_FIRST) &&
                publishedMap.containsKey(PUBLISH_INFO_COVER);
    }

    /***
     * 显示上传图片过程的等待条
     */
    public void showUpingPicsDialog() {
        // Each call builds a new dialog around the circular progress view; it cannot be cancelled
        // by the user, so it closes only through closeUpingDialog.
        View view = LayoutInflater.from(context).inflate(R.layout.crafter_cguide_uppics_dialog, null);
        progressDialog = new Dialog(context, R.style.selectorDialog);// 创建自定义样式dialog
        progressDialog.setContentView(view);
        progressBar = (CircleProgressBar) view.findViewById(R.id.cpg_cguide_steps);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The size is changed after show(): a square half the window width, e.g. 540 by 540 on a
        // 1080-wide window, drawn at alpha 0.8.
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes(); // 获取dialog布局的params
        int dialogWidth = (int) (winWithd * 0.5);
        lp.width = dialogWidth;
        lp.height = dialogWidth; // 高度
        lp.alpha = 0.8f; // 透明度0-1f
        progressDialog.getWindow().setAttributes(lp);
    }

    /**
     * 封面上传完成后关闭dialog
     */
    public void closeUpingDialog() {
        // The "upload finished" toast appears only if the dialog is still showing and the server
        // accepted the cover, so a second close message or a refusal shows nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            if (commonResp != null && commonResp.isStatus()) {
                Utils.showToastReal(context, "封面上传完成", Toast.LENGTH_SHORT);
            }
        }
    }
}
