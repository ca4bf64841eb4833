/*
 * Shows one guide as a horizontal gallery of pages: a cover, one page per step, an optional tips
 * page, and a last page with the author, the follow, like, collect and share buttons, and the
 * comments. The guide is either parsed from JSON passed in the intent or fetched by a background
 * task started in initData. Both loading routes post LOAD_SUCCESS or LOAD_FALI to mHandler, which
 * fills the tools, material, step and comment lists, sets the page count and attaches the adapter.
 * The adapter, the gallery listeners and onClick all read that shared state, so they only work
 * once the message has been handled. Follow, like and collect go from onClick through interact to
 * AsynInteract, and stopTask cancels either background task.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selbemex.GloableParams;
import com.selbemex.engine.GuideContentEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.GuideContent;
import com.selbemex.pbean.GuideContentComment;
import com.selbemex.pbean.GuideContentStep;
import com.selbemex.pbean.GuideContentTools;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideViewTools;
import com.selbemex.util.ShareUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SlideOnePageGallery;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityGuideContent extends BaseActivity {
    private static final String TAG = "ActivityGuideContent";	
    /**
     * Message codes sent to mHandler; no other codes are handled.
     */
    private static final int LOAD_SUCCESS = 0;	
    private static final int LOAD_FALI = 3;
    /**
     * The cover, last and tips pages each exist once: the adapter inflates each the first time it
     * is needed and refills the same view on every later getView call.
     */
    private View mFirstView = null;
    private View mLastView = null;
    private View mTipsView = null;
    private View mBottomStep = null;
    private TextView mStepText = null;
    private SlideOnePageGallery mGallery = null;
    /**
     * Width in pixels of step pages and the last page, set in initData; the cover and tips pages
     * use mFirstViewWidth instead.
     */
    private int mGalleryItemWidth = 0;
    private int mFirstViewWidth = 0;
    private final int mGallerySpacing = 15;
    /**
     * Number of gallery pages: the step count plus 2, or plus 3 when the guide has tips, set in
     * mHandler; 0 until then.
     */
    private int mGalleryCount = 0;
    /**
     * Set by the local parse or by the finished request; it stays null when there is no network or
     * the parse returns nothing.
     */
    private GuideContent guideInfo;
    /**
     * These four lists are null until mHandler handles a guide whose status is true; only
     * jump2Material checks for null, since the adapter and the listeners that read them are
     * attached only from that point.
     */
    private ArrayList<GuideContentTools> toolsInfo; // 工具信息
    private ArrayList<GuideContentTools> materialInfo; // 材料信息
    private ArrayList<GuideContentStep> stepsInfo; // 步骤信息
    private ArrayList<GuideContentComment> commentsInfo; // 评论信息
    /**
     * Extra keys read by ActivityGuideMaterial; each name key carries a String array and each num
     * key a String array of the same length.
     */
    public static final String ACTION_TOOLS_NAME = "com.selbemex.view.ActivityGuideContent2.ACTION_TOOLS_NAME";
    public static final String ACTION_TOOLS_NUM = "com.selbemex.view.ActivityGuideContent2.ACTION_TOOLS_NUM";
    public static final String ACTION_MATERIAL_NAME = "com.selbemex.view.ActivityGuideContent2.ACTION_MATERIAL_NAME";
    public static final String ACTION_MATERIAL_NUM = "com.selbemex.view.ActivityGuideContent2.ACTION_MATERIAL_NUM";
    private static final int REQUEST_TABLOID = 1; // 步骤总览
    /**
     * Equals stepsInfo.size() once loaded; gallery positions 1 to stepNum are step pages.
     */
    private int stepNum; // 步骤数目
    private boolean mHasTips = false; // 教程中是否有提示语义
    /**
     * Held so that stopTask can cancel them; each AsynInteract call replaces mInteractTask, so
     * only the latest follow, like or collect can be cancelled.
     */
    private MyHttpTask<String, Boolean> mGetDetailTask=null;
    private MyHttpTask<String, Boolean> mInteractTask=null;
	/**
	 * Umeng service used by ShareUtil.share and by the SSO callback in onActivityResult.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	@Override
	protected void mySetContentView() {
		 setContentView(R.layout.crafter_activity_guide_content2);	
	}
	@Override
	protected void initData() {
		// Steps and the last page are 40 px narrower than the window and the cover and tips 55 px
		// narrower; with winWidth 720 that gives 680 and 665.
		mGalleryItemWidth = winWidth - 40;
		mFirstViewWidth = winWidth - 55;
		Intent intent = getIntent();
		String guideId = intent.getStringExtra("guideId");
		String guideJson = intent.getStringExtra("guideJson");
		// A stored guide (OpenGuideTools.openGuideByLocal) is shown from its JSON with no request.
		// With no network a toast is shown and no request is made, so guideInfo stays null and the
		// gallery never gets an adapter.
		if (guideJson != null) {
			// The message is queued rather than handled here, so the page is built after initData
			// returns, through the same handler path as a network load.
			guideInfo = BeanFactory.getImpl(GuideContentEngine.class).getGuideContentInfoByLocal(guideJson);
			mHandler.sendEmptyMessage(LOAD_SUCCESS);
		} else if (!NetUtil.cheackNet(context))
			Utils.showToast(context,getString(R.string.net_out), 0);
		else {		
             // A missing guideId becomes the text "null" in this URL by string concatenation.
             final String url = "http://www.crafts.example/index.php?m=Mob_course&id=" + guideId;
            // This must run before the dialog is shown, because it assigns mGetDetailTask, which
            // is handed to the dialog.
            AsynFillData(url);	
            PromptManager.showProgressDialog(context, "正在加载教程...", mGetDetailTask);	
		}
			
	}
	@Override
	protected void initTitleView() {
		
		
	}
	@Override
	protected void initView() {
		mGallery = (SlideOnePageGallery) findViewById(R.id.gallery_activity_guide_content2);
		mGallery.setSpacing(mGallerySpacing);
		mBottomStep = findViewById(R.id.rl_activity_guide_content2_bottom);
		mStepText = (TextView) findViewById(R.id.text_activity_guide_content2_step);
		// The step bar stays hidden until a step page is selected.
		mBottomStep.setVisibility(View.INVISIBLE);
	}
	@Override
	protected void setListener() {
	    mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, View view,
					final int position, long id) {
				// Position 0 is the cover and positions past the step count are the tips or last
				// page; with 4 steps and tips, positions 1 to 4 show the bar while 0, 5 and 6 hide
				// it.
				if (position == 0 || position > stepsInfo.size()) {
					mBottomStep.setVisibility(View.INVISIBLE);
				} else {
					mBottomStep.setVisibility(View.VISIBLE);
					// The text is set 200 ms later on mHandler; each selection posts its own
					// Runnable with its captured position, and they run in order, so the last
					// selection's text remains, e.g. "2/4步骤".
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mStepText.setText(position + "/" + stepsInfo.size()
									+ "步骤");
						}

					}, 200);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 点步骤页看大图
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only step pages open the picture; position 3 opens the picture of
				// stepsInfo.get(2).
				if (position > 0 && position <= stepNum) {
					OpenGuideViewTools.openGuide(ActivityGuideContent.this, stepsInfo.get(position - 1).getPic());
				}
			}
		});
		// The other buttons get this activity as listener when their pages are built or the load
		// succeeds.
		findViewById(R.id.img_activity_guide_content2_top_left).setOnClickListener(this);
		mBottomStep.setOnClickListener(this);
	}
	@Override
	protected void layout() {
		
		
	}
	/**
	 * Every case but the back button uses guideInfo; those views only exist, or get their
	 * listener, after a successful load.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img_activity_guide_content2_top_left:
			finish();
			break;
		// The author avatar appears on both the cover and the last page; both lead to the author's
		// home.
		case R.id.img_item_activity_guide_content_user_pic:
		case R.id.siv_guide_content_userpic:
			GoToOtherHome.goToUserHome(this, guideInfo.getUser_id());
			break;
		case R.id.btn_item_activity_guide_content_share:
			ShareUtil.share(mController,this,guideInfo.getUrl(),guideInfo.getSubject(),guideInfo.getHost_pic());
			Utils.showToast(context, "分享该教程", 0);
			break;
		case R.id.btn_item_activity_guide_content_getmore:
			Intent comment = new Intent(this, ActivityComment.class);
			// Both userId and creater carry the author's id, not the viewer's.
			comment.putExtra("guideId", guideInfo.getHand_id());
			comment.putExtra("userId", guideInfo.getUser_id());
			comment.putExtra("creater", guideInfo.getUser_id());
			ActivityHandover.startActivity(this, comment);
			break;
		case R.id.btn_item_activity_guide_content_focus:
		case R.id.btn_item_activity_guide_content_laud:
		case R.id.btn_item_activity_guide_content_collect:
			// The focus box has already toggled its checked state before this click arrives, so
			// interact reads the new state.
			interact(v);
			break;
		case R.id.text_activity_guide_content2_tabloid:
			Intent tabloid = new Intent(this, ActivityGuideTabloid.class);
			tabloid.putExtra("guideInfo", guideInfo);
			// The tabloid screen returns the chosen position, which onActivityResult selects in
			// the gallery.
			ActivityHandover.startActivityForResult(this, tabloid, REQUEST_TABLOID);
			break;
		case R.id.text_activity_guide_content2_material:
			jump2Material();
			break;
		case R.id.rl_activity_guide_content2_bottom:
			// The bar shows only on step pages: it opens the whole text of the current step.
			int step = mGallery.getSelectedItemPosition();
			Intent des = new Intent(this, ActivityStepDescription.class);
			// The bar is visible only when the selected position is a step, so step - 1 is a valid
			// index: position 3 sends "3" and the content of stepsInfo.get(2).
			des.putExtra("stepNum", step + "");
			des.putExtra("description", stepsInfo.get(step - 1).getContent());
			ActivityHandover.startActivity(this, des);
			break;
		}
	}

	/**
	 * Follow the author (the focus box, already flipped to the wanted state), like or collect the
	 * guide. Not logged in sends to login, and the focus box is flipped back.
	 */
	private void interact(View v) {
		int id = v.getId();
		if (!GloableParams.isOnLine()) {
			// Undo the toggle the click already made, so the box still shows the unchanged
			// relation.
			if (v instanceof CheckBox) {
				((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
			}
			Login.gotoLogin(this, false);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://www.crafts.example/index.php?m=Mob_course&a=";
		if (id == R.id.btn_item_activity_guide_content_focus) {
			params.put("user_id", guideInfo.getUser_id());
			// The box's new state picks the action: checked sends "1" to follow, unchecked sends
			// "-1" to unfollow.
			params.put("act", ((CheckBox) v).isChecked() ? "1" : "-1");
			url += "add_guan";
		} else {
			params.put("hand_id", guideInfo.getHand_id());
			// Every id other than focus that reaches here is laud or collect, giving an action of
			// "laud" or "collect" on the same hand_id.
			url += id == R.id.btn_item_activity_guide_content_laud ? "laud" : "collect";
		}
		AsynInteract(url, params, v);
	}
    
	/**
	 * When toolsInfo is null the material screen is started with no extras. When tools and
	 * materials are both empty a toast is shown and nothing starts. Otherwise it passes parallel
	 * name and count arrays for each, where index i in one matches index i in the other.
	 */
	private void jump2Material() {
		Intent intent = new Intent(this, ActivityGuideMaterial.class);
		if (toolsInfo != null) {
			// materialInfo is read without its own null check, so it is taken to be set whenever
			// toolsInfo is; 2 tools and 0 materials give 2 and carry on with empty material
			// arrays.
			if (toolsInfo.size() + materialInfo.size() < 1) {
				Toast.makeText(this,
						getString(R.string.courser_have_no_material),
						Toast.LENGTH_SHORT).show();
				return;
			}
			putNames(intent, toolsInfo, ACTION_TOOLS_NAME, ACTION_TOOLS_NUM);
			putNames(intent, materialInfo, ACTION_MATERIAL_NAME, ACTION_MATERIAL_NUM);
		}
		ActivityHandover.startActivity((Activity) context, intent);
	}

	private void putNames(Intent intent, ArrayList<GuideContentTools> list, String nameKey, String numKey) {
		// An empty list puts two empty arrays, not null; for a list of 2, name[1] and num[1] both
		// come from the second entry.
		int size = list.size();
		String[] name = new String[size]; // 名称
		String[] num = new String[size]; // 数目
		for (int i = 0; i < size; i++) {
			name[i] = list.get(i).getName();
			num[i] = list.get(i).getNum();
		}
		intent.putExtra(nameKey, name);
		intent.putExtra(numKey, num);
	}
	/**
	 * Builds the page data from guideInfo once the background load has finished. On LOAD_FALI an
	 * error is shown and the progress dialog is closed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_SUCCESS:
				// Null here means the local parse or the engine produced no guide; a non-null
				// guide can still carry status false with a server message.
				if (guideInfo != null) {
					if (guideInfo.isStatus()) {
						// These casts need the bean to return ArrayList instances; any other List
						// type would throw ClassCastException here.
						toolsInfo = (ArrayList<GuideContentTools>) guideInfo.getTools();
						materialInfo = (ArrayList<GuideContentTools>) guideInfo.getMaterial();
						stepsInfo = (ArrayList<GuideContentStep>) guideInfo.getStep();
						commentsInfo = (ArrayList<GuideContentComment>) guideInfo.getComment_list();
						stepNum = stepsInfo.size();
						if (TextUtils.isEmpty(guideInfo.getTips())) {
							// For 4 steps and no tips the count is 6: cover at 0, steps 1 to 4,
							// the last page at 5.
							mGalleryCount = stepsInfo.size() + 2; // 第一个位置是标题栏，最后一个位置是发布评论栏
							mHasTips = false;
							LogUtil.e(TAG, "教程中没有【小贴士】");
						} else {
							LogUtil.e(TAG, "教程中有【小贴士】");
							// 第一个位置是标题栏，最后一个位置是发布评论栏，倒数第二个位置是【小贴士】
							mHasTips = true;
							// For 4 steps with tips the count is 7: tips at 5 and the last page at
							// 6.
							mGalleryCount = stepsInfo.size() + 3; 
						}
						mGallery.setAdapter(new CustomAdapter());
						// Tabloid and material taps do nothing until this point, since before it
						// these views have no listener.
						findViewById(R.id.text_activity_guide_content2_tabloid).setOnClickListener(ActivityGuideContent.this);
						findViewById(R.id.text_activity_guide_content2_material).setOnClickListener(ActivityGuideContent.this);
					} else {
						Utils.showToast(context, guideInfo.getMsg(), Toast.LENGTH_SHORT);
					}
				} else {
					Utils.showToast(context, getString(R.string.is_wrong), Toast.LENGTH_SHORT);
				}
				// The dialog is closed on every LOAD_SUCCESS outcome, including a null guide or
				// status false.
				PromptManager.closeProgressDialog();
				break;
			case LOAD_FALI:
				Utils.showToast(context, getString(R.string.is_wrong), Toast.LENGTH_SHORT);
				PromptManager.closeProgressDialog();
				break;
			}
		};
	};

    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGalleryCount;
        }

        @Override
        public Object getItem(int position) {
            // Items carry no object or id; the gallery listeners use the position only.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private View getFirstView() {
            View first = null;
            // Inflated once; later calls refill the same view and reattach the avatar listener.
            if (mFirstView == null) {
                first = View.inflate(context,
                        R.layout.item_activity_guide_content_first, null);
                first.setLayoutParams(new Gallery.LayoutParams(
                        mFirstViewWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                mFirstView = first;
            } else {
                first = mFirstView;
            }
            TextView title = (TextView) first.findViewById(R.id.text_item_activity_guide_content_title);
            SmartImageView userPic = (SmartImageView) first.findViewById(R.id.img_item_activity_guide_content_user_pic);
            userPic.setOnClickListener(ActivityGuideContent.this);
            TextView userName = (TextView) first.findViewById(R.id.text_item_activity_guide_content_user_name);
            TextView summary = (TextView) first.findViewById(R.id.text_item_activity_guide_content_detail);
            TextView popularDegree = (TextView) first.findViewById(R.id.text_item_activity_guide_content_popular);
            TextView collectNum = (TextView) first.findViewById(R.id.text_item_activity_guide_content_collect);
            TextView commentNum = (TextView) first.findViewById(R.id.text_item_activity_guide_content_comment);
            String headerUrl = guideInfo.getFace_pic();
            // The avatar is loaded only when the author avatar URL is non-empty; title, name,
            // summary and counts are always filled.
            if (!TextUtils.isEmpty(headerUrl)) {
                // Avatars are drawn as circles through the shared ImageLoaderUtil option with
                // argument 90.
                userPic.setImageUrl(headerUrl, ImageLoaderUtil.getCircleHeaderOption(90));
            }
            title.setText(guideInfo.getSubject());
            userName.setText(guideInfo.getUser_name());
            summary.setText(guideInfo.getSummary());
            // The counts are joined to a label, e.g. 120 views gives "120人气".
            popularDegree.setText(guideInfo.getView() + "人气");
            collectNum.setText(guideInfo.getCollect() + "收藏");
            commentNum.setText(guideInfo.getComment_count() + "评论");
            return mFirstView;
        }

        private View getLastView() {
            View last = null;
            if (mLastView == null) {
                last = View.inflate(context,R.layout.item_activity_guide_content_last, null);
                last.setLayoutParams(new Gallery.LayoutParams(
                		mGalleryItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                mLastView = last;
            } else {
                last = mLastView;
            }
            SmartImageView userPic = (SmartImageView) last.findViewById(R.id.siv_guide_content_userpic);
            // Unlike the cover, this avatar is loaded without checking for an empty URL.
            userPic.setImageUrl(guideInfo.getFace_pic(), ImageLoaderUtil.getCircleHeaderOption(90));
            userPic.setOnClickListener(ActivityGuideContent.this);
            TextView authorName = (TextView) last.findViewById(R.id.text_item_activity_guide_content_author);
            authorName.setText(guideInfo.getUser_name());
            CheckBox focus = (CheckBox) last.findViewById(R.id.btn_item_activity_guide_content_focus);
            // The box is rebuilt from guideInfo's relation, which AsynInteract sets to "follow" or
            // "no" after a successful change, so a rebuilt page keeps the new state.
            focus.setChecked("follow".equals(guideInfo.getRelation()));
            focus.setOnClickListener(ActivityGuideContent.this);
            last.findViewById(R.id.btn_item_activity_guide_content_laud).setOnClickListener(ActivityGuideContent.this);
            last.findViewById(R.id.btn_item_activity_guide_content_collect).setOnClickListener(ActivityGuideContent.this);
            Button share = (Button) last.findViewById(R.id.btn_item_activity_guide_content_share);
            ListView comentList = (ListView) last.findViewById(R.id.list_item_activity_guide_content_comment);
            // A new comment adapter is made on every refill; commentsInfo must be non-null because
            // getCount reads its size.
            comentList.setAdapter(new CommentListAdapter(commentsInfo));
            Button more = (Button) last.findViewById(R.id.btn_item_activity_guide_content_getmore);
            // With 12 comments the button reads "发表/查看更多评论(12)".
            more.setText("发表/查看更多评论(" + guideInfo.getComment_count() + ")");
            share.setOnClickListener(ActivityGuideContent.this);
            more.setOnClickListener(ActivityGuideContent.this);
            return mLastView;
        }
        private View getTipsView() {
            View tips = null;
            if (mTipsView == null) {
                tips = View.inflate(context,R.layout.item_activity_guide_content_tips, null);
                tips.setLayoutParams(new Gallery.LayoutParams(
                		mFirstViewWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                mTipsView = tips;
            } else {
                tips = mTipsView;
            }
            TextView txtTips = (TextView) tips.findViewById(R.id.text_guide_content_tips);
            // Only created when the guide has non-empty tips, as mHasTips is set only then.
            txtTips.setText(guideInfo.getTips());
            return mTipsView;
        }
        private View getLastOrTipsView(final int i) {
            // The tips page is the first position after the steps; with stepNum 4 and tips,
            // position 5 gives tips and 6 the last page, and without tips position 5 is the last
            // page.
            return mHasTips ? 
                    ((i - stepNum) == 1 ? getTipsView()
                            : getLastView()) : getLastView();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is passed on only for step pages; the cover, tips and last pages come
            // from their single cached views.
            if (position == 0) {
                return getFirstView();
            } else {
                if (position > stepNum) {
                    return getLastOrTipsView(position);
                } else {
                    GuideContentStep info = stepsInfo.get(position - 1);
                    ViewHolder holder = null;
                    // A new step view gets its holder stored as the tag, so a reused view can skip
                    // the findViewById lookups.
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context,R.layout.guide_content_step2, null);
                        convertView.setLayoutParams(new Gallery.LayoutParams(
                        		mGalleryItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        holder.pic = (SmartImageView) convertView.findViewById(R.id.img_guide_content_step);
                        holder.detial = (TextView) convertView.findViewById(R.id.text_guide_content_step_detail);
                        holder.comment = (TextView) convertView.findViewById(R.id.text_guide_content_step_comment_num);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    holder.pic.setImageUrl(info.getPic());
                    holder.detial.setText(info.getContent());
                    // Each step page shows the guide's total comment count, not a per-step count.
                    holder.comment.setText(guideInfo.getComment_count() + "");
                    return convertView;
                }
            }
        }

        /**
         * Holds the three views of one step page, stored as that page's tag.
         */
        class ViewHolder {
            SmartImageView pic;
            TextView detial;
            TextView comment;
        }
        
        class CommentListAdapter extends BaseAdapter {
            private ArrayList<GuideContentComment> list = null;
            public CommentListAdapter(ArrayList<GuideContentComment> info) {
                list = info;
            }
            @Override
            public int getCount() {
                return list.size();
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
                View view = null;
                if (convertView == null) {
                    view = View.inflate(context,R.layout.item_guide_content_comment_list, null);
                } else {
                    view = convertView;
                }
                GuideContentComment comment = list.get(position);
                SmartImageView pic = (SmartImageView) view.findViewById(R.id.img_item_guide_content_list);
                pic.setImageUrl(comment.getFace_pic(), ImageLoaderUtil.getCircleHeaderOption(90));
                TextView content = (TextView) view.findViewById(R.id.text_item_guide_content_title);
                // Each row reads "name:comment" with the comment's time below.
                content.setText(comment.getUser_name()+":"+ comment.getComment());
                TextView time = (TextView) view.findViewById(R.id.text_item_guide_content_time);
                time.setText(comment.getAdd_time());
                return view;
            }
            
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/** SSO授权回调 */
		   UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		   // Each result is first offered to the Umeng SSO handler for its request code; when
		   // there is none, only the tabloid check below applies.
		   if(ssoHandler != null){
		      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		   }
		// 步骤总览选中的格子即画廊的位置（封面为 0）
		if (requestCode == REQUEST_TABLOID && data != null) {
			// Without the extra the gallery returns to the cover.
			mGallery.setSelection(data.getIntExtra("guideStep", 0));
		}
	}
		
	private void AsynFillData(String url) {
		mGetDetailTask = new MyHttpTask<String, Boolean>() {
			private GuideContentEngine guideContentEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				// The engine is kept in a field so onPostExecute reads the parsed guide from the
				// same instance that ran the request.
				guideContentEngine = BeanFactory.getImpl(GuideContentEngine.class);
				return guideContentEngine.getGuideContentInfo(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// guideInfo is assigned before the message is sent, so the handler sees the
					// new guide.
					guideInfo = guideContentEngine.getGuideContentInfo();
					mHandler.sendEmptyMessage(LOAD_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(LOAD_FALI);
				}
				super.onPostExecute(result);
			}
		};
		mGetDetailTask.executeProxy(url);
	}

	/**
	 * Posts a follow, like or collect for the clicked view and toasts the answer. A collected
	 * guide's JSON is kept under the collectGuides preference, keyed by its id, for
	 * ActivityCollectGuidesList to open offline. A failed follow flips the box back.
	 */
	private void AsynInteract(String url, final HashMap<String, String> params, final View v) {
		mInteractTask = new MyHttpTask<String, Boolean>() {
			private GuideContentEngine guideContentEngine;

			@Override
			protected Boolean doInBackground(String... p) {
				guideContentEngine = BeanFactory.getImpl(GuideContentEngine.class);
				// The request's outcome comes back as a Boolean; the parsed response is read
				// afterwards from the same engine by action type.
				return guideContentEngine.interactGuide(p[0], params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				int id = v.getId();
				// A false result yields null, and otherwise the view id picks which parsed
				// response to read: focus, laud, or collect for anything else.
				CommonResp resp = !result ? null : id == R.id.btn_item_activity_guide_content_focus ? guideContentEngine.attentGuide()
						: id == R.id.btn_item_activity_guide_content_laud ? guideContentEngine.supportGuide() : guideContentEngine.collectGuide();
				// A null response toasts the poor-network text; any response toasts its own
				// message, whether or not its status is true.
				Utils.showToast(context, resp == null ? getString(R.string.net_not_good) : resp.getMsg(), 0);
				if (resp != null && resp.isStatus()) {
					if (id == R.id.btn_item_activity_guide_content_focus) {
						guideInfo.setRelation(((CheckBox) v).isChecked() ? "follow" : "no");
					} else if (id == R.id.btn_item_activity_guide_content_collect) {
						// commit writes the preference before returning; collecting the same guide
						// again overwrites its entry under the same id.
						getSharedPreferences("collectGuides", MODE_PRIVATE).edit()
								.putString(guideInfo.getHand_id(), JSON.toJSONString(guideInfo)).commit();
					}
				} else if (v instanceof CheckBox) {
					((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
				}
				super.onPostExecute(result);
			}
		};
		mInteractTask.executeProxy(url);
	}
	/**
	 * Cancels the load and any follow, like or collect in flight and drops the references, so a
	 * later stopTask call does nothing.
	 */
	@Override
	public void stopTask() {
		if(mGetDetailTask !=null){
			// Each task is cancelled and its field cleared, so a second stopTask skips it.
			mGetDetailTask.cancel(true);
			mGetDetailTask = null;
		}
		if (mInteractTask != null) {
			mInteractTask.cancel(true);
			mInteractTask = null;
		}
	}

}
