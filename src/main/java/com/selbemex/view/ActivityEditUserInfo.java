/*
 * Shows the signed-in user's profile (avatar, nickname, signature, region, gender, account email)
 * from the shared GloableParams.userSimpleInfo object and lets each field be edited. Nickname,
 * signature, gender and region open sub-screens for a result, and onActivityResult writes the
 * returned values into the shared user object and the labels, then broadcasts the change. The
 * avatar goes from a popup, through the album or the camera, to a crop and an upload in an
 * AsyncTask, whose outcome reaches the UI as messages to myHandler. The region is saved to the
 * server through MyHttpTask, and stopTask cancels whichever of the two background tasks is still
 * held.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selbemex.GloableParams;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.RegionItem;
import com.selbemex.pbean.User;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.BroadcastUtils;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.ImageUploader;
import com.selbemex.util.LogUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.io.File;
import java.util.HashMap;

/**
 * 修改用户信息界面
 */
public class ActivityEditUserInfo extends BaseActivity {
	/*************界面控件*****************/
	private RelativeLayout rl_header,rl_nickName,rl_address,rl_gender;
	private TextView tv_userGender,tv_userAddress,tv_userinfo_account;
	private TextView tv_userName,tv_userSignature;
	private SmartImageView siv_userHeader;
	private RelativeLayout rl_signature;

	private ImageView iv_back;
	private ImageView iv_next;
	private TextView top_title;
	/*************其它params******************/
	private Intent intent;
	/**
	 * Built on the first call to showPopWindow and reused for every later call.
	 */
	private PopupWindow mPopupWindow;
	private Context mContext;
	private static String TAG = "ActivityEditUserInfo";
	private boolean isGuidance;//是否是引导界面过来的。若是引导界面过来的，有下一步按钮，若否，则没有下一步按钮，只有返回按钮；
	/**
	 * Display text built in the region branch of onActivityResult; onPostExecute in AsynFillData
	 * copies it into the user object and the label only once the server confirms the save.
	 */
	private String region;
	/**
	 * Held so stopTask can cancel a region save that is still running.
	 */
	private BaseActivity.MyHttpTask<String, Boolean> runningTask;

