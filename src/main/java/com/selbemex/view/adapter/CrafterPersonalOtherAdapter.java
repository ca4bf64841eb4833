/*
 * Binds the rows of a ListView showing another user's profile. Each bean's class picks the row
 * kind: section titles, a navigation bar with counts, swipeable drafts, two-up course or favourite
 * tiles, fan/follow rows with a follow toggle, empty-state prompts and a load-more footer. getView
 * inflates each kind once and rebinds recycled views. Tapping a follow toggle sends a background
 * request through AsynFillData, and its result finds the toggle again by the user's uid tag, then
 * keeps or reverts it. At most one draft row stays slid open, tracked through onSlide, and
 * notifyDataSetChanged(int) sets which navigation tab is highlighted.
 */
package com.selbemex.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selbemex.ConstantValue;
import com.selbemex.app.CrafterApp;
import com.selbemex.engine.GuideContentEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.PersonalCollectInfo;
import com.selbemex.pbean.PersonalCourseInfo;
import com.selbemex.pbean.PersonalCourseTitle;
import com.selbemex.pbean.PersonalDoubleCollectInfo;
import com.selbemex.pbean.PersonalDoubleCourseInfo;
import com.selbemex.pbean.PersonalDraftCourseInfo;
import com.selbemex.pbean.PersonalFansFollowInfo;
import com.selbemex.pbean.PersonalHeadList;
import com.selbemex.pbean.PersonalListEmptyIfon;
import com.selbemex.pbean.PersonalListHeadInfo;
import com.selbemex.pbean.PersonalLoadMoreInfo;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityCourseRankingDetail;
import com.selbemex.view.ActivityCreateGuide;
import com.selbemex.view.ActivityPersonalOther;
import com.selbemex.view.base.BaseBean;
import com.selbemex.view.ui.MenuMeRelativeLayout;
import com.selbemex.view.ui.MenuMeRelativeLayoutNavi;
import com.selbemex.view.ui.SlideView;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the SlideView listener so that the draft rows created in getView report their slide
 * state back to this adapter.
 */
public class CrafterPersonalOtherAdapter extends BaseAdapter implements SlideView.OnSlideListener{

	/**
	 * Beans in display order. The list is stored as passed, so the caller's edits show up after a
	 * notifyDataSetChanged call.
	 */
	private ArrayList<BaseBean> mList;
	private Context mContext;
	private ListView mListView;
	/**
	 * Index of the selected navigation tab, handed to the navigation row on every bind. It changes
	 * only through notifyDataSetChanged(int).
	 */
	private int currentContentType=0;
	/**
	 * Marks the follow request so onPostExecute applies the follow-result handling. It is the only
	 * operation value passed in.
	 */
	private final int OPERATION_GUIDE_INTERACTION = 0;
	/**
	 * Task started by the latest follow click. It is handed to the progress dialog together with
	 * that request.
	 */
	private AsyncTask<String, Void, Boolean> runningTaskOne = null;
	/**
	 * Reused for every follow request and cleared on each click. The same map is passed to the
	 * task, which reads user_id from it again after completion.
	 */
	private HashMap<String, String> paramMap;
	private CommonResp attentResp;
	private boolean isAttentChecked;
	private ToggleButton tb_currentOperate;

	/**
	 * These values serve as ListView recycler type indexes, so they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private static final int TYPE_ITEM_COURSE_TITLE = 0;
	private static final int TYPE_ITEM_NAVIGATION = 1;
	private static final int TYPE_ITEM_DRAFT = 2;
	private static final int TYPE_ITEM_COURSE = 3;
	private static final int TYPE_ITEM_COLLECT = 4;
	private static final int TYPE_ITEM_FAN_FOLLOW = 5;
	private static final int TYPE_ITEM_LOAD_MORE = 6;
	private static final int TYPE_ITEM_EMPTY = 7;

	/**
	 * Draft row that last reported itself open, so that sliding another row can close it.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Created on first use and cleared before each analytics event.
	 */
	private HashMap<String, String> statisicsMap;
	/**
	 * Fan/follow bean whose toggle was clicked last. Its relation is updated when the server
	 * confirms the change.
	 */
	private PersonalFansFollowInfo currentOtherP;