	private final int REQUEST_CODE_NICKNAME = 0;//用户昵称
	private final int REQUEST_CODE_BRIEF = 1;//用户简介
	private final int REQUEST_CODE_HEADER = 2;//用户头像
	private final int REQUEST_CODE_GENDER = 3;//用户性别
	private static final String TEMP_FILE = "tempFile";	// 头像临时文件名	
	/**
	 * One file is shared by the camera output, the album output, the crop input and output, and
	 * the upload source. onActivityResult checks that it exists before it crops or uploads.
	 */
	public File sdcardTempFile = null;	//存放临时图片的文件
	/**
	 * These request codes differ from 0 to 3 and from 101, so the single switch in
	 * onActivityResult can tell every launch apart.
	 */
	private final int IMAGE_CAMERA = 1001, IMAGE_ALBUM = 1002, IMAGE_CROP = 1003;	
	/**
	 * Values of Message.what that the upload listener posts and myHandler handles.
	 */
	private final int HEADER_UPLOAD_SUCCESS = 1004;//头像上传成功
	private final int HEADER_UPLOAD_FIAL = 1005;//头像上传失败
	private AsyncTask<Void, Void, Void> uploadHeaderTask = null;
	
	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_userinfo);
	}

	@Override
	protected void initData() {
		// Fills the labels from the shared user object, so the views looked up in initView must
		// already be set.
		siv_userHeader.setImageUrl(GloableParams.userSimpleInfo.getFace_pic(),ImageLoaderUtil.getCircleHeaderOption(100));
		tv_userName.setText(GloableParams.userSimpleInfo.getUsername());
		// An empty description leaves the label with its layout text.
		if (!TextUtils.isEmpty(GloableParams.userSimpleInfo.getDes())) {
			tv_userSignature.setText(GloableParams.userSimpleInfo.getDes());
		}		
		tv_userAddress.setText(GloableParams.userSimpleInfo.getRegion_name());
		tv_userinfo_account.setText(GloableParams.userSimpleInfo.getEmail());
		if (GloableParams.userSimpleInfo != null) {
			// Gender is stored as text. "0" shows female and "1" shows male, and any other number
			// leaves the label as laid out.
			if(GloableParams.userSimpleInfo.getGender() != null && !"".equals(GloableParams.userSimpleInfo.getGender())){
				switch(Integer.parseInt(GloableParams.userSimpleInfo.getGender())){
				case 0:
					tv_userGender.setText(R.string.gender_female);
					break;
				case 1:
					tv_userGender.setText(R.string.gender_male);
					break;
				default:
					break;
				}				
			}
		}
		// The fixed name in the image loader's cache directory means each new photo overwrites the
		// previous one at the same path.
		sdcardTempFile = new File(StorageUtils.getCacheDirectory(this), TEMP_FILE);
		mContext = this;
	}

	@Override
	protected void initTitleView() {
		// Both top buttons are looked up in either branch because setListener attaches a click
		// handler to both. From the guide, only the next arrow shows; otherwise only the back
		// arrow shows.
		isGuidance = getIntent().getBooleanExtra("isGuidance", false);
		if (isGuidance) {
			iv_back = (ImageView) findViewById(R.id.top_image_left);
			iv_back.setVisibility(View.INVISIBLE);
			iv_next = (ImageView) findViewById(R.id.top_image_right);
			iv_next.setVisibility(View.VISIBLE);
			iv_next.setImageResource(R.drawable.crafter_nextarrow_selector);
		} else {
			iv_next = (ImageView) findViewById(R.id.top_image_right);
			iv_next.setVisibility(View.INVISIBLE);
			iv_back = (ImageView) findViewById(R.id.top_image_left);
			iv_back.setVisibility(View.VISIBLE);
		}
		top_title = (TextView) findViewById(R.id.tv_top_common_title);
		top_title.setText(R.string.personal_information);
	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.top_image_left);
		rl_header = (RelativeLayout) findViewById(R.id.rl_userinfo_header);
		siv_userHeader = (SmartImageView) rl_header.findViewById(R.id.siv_userinfo_header);
		rl_nickName = (RelativeLayout) findViewById(R.id.rl_userinfo_nickname);
		tv_userName = (TextView) rl_nickName.findViewById(R.id.tv_userinfo_nickname);
		rl_address = (RelativeLayout) findViewById(R.id.rl_userinfo_area);
		tv_userAddress = (TextView) rl_address.findViewById(R.id.tv_userinfo_area);
		rl_signature = (RelativeLayout) findViewById(R.id.rl_userinfo_signature);
		tv_userSignature = (TextView) rl_signature.findViewById(R.id.tv_userinfo_personalized_signature);
		rl_gender = (RelativeLayout) findViewById(R.id.rl_userinfo_gender);
		tv_userGender = (TextView) rl_gender.findViewById(R.id.tv_userinfo_gender);
		tv_userinfo_account = (TextView) findViewById(R.id.tv_userinfo_account);
	}

	@Override
	protected void layout() {
	
	}

	@Override
	protected void setListener() {
		// iv_next is assigned only in initTitleView, so that must run before this.
		iv_back.setOnClickListener(this);
		rl_header.setOnClickListener(this);
		rl_nickName.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_gender.setOnClickListener(this);
		rl_signature.setOnClickListener(this);
		iv_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_image_left:
				finish();
				break;
            // Next closes the screen only when the nickname label holds non-blank text. For
            // example, a label of "  " trims to "" and shows a toast instead.
            case R.id.top_image_right:
                String userNickName = tv_userName.getText().toString().trim();
                if(userNickName==null||"".equals(userNickName)){
                    Utils.showToastReal(context, "必须填写昵称",0);
                }else{
                    finish();
                }
                break;
			case R.id.rl_userinfo_header:
				showPopWindow();
				break;
			case R.id.rl_userinfo_nickname:
				intent = new Intent(context,ActivityEditUNickName.class);
				intent.putExtra("username", GloableParams.userSimpleInfo.getUsername());
				ActivityHandover.startActivityForResult(this, intent, REQUEST_CODE_NICKNAME);
				break;
			case R.id.rl_userinfo_gender:
				intent = new Intent(context,ActivitySettingEditGender.class);
				// The current gender, when one is set, is passed as an int.
				String currentGender = GloableParams.userSimpleInfo.getGender();
				if (!TextUtils.isEmpty(currentGender)) {
					intent.putExtra("gender", Integer.parseInt(currentGender));
				}
				ActivityHandover.startActivityForResult(this, intent, REQUEST_CODE_GENDER);
				break;
			case R.id.rl_userinfo_area:
				intent = new Intent(context,ActivitySettingRegionCountry.class);
				// The literal 101 is matched by the region branch in onActivityResult.
				ActivityHandover.startActivityForResult(this, intent, 101);
				break;
			case R.id.rl_userinfo_signature:
				intent = new Intent(context,ActivityEditUSignature.class);
				// The key is spelled "signatrue", and the result branch reads the same spelling
				// back.
				intent.putExtra("signatrue", GloableParams.userSimpleInfo.getDes());
				ActivityHandover.startActivityForResult(this, intent, REQUEST_CODE_BRIEF);
				break;
			default:
				break;
		}
	}

	@Override
	protected void stopTask() {
		// Each task is cancelled with interruption and its reference cleared, so a second call
		// does nothing.
		if(uploadHeaderTask!=null){
			uploadHeaderTask.cancel(true);
			uploadHeaderTask = null;
		}
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are applied; a cancelled sub-screen or camera leaves every field
		// unchanged. The super call still runs in every case.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case REQUEST_CODE_NICKNAME:
					// The new nickname updates the label and the shared user object, then a
					// broadcast goes out; no request is sent from here.
					String name = data.getStringExtra("username");
					tv_userName.setText(name);
					GloableParams.userSimpleInfo.setUsername(name);
					BroadcastUtils.sendUpdateUserInfoBroad(context, GloableParams.userSimpleInfo);
					break;
				case REQUEST_CODE_BRIEF:
					String signature = data.getStringExtra("signatrue");
					GloableParams.userSimpleInfo.setDes(signature);
					// An empty signature is still stored, but the label shows the "未填写"
					// placeholder.
					if(!TextUtils.isEmpty(signature)){
						tv_userSignature.setText(signature);
					}else{
						tv_userSignature.setText("未填写");
					}
						BroadcastUtils.sendUpdateUserInfoBroad(context, GloableParams.userSimpleInfo);
					break;
				case REQUEST_CODE_GENDER:
					// Without this check a missing extra would read as the default 0 and set the
					// gender to female.
					if (!data.hasExtra("gender")) {
						break;
					}
					int gender = data.getIntExtra("gender", 0);
					// The int is stored back as text, for example 1 becomes "1". A value other
					// than 0 or 1 is stored, but the label is not changed.
					GloableParams.userSimpleInfo.setGender(gender+"");
					if(gender==0){
						tv_userGender.setText(R.string.gender_female);
					}else if(gender==1){
						tv_userGender.setText(R.string.gender_male);							
					}
					BroadcastUtils.sendUpdateUserInfoBroad(context, GloableParams.userSimpleInfo);
					break;
				case 101:
					RegionItem country = (RegionItem) data.getSerializableExtra("country");
					RegionItem province = (RegionItem) data.getSerializableExtra("province");
					RegionItem city = (RegionItem) data.getSerializableExtra("city");
					String region_id;
					// Country id 480 drops the country name. Province P with city C gives "P C"
					// and C's id, and province P alone gives "P" and P's id. Any other country A
					// keeps its name: A with P gives "AP" without a space, A alone gives "A", and
					// A, P, C gives "A P C" with C's id.
					if (Integer.parseInt(country.getRegion_id()) == 480) {
						if (city == null && province != null) {
							region = province.getRegion_name();
							region_id = province.getRegion_id();
						} else {
							region = province.getRegion_name() + " " + city.getRegion_name();
							region_id = city.getRegion_id();
						}
					} else {
						if (city == null && province != null) {
							region = country.getRegion_name() + province.getRegion_name();
							region_id = province.getRegion_id();
						} else {
							if (province == null) {
								region = country.getRegion_name();
								region_id = country.getRegion_id();
							} else {
								region = country.getRegion_name() + " " + province.getRegion_name() + " "+ city.getRegion_name();
								region_id = city.getRegion_id();
							}
						}
					}
					// The chosen id and display text are posted. The label changes only in
					// AsynFillData once the server accepts them.
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("region_id", region_id);
					paramMap.put("region_name", region);
					AsynFillData("http://www.craftsite.example/index.php?m=Mob_member&a=saveregion",paramMap);
					break;
					// 拍照返回
				case IMAGE_CAMERA:
					// The camera writes its picture into the temp file and returns no image data,
					// so the file's existence is the sign that a photo was taken before it is
					// cropped.
					if (sdcardTempFile.exists()) {
						cropPhoto();
					}
					break;
					// 从相册选择或裁剪返回后上传头像
				case IMAGE_ALBUM:
				// Both the album pick, which asks for cropping, and the separate crop write into
				// the temp file, so both lead straight to the upload. The progress dialog shown
				// here is closed by myHandler on both success and failure.
				case IMAGE_CROP:
					if (sdcardTempFile.exists()) {
						PromptManager.showProgressDialog(mContext,"正在上传头像...", null);
						AsynUpSingle(sdcardTempFile.getAbsolutePath(),"http://www.craftsite.example/index.php?m=Mob_member&a=upload");
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 异步线程上传单张图片
	 */
	private void AsynUpSingle(final String imagePath,final String url){
		// The listener callbacks touch no views. They only post HEADER_UPLOAD_SUCCESS, with the
		// server message as obj, or HEADER_UPLOAD_FIAL to myHandler, and the UI is updated there.
		uploadHeaderTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ImageUploader imageUploader = ImageUploader.getInstance();
				imageUploader.uploadUserHeader(imagePath, url, new ImageUploader.UploadListener() {
					@Override
					public void onUploadError(String imgPath, int index) {
						myHandler.sendEmptyMessage(HEADER_UPLOAD_FIAL);
					}
					
					@Override
					public void onUpadteProgress(double rate) {
						
					}
					
					@Override
					public int onUploadResult(String result, int index) {
						LogUtil.i(TAG, "上传图片得到服务器响应"+result);
						// A success message is posted only when the response parses and its status
						// is true; any other reply, a missing one included, posts HEADER_UPLOAD_FIAL.
						CommonResp resp = JSON.parseObject(result, CommonResp.class);
						// A reply that parses to null, or whose status is false, counts as a
						// failure.
						if (null != resp && resp.isStatus()) {	
								ImageLoaderUtil.deleteImage(GloableParams.userSimpleInfo.getFace_pic(), context);
								Message message = myHandler.obtainMessage();
								message.what = HEADER_UPLOAD_SUCCESS;
								message.obj = resp.getMsg();
								myHandler.sendMessage(message);
								LogUtil.i(TAG, "上传图片得到服务器响应发送handler消息"+result);
							} else {
								myHandler.sendEmptyMessage(HEADER_UPLOAD_FIAL);
							}
						return 0;
					}
					
					@Override
					public void onCompleted(int completeNum) {
						
					}
				});
				return null;
			}
		};
		uploadHeaderTask.execute();
	}
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds the
	 * activity, the main thread, and handleMessage can update views.
	 */
	private Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case HEADER_UPLOAD_SUCCESS:
					PromptManager.closeProgressDialog();
					User user = GloableParams.userSimpleInfo;
					if(user!=null){	
						ImageLoaderUtil.deleteImage("file://"+sdcardTempFile.getAbsolutePath(), context);
						BroadcastUtils.sendUpdateUserInfoBroad(context, user);
						//更新头像
						siv_userHeader.setImageUrl("file://"+sdcardTempFile.getAbsolutePath(), ImageLoaderUtil.getCircleHeaderOption(100));
						Utils.showToastReal(mContext, (String)msg.obj, 0);
					}
					break;
				case HEADER_UPLOAD_FIAL:
					PromptManager.closeProgressDialog();
					Utils.showToastReal(context, "出错了亲~", 0);
					LogUtil.i(TAG, "发生了错误");
					break;
			}
		}
		
	};
	
	/**
	 * The popup is as wide as winWidth and half as tall, so a winWidth of 720 gives 720 by 360.
	 * The empty background drawable is what lets outside touches dismiss it. top_title only
	 * supplies the window token, and Gravity.BOTTOM places the popup at the foot of the screen.
	 */
	public void showPopWindow(){
		if(mPopupWindow==null){
			View popupView = LayoutInflater.from(context).inflate(R.layout.crafter_cguide_steps_selectdialog, null);
			//加载popwindowview
			mPopupWindow = new PopupWindow(popupView,winWidth,winWidth*1/2,true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
			mPopupWindow.setAnimationStyle(R.style.crafter_cguide_pop);
			popupView.setFocusableInTouchMode(true);
			Button bt_gallery = (Button) popupView.findViewById(R.id.bt_cguide_gallery);
			Button bt_camera = (Button) popupView.findViewById(R.id.bt_cguide_camera);
			Button bt_cancle = (Button) popupView.findViewById(R.id.bt_cguide_cancle);
			// Each choice dismisses the popup before it launches the picker, so the popup is gone
			// when the result returns.
			bt_gallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mPopupWindow.isShowing()){
						mPopupWindow.dismiss();
					}
					//执行点击相册操作
					getPhotoFromLocalAlbum();
				}
			});
			bt_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mPopupWindow.isShowing()){
						mPopupWindow.dismiss();
					}
					//执行点击拍照操作
					getPhotoFromCamera();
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
		mPopupWindow.showAtLocation(top_title, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 从相册取
	 */
	public void getPhotoFromLocalAlbum() {
		// Picks an image and asks the picker to crop it square to 320 by 320 into the temp file.
		// Its result takes the IMAGE_ALBUM branch, which uploads with no separate crop step.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		intent.putExtra("crop", "true");	// 发送裁剪信号
		intent.putExtra("aspectX", 1); 		// X方向上的比例
		intent.putExtra("aspectY", 1);		// Y方向上的比例
		intent.putExtra("outputX", 320);	// 裁剪区的宽
		intent.putExtra("outputY", 320);
		startActivityForResult(intent, IMAGE_ALBUM);
	}
	
	/**
	 * 打开摄像头拍照
	 */
	public void getPhotoFromCamera() {
	
		// The full-size photo goes into the temp file. The IMAGE_CAMERA result then starts
		// cropPhoto.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		startActivityForResult(intent, IMAGE_CAMERA);
	}
	
	private void cropPhoto() {
		// Reads the temp file and writes the 320 by 320 square crop back to the same file through
		// the "output" extra. IMAGE_CROP then uploads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(sdcardTempFile), "image/*");

		intent.putExtra("crop", "true");	// 发送裁剪信号
		intent.putExtra("aspectX", 1); 		// X方向上的比例
		intent.putExtra("aspectY", 1);		// Y方向上的比例
		intent.putExtra("outputX", 320);	// 裁剪区的宽
		intent.putExtra("outputY", 320);
		intent.putExtra("output", Uri.fromFile(sdcardTempFile));

		startActivityForResult(intent, IMAGE_CROP);
	}
	
	// 提交地区修改
	private void AsynFillData(final String url, final HashMap<String, String> paramMap) {
		// The engine is kept in a field so onPostExecute reads the parsed reply from the same
		// instance that made the request in doInBackground.
		runningTask = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;
			
			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				return userEngine.requestUser(url, paramMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					CommonResp resp = userEngine.getUserInfoUpdateResp();
					if (null != resp) {
						// The region is applied and broadcast only when the status is true. The
						// server's message is shown either way, and a missing reply or a failed
						// request shows "修改失败".
						if (resp.isStatus()) {
							GloableParams.userSimpleInfo.setRegion_name(region);
							tv_userAddress.setText(region);
							BroadcastUtils.sendUpdateUserInfoBroad(context, GloableParams.userSimpleInfo);
						}
						Utils.showToastReal(ActivityEditUserInfo.this, resp.getMsg(), 1);
					} else {
						// 提交失败
						Utils.showToastReal(ActivityEditUserInfo.this, "修改失败", 1);
					}
				} else {
					// 请求失败
					Utils.showToastReal(ActivityEditUserInfo.this, "修改失败", 1);
				}
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(url);
	}
}