	/**
	 * The ListView is kept so the result handler can find a toggle by tag. The context must be an
	 * Activity, and an ActivityPersonalOther for navigation rows, because getView casts it.
	 */
	public CrafterPersonalOtherAdapter(ListView mlistView,Context context, ArrayList<BaseBean> list) {
		this.mList = list;
		this.mContext = context;
		mListView = mlistView;
		paramMap=new HashMap<>();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Chooses the row kind from the bean's class in a fixed order. Any other bean class falls back
	 * to the title kind.
	 */
	public int getItemViewType(int position){
		int result;
		BaseBean bb = mList.get(position);
		if (bb instanceof PersonalCourseTitle) {
			result=TYPE_ITEM_COURSE_TITLE;
		}else if(bb instanceof PersonalHeadList){
			result=TYPE_ITEM_NAVIGATION;
		}else if(bb instanceof PersonalDraftCourseInfo){
			result=TYPE_ITEM_DRAFT;
		}else if (bb instanceof PersonalDoubleCourseInfo) {
			result=TYPE_ITEM_COURSE;
		}else if (bb instanceof PersonalDoubleCollectInfo) {
			result=TYPE_ITEM_COLLECT;
		}else if (bb instanceof PersonalFansFollowInfo) {
			result=TYPE_ITEM_FAN_FOLLOW;
		}else if (bb instanceof PersonalLoadMoreInfo) {
			result=TYPE_ITEM_LOAD_MORE;
		}else if (bb instanceof PersonalListEmptyIfon) {
			result=TYPE_ITEM_EMPTY;
		}else {
			result=TYPE_ITEM_COURSE_TITLE;
		}
		return result;
	}


	@Override
	public int getViewTypeCount() {
		// Eight, matching the TYPE_ITEM constants 0 to 7.
		return 8;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Stays null and is returned only when no branch below matches the row kind.
		View view = null;
		final BaseBean bb = mList.get(pos);
		int item_type=getItemViewType(pos);

		// The footer layout's root is a MenuMeRelativeLayout. Each bind reinitialises it and
		// applies the bean's load status.
		if (item_type==TYPE_ITEM_LOAD_MORE) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.crafter_personal_item_loadmore, null);
			}
			PersonalLoadMoreInfo plmi= (PersonalLoadMoreInfo) bb;
			((MenuMeRelativeLayout)convertView).initView();
			((MenuMeRelativeLayout)convertView).setLoadState(plmi.getStatus());
			return convertView;
		}
		if(item_type==TYPE_ITEM_COURSE_TITLE){
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.crafter_personal_item_course_title, null);
			}
			TextView title= (TextView) convertView.findViewById(R.id.tv_personal_title_name);
			PersonalCourseTitle pct= (PersonalCourseTitle) bb;
			title.setText(pct.getTitle());
			return convertView;
		}
		if(item_type==TYPE_ITEM_NAVIGATION){
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.crafter_personal_item_navigation, null);
			}
			MenuMeRelativeLayoutNavi funcItem= (MenuMeRelativeLayoutNavi) convertView;
			funcItem.initView();
			PersonalHeadList phl= (PersonalHeadList) bb;
			// Counts default to "0" when the head list has no entry for them.
			String minCourse="0";
			String minLike="0";
			String minfans="0";
			String minattents="0";
			// Header types 0 to 3 map to courses, likes, fans and follows, and other types are
			// ignored; with a repeated type the later entry wins. For example, entries (type 2,
			// "15") and (type 0, "3") produce ("3", "0", "15", "0").
			for(PersonalListHeadInfo item:phl.getPersonHeadList()){
				switch (item.getType()){
					case 0:
						minCourse=item.getCount();
						break;
					case 1:
						minLike=item.getCount();
						break;
					case 2:
						minfans=item.getCount();
						break;
					case 3:
						minattents=item.getCount();
						break;
					default:
						break;
				}
			}
			funcItem.upDateNaviData(minCourse,minLike,minfans,minattents);
			funcItem.setSelectPosition(currentContentType);
			// This cast is why the context must be an ActivityPersonalOther.
			funcItem.setOnMenusClickListener((ActivityPersonalOther)mContext);
			TextView tv_published_name= (TextView) convertView.findViewById(R.id.tv_published_name);
			TextView tv_like_name= (TextView) convertView.findViewById(R.id.tv_like_name);
			// Labels are set on every bind to the third-person wording used for another user's
			// profile.
			tv_published_name.setText("TA的教程");
			tv_like_name.setText("TA的喜欢");
			return convertView;
		}
		if(item_type==TYPE_ITEM_DRAFT){
			if (convertView == null) {
				// A new draft row wraps its inflated layout in a SlideView so it can be swiped,
				// with this adapter as the slide listener.
				View itemView = LayoutInflater.from(mContext).inflate(R.layout.crafter_personal_item_mydraft, null);

				SlideView slideView = new SlideView(mContext);
				slideView.setContentView(itemView);
				slideView.setOnSlideListener(this);
				convertView=slideView;
			}
			PersonalDraftCourseInfo pdci= (PersonalDraftCourseInfo) bb;
			// The bean keeps the recycled SlideView, and shrink() closes any open state left over
			// from the row that used this view before.
			bb.slideView = (SlideView) convertView;
			bb.slideView.shrink();

			SmartImageView siv_personal_draft = (SmartImageView) convertView.findViewById(R.id.siv_personal_draft);
			TextView tv_personal_draft_title = (TextView) convertView.findViewById(R.id.tv_personal_draft_title);
			TextView tv_personal_draft_date = (TextView) convertView.findViewById(R.id.tv_personal_draft_date);
			siv_personal_draft.setImageUrl(pdci.getHost_pic());
			tv_personal_draft_title.setText(pdci.getSubject());
			tv_personal_draft_date.setText(pdci.getAdd_time());
			return convertView;
		}
		if (item_type==TYPE_ITEM_EMPTY) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.crafter_personal_list_empty, null);
			}
			ImageView emptyImg= (ImageView) convertView.findViewById(R.id.img_personal_empty);
			TextView emptyText= (TextView) convertView.findViewById(R.id.tv_personal_empty);
			Button emptyBtn= (Button) convertView.findViewById(R.id.btn_personal_empty);
			final PersonalListEmptyIfon plei= (PersonalListEmptyIfon) bb;
			// A resource id of zero hides that part. INVISIBLE keeps its space, so the layout does
			// not shift.
			if(plei.getImgResId()==0){
				emptyImg.setVisibility(View.INVISIBLE);
			}else{
				emptyImg.setVisibility(View.VISIBLE);
				emptyImg.setImageResource(plei.getImgResId());
			}
			if(plei.getEmptyPromptTextResId()==0){
				emptyText.setVisibility(View.INVISIBLE);
			}else{
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(plei.getEmptyPromptTextResId());
			}
			if(plei.getEmptyBtnTextResId()==0){
				emptyBtn.setVisibility(View.INVISIBLE);
			}else{
				emptyBtn.setVisibility(View.VISIBLE);
				emptyBtn.setText(plei.getEmptyBtnTextResId());
				emptyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty type 0 opens guide creation and type 1 opens the monthly
						// hot-course ranking. Other types do nothing on click.
						if(plei.getEmptyType()==0){
							Intent intent = new Intent(mContext, ActivityCreateGuide.class);
							ActivityHandover.startActivity((Activity)mContext, intent);
						}else if(1==plei.getEmptyType()){
							Intent intent = new Intent(mContext, ActivityCourseRankingDetail.class);
							intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.api.example/index.php?m=Mob_data&a=tophot&id=m");
							intent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", mContext.getString(R.string.ranking_hot_course_month));
							ActivityHandover.startActivity((Activity)mContext, intent);
						}
					}
				});
			}
			return convertView;
		}
		// Course and favourite rows share one layout and holder, each showing two tiles side by
		// side.
		if(item_type==TYPE_ITEM_COLLECT||item_type==TYPE_ITEM_COURSE){
			final CrafterPersonalOtherAdapter.ViewHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.crafter_personal_item_otherlike, null);
				// 设置显示宽高
				int w = (((CrafterApp)mContext.getApplicationContext()).winWidth - DensityUtil.dip2px(mContext,34)) / 2;
				mHolder = new CrafterPersonalOtherAdapter.ViewHolder();
				mHolder.rl_personal_otherlike_left = (RelativeLayout) convertView.findViewById(R.id.rl_personal_otherlike_left);
				mHolder.rl_personal_otherlike_left.setLayoutParams(new LinearLayout.LayoutParams(w, w));
				mHolder.course_icon = (SmartImageView) convertView.findViewById(R.id.siv_personal_otherlike_left);
				mHolder.course_title = (TextView) convertView.findViewById(R.id.tv_personal_otherlike_coursetitle_left);
				mHolder.course_author = (TextView) convertView.findViewById(R.id.tv_personal_otherlike_courseauthor_left);
				mHolder.rl_personal_otherlike_right = (RelativeLayout) convertView.findViewById(R.id.rl_personal_otherlike_right);
				mHolder.rl_personal_otherlike_right.setLayoutParams(new LinearLayout.LayoutParams(w, w));
				mHolder.course_icon1 = (SmartImageView) convertView.findViewById(R.id.siv_personal_otherlike_right);
				mHolder.course_title1 = (TextView) convertView.findViewById(R.id.tv_personal_otherlike_coursetitle_right);
				mHolder.course_author1 = (TextView) convertView.findViewById(R.id.tv_personal_otherlike_courseauthor_right);
				convertView.setTag(mHolder);
			}else {
				mHolder = (CrafterPersonalOtherAdapter.ViewHolder)convertView.getTag();
			}
			if(item_type==TYPE_ITEM_COURSE){
				// The left item is dereferenced without a check. The right item may be null when
				// the list ends on an odd item.
				final PersonalCourseInfo pci = ((PersonalDoubleCourseInfo)bb).getPersonalCourseInfo1();
				final PersonalCourseInfo pci1 =((PersonalDoubleCourseInfo)bb).getPersonalCourseInfo2();
				mHolder.course_icon.setImageUrl(pci.getHost_pic());
				mHolder.course_title.setText(pci.getSubject());
				// An empty name clears the author text, so a recycled row never keeps the previous
				// author. Otherwise the name is prefixed with "by ".
				if(TextUtils.isEmpty(pci.getUser_name())){
					mHolder.course_author.setText("");
				}else{
					mHolder.course_author.setText("by "+pci.getUser_name());
				}
				mHolder.course_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OpenGuideTools.openGuide((Activity) mContext,pci.getHand_id());
					}
				});
				// A missing right item makes its tile INVISIBLE rather than GONE, so the left tile
				// keeps its width and position.
				if(pci1!=null){
					mHolder.rl_personal_otherlike_right.setVisibility(View.VISIBLE);
					mHolder.course_icon1.setImageUrl(pci1.getHost_pic());
					mHolder.course_title1.setText(pci1.getSubject());
					if(TextUtils.isEmpty(pci1.getUser_name())){
						mHolder.course_author1.setText("");
					}else{
						mHolder.course_author1.setText("by "+pci1.getUser_name());
					}
					mHolder.course_icon1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OpenGuideTools.openGuide((Activity) mContext,pci1.getHand_id());
						}
					});
				}else{
					mHolder.rl_personal_otherlike_right.setVisibility(View.INVISIBLE);
				}
			}
			// Same binding as the course branch, using PersonalCollectInfo beans.
			if(item_type==TYPE_ITEM_COLLECT){
				final PersonalCollectInfo pci =((PersonalDoubleCollectInfo)bb).getPersonalCollectInfo1();
				final PersonalCollectInfo pci1 =((PersonalDoubleCollectInfo)bb).getPersonalCollectInfo2();
				mHolder.course_icon.setImageUrl(pci.getHost_pic());
				mHolder.course_title.setText(pci.getSubject());
				if(TextUtils.isEmpty(pci.getUser_name())){
					mHolder.course_author.setText("");
				}else{
					mHolder.course_author.setText("by "+pci.getUser_name());
				}
				mHolder.course_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OpenGuideTools.openGuide((Activity) mContext,pci.getHand_id());
					}
				});
				if(pci1!=null){
					mHolder.rl_personal_otherlike_right.setVisibility(View.VISIBLE);
					mHolder.course_icon1.setImageUrl(pci1.getHost_pic());
					mHolder.course_title1.setText(pci1.getSubject());
					if(TextUtils.isEmpty(pci1.getUser_name())){
						mHolder.course_author1.setText("");
					}else{
						mHolder.course_author1.setText("by "+pci1.getUser_name());
					}
					mHolder.course_icon1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OpenGuideTools.openGuide((Activity) mContext,pci1.getHand_id());
						}
					});
				}else{
					mHolder.rl_personal_otherlike_right.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
		if(item_type==TYPE_ITEM_FAN_FOLLOW){
			CrafterPersonalOtherAdapter.ViewHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.crafter_personal_item_user, null);
				// Width is match parent (-1), and the row height is one eighth of the device
				// height.
				convertView.findViewById(R.id.rl_personal_fans).setLayoutParams(new LinearLayout.LayoutParams(-1, ConstantValue.DeviceInfo.DEVICE_HEIGHT/8));
				mHolder = new CrafterPersonalOtherAdapter.ViewHolder();
				mHolder.course_icon = (SmartImageView) convertView.findViewById(R.id.siv_personal_user);
				mHolder.course_author = (TextView) convertView.findViewById(R.id.tv_personal_user_info);
				mHolder.tb_attent = (ToggleButton) convertView.findViewById(R.id.tb_personal_user_attent);
				convertView.setTag(mHolder);
			}  else {
				mHolder = (CrafterPersonalOtherAdapter.ViewHolder)convertView.getTag();
				// On reuse, the previous item's listeners and uid tag are removed first, so the
				// setChecked call below does not fire handlers bound to another user.
				mHolder.tb_attent.setOnClickListener(null);
				mHolder.tb_attent.setOnCheckedChangeListener(null);
				mHolder.tb_attent.setTag(null);
			}
			final PersonalFansFollowInfo personalOther = (PersonalFansFollowInfo) bb;
			mHolder.course_icon.setImageUrl(personalOther.getFace_pic());
			if(TextUtils.isEmpty(personalOther.getUname())){
				mHolder.course_author.setText("");
			}else{
				mHolder.course_author.setText(personalOther.getUname());
			}
			final ToggleButton currentTB=mHolder.tb_attent;
			// The uid tag lets onPostExecute find this toggle with findViewWithTag once the
			// request finishes, if the row is still on screen.
			mHolder.tb_attent.setTag(personalOther.getUid());
			mHolder.tb_attent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No request is sent when there is no network.
					if(NetUtil.cheackNet(mContext)){
						currentOtherP=personalOther;
						paramMap.clear();
						// ToggleButton flips its checked state before onClick runs, so isChecked
						// is the requested state: checked sends act "1" and unchecked sends act
						// "-1".
						if(currentTB.isChecked()){
							paramMap.put("user_id", personalOther.getUid());
							paramMap.put("act", "1");
							AsynFillData(OPERATION_GUIDE_INTERACTION, "http://www.api.example/index.php?m=Mob_course&a=add_guan", paramMap);
							PromptManager.showProgressDialog(mContext, "关注\""+personalOther.getUname()+"\"", runningTaskOne);
						}else {
							paramMap.put("user_id", personalOther.getUid());
							paramMap.put("act", "-1");
							AsynFillData(OPERATION_GUIDE_INTERACTION, "http://www.api.example/index.php?m=Mob_course&a=add_guan", paramMap);
							PromptManager.showProgressDialog(mContext, "取消关注\""+personalOther.getUname()+"\"", runningTaskOne);
						}
					}
				}
			});
			// Keeps the background drawable in step with the checked state, whether the change
			// comes from binding, a tap or a revert.
			mHolder.tb_attent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					currentTB.setChecked(isChecked);
					currentTB.setBackgroundResource(isChecked?R.drawable.attention_yes_list:R.drawable.attention_no_list);
				}
			});
			// Set after the listeners are attached so the drawable matches the bean's relation.
			// Only "follow" counts as followed.
			mHolder.tb_attent.setChecked("follow".equals(personalOther.getRelation()));
			return convertView;
		}
		return view;
	}

	/**
	 * Shared holder. Two-up rows fill the tile fields, and fan rows use course_icon, course_author
	 * and tb_attent.
	 */
	class ViewHolder {
		SmartImageView course_icon;
		TextView course_title;
		TextView course_author;
		TextView course_date_content;

		SmartImageView course_icon1;
		TextView course_title1;
		TextView course_author1;
		RelativeLayout rl_personal_otherlike_left;
		RelativeLayout rl_personal_otherlike_right;
		ToggleButton tb_attent;
	}

	/**
	 * Any slide closes the previously open row if it is a different one. Only status 2 is
	 * remembered as the new open row.
	 */
	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	public int getContentType() {
		return this.currentContentType;
	}
	
	/**
	 * Stores the tab index before redrawing so the navigation row picks up the new selection.
	 */
	public void notifyDataSetChanged(int contentType){
		this.currentContentType=contentType;
		notifyDataSetChanged();
	}

	/**
	 * The request runs in doInBackground off the UI thread, and onPostExecute handles the result
	 * on the UI thread.
	 */
	private void AsynFillData(final int operateType,final String url, final HashMap<String, String> paramMap) {

		runningTaskOne = new AsyncTask<String, Void, Boolean>() {
			private GuideContentEngine guideContentEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				// The engine is kept in a field so onPostExecute can call attentGuide on the same
				// instance that made the request.
				guideContentEngine = BeanFactory.getImpl(GuideContentEngine.class);
				return guideContentEngine.interactGuide(url, paramMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (operateType == OPERATION_GUIDE_INTERACTION) {
					if (result) {
						// A null response is handled like a network failure: the toggle is
						// reverted and a toast is shown.
						attentResp = guideContentEngine.attentGuide();
						// If the row with this uid is no longer in the ListView, the lookup
						// returns null and only the dialog is closed.
						tb_currentOperate = (ToggleButton) mListView.findViewWithTag(paramMap.get("user_id"));
						if (null != tb_currentOperate) {
							// The toggle still holds the requested state, so failure paths flip it
							// back and success keeps it.
							isAttentChecked = tb_currentOperate.isChecked();
							if (attentResp == null) {
								Utils.showToastReal(mContext, mContext.getString(R.string.net_not_good),0);
								tb_currentOperate.setChecked(!isAttentChecked);
							} else {
								if (attentResp.isStatus()) {
									String toastStr="成功";
									if(isAttentChecked){
										toastStr="关注"+toastStr;
									}else{
										toastStr="取消" + toastStr;
									}
									Utils.showToastReal(mContext,toastStr,0);
									// Updating the bean keeps the new relation when the row is
									// bound again.
									currentOtherP.setRelation(isAttentChecked?"follow":"no");
									if(statisicsMap==null){
										statisicsMap =new HashMap<>();
									}else{
										statisicsMap.clear();
									}
									statisicsMap.put("attent_user_id", currentOtherP.getUid());
									MobclickAgent.onEvent(mContext,"FollowMemberClickCount", statisicsMap);
								} else {
									// The not-logged-in message also opens the login screen before
									// the toggle is reverted.
									if ("未登录".equals(attentResp.getMsg())) {
										Login.gotoLogin((Activity) (mContext), true);
									}
									tb_currentOperate.setChecked(isAttentChecked ? false :true);
									Utils.showToastReal(mContext, attentResp.getMsg(),0);
								}
							}
						}
					} else {
						// The request itself failed, so the toggle is reverted if it can still be
						// found and a network toast is shown.
						tb_currentOperate = (ToggleButton) mListView.findViewWithTag(paramMap.get("user_id"));
						if(null != tb_currentOperate){
							isAttentChecked = tb_currentOperate.isChecked();
							tb_currentOperate.setChecked(isAttentChecked ? false: true);
						}
						Utils.showToastReal(mContext, mContext.getString(R.string.net_not_good),0);
					}
				}
				// The progress dialog is closed on every result path.
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}
		};
		runningTaskOne.execute(url);
	}
}
