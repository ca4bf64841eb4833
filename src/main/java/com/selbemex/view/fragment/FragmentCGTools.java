/*
 * Lets the user build the list of tools for a guide being created, where each entry is a name with
 * a count string. The entries live in the activity's shared creatingGuideInfo under key 2002, so
 * they outlast this fragment. initData reuses or creates that map and rebuilds the row order from
 * its keys, in the HashMap's iteration order. initView then takes a CGuideToolslInfo from the
 * arguments or fetches one over HTTP, and doResult fills the suggestion grid and, if the list is
 * still empty, seeds it from the returned course info. Grid taps, the input button, row edits and
 * row deletes keep toolsNames and toolsInfo in step and report through changeNextBtState.
 */
package com.selbemex.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbemex.engine.CreateGuideEngine;
import com.selbemex.pbean.CGuideTooOrMat;
import com.selbemex.pbean.CGuideToolslInfo;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.Login;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityCreateGuide;
import com.selbemex.view.base.CGBaseFragment;
import com.selbemex.view.ui.BareNessListView;
import com.selbemex.view.ui.ClearEditText;
import com.selbemex.view.ui.ExpandableGrideView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentCGTools extends CGBaseFragment {

	private ScrollView scrollView;
	private BareNessListView elv;
	private ExpandableGrideView egv;
	private Button bt_input;

	private MaterialAdapter toolsAdapter;
	private AvaliableMaterialAdapter avaliableToolsAdapter;

	/**
	 * Row order for the list adapter; it may hold blank "" placeholder rows that have no key in
	 * toolsInfo.
	 */
	private ArrayList<String> toolsNames;
	/**
	 * Shared with the activity and keyed by step; this fragment reads and writes only entry 2002.
	 */
	private HashMap<Integer, HashMap<String, String>> tempCreateGuide;
	/**
	 * Tool name to count; this is the map stored in tempCreateGuide, so every change here is kept
	 * for the guide.
	 */
	private HashMap<String, String> toolsInfo;
	private TranslateAnimation ta;

	private ArrayList<String> toolsAvaliNames;//可用工具或辅料名称

	private CGuideToolslInfo cGuideToolsInfo;

	private MyHttpTask<String, Boolean> runningTask;
	/**
	 * Codes posted to myHandler; doResult acts only on the success code, so a failed load changes
	 * nothing on screen.
	 */
	private final int TOOLS_LOAD_SUCCESS = 24;
	private final int TOOLS_LOAD_FALI = 25;
	/**
	 * Pixel heights for list rows (97dp) and grid cells (70dp); itemHeight also drives the scroll
	 * offset in onClick.
	 */
	private int itemHeight;
	private int itemHeight2;

	@Override
	public View getfragView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.crafter_cguide_material, null);
	}

	@Override
	protected void initData() {
		tempCreateGuide = ((ActivityCreateGuide)getActivity()).creatingGuideInfo;
		toolsAvaliNames = new ArrayList<String>();
		itemHeight = DensityUtil.dip2px(context, 97f);
		itemHeight2 = DensityUtil.dip2px(context, 70f);
		// Slides the view right by its own width, with no vertical move; it plays as a row is
		// deleted.
		ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);//初始0到1结束

		ta.setDuration(300);
		toolsNames = new ArrayList<String>();
		// Reusing an existing entry keeps what the user entered when they come back to this step.
		toolsInfo = tempCreateGuide.get(2002);
		if(toolsInfo == null){
			toolsInfo = new HashMap<String, String>();
			tempCreateGuide.put(2002, toolsInfo);
		}else{
			for(Map.Entry<String,String> e:toolsInfo.entrySet()){
				toolsNames.add(e.getKey());
			}
		}
	}

	/**
	 * Runs the engine's upRecentInfo off the main thread, then posts TOOLS_LOAD_SUCCESS when it
	 * returns true with non-null tools info, or TOOLS_LOAD_FALI otherwise; doResult reads the
	 * cGuideToolsInfo field, not msg.obj.
	 */
	private void AsynFillData(String url){
		runningTask = new MyHttpTask<String, Boolean>(){
			private CreateGuideEngine createGuideEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				createGuideEngine = BeanFactory.getImpl(CreateGuideEngine.class);
				return createGuideEngine.upRecentInfo(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					cGuideToolsInfo = createGuideEngine.getToolsInfo();
					if (cGuideToolsInfo != null) {
						Message msg = myHandler.obtainMessage();
						msg.obj = cGuideToolsInfo;
						msg.what = TOOLS_LOAD_SUCCESS;
						myHandler.sendMessage(msg);
					} else {
						myHandler.sendEmptyMessage(TOOLS_LOAD_FALI);
					}
				}else{
					myHandler.sendEmptyMessage(TOOLS_LOAD_FALI);
				}
				super.onPostExecute(result);
			}
		};

		runningTask.executeProxy(new String[] { url });
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void initView() {
		scrollView = (ScrollView)findViewById(R.id.sv_material);
		elv = (BareNessListView) findViewById(R.id.elv_material);
		egv = (ExpandableGrideView) findViewById(R.id.egv_material);
		bt_input = (Button) findViewById(R.id.bt_input_material);
		bt_input.setBackgroundResource(R.drawable.crafter_cguide_tools_input_bt);

		toolsAdapter = new MaterialAdapter();
		avaliableToolsAdapter = new AvaliableMaterialAdapter();

		elv.setAdapter(toolsAdapter);
		egv.setAdapter(avaliableToolsAdapter);
		// Preloaded info in the arguments skips the network call; if the key is absent the field
		// is null and doResult does nothing.
		Bundle mInfoBundle = getArguments();
		if(mInfoBundle!=null){
			cGuideToolsInfo = (CGuideToolslInfo) mInfoBundle.getSerializable("cGuideToolsInfo");
			myHandler.sendEmptyMessage(TOOLS_LOAD_SUCCESS);
		}else{
			AsynFillData("http://www.handcraft.example/index.php?m=Mob_handmade&a=course_tools");
		}
	}

	@Override
	protected void layout() {

	}

	@Override
	public void doResult(Message msg) {
		switch (msg.what) {
		case TOOLS_LOAD_SUCCESS:
			if (cGuideToolsInfo != null) {
				if (cGuideToolsInfo.isStatus()) {
					toolsAvaliNames = (ArrayList<String>) cGuideToolsInfo.getTools();//初始化推荐的名字
					// Seeding happens only for an empty list, so restored entries are not
					// overwritten; a name repeated in course info gives two rows but a single map
					// entry.
					if(toolsNames.size() == 0){
						CGuideTooOrMat materiAl;
						for(int i=0;i<cGuideToolsInfo.getCourse_info().size();i++){
							materiAl = cGuideToolsInfo.getCourse_info().get(i);
							toolsInfo.put(materiAl.getName(), materiAl.getNum());
							toolsNames.add(materiAl.getName());
						}
						toolsAdapter.notifyDataSetChanged();
					}
					avaliableToolsAdapter.notifyDataSetChanged();
				}else{
					if("未登录".equals(cGuideToolsInfo.getMsg())){
						Login.gotoLogin((Activity)context,true);//未登录时，转跳到登录界面
					}
					else{
						Utils.showToastReal(context, cGuideToolsInfo.getMsg(), 0);
					}
				}
			}
			break;
		}
	}


	@Override
	protected void setListener() {
		egv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// Cell 0 is the hint cell, so cell 3 maps to toolsAvaliNames.get(2); a name
				// already in the list is ignored, and a new one is stored with an empty count.
				if(position>0){
					String materialName = toolsAvaliNames.get(position-1);
					if(!toolsNames.contains(materialName)){
						toolsNames.add(materialName);
						toolsInfo.put(materialName, "");
						toolsAdapter.notifyDataSetChanged();
						elv.setSelection(toolsAdapter.getCount()-1);
						changeNextBtState();
					}
				}
			}
		});
		bt_input.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_input_material:
			// The blank row goes only into toolsNames; toolsInfo gains it once a name is typed,
			// which is why the step state is not rechecked here.
			toolsNames.add("");
			toolsAdapter.notifyDataSetChanged();
			// The keyboard is toggled after 200 ms only when the fragment view is taller than
			// windHeight minus 300 pixels.
			if(view.getHeight()>windHeight-300){
				openSoftKeyboard(200);
			}
			// Posting defers the scroll until the list has laid out the new row; with 5 rows the
			// target is 4 × itemHeight.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollTo(0, (elv.getCount()-1)*itemHeight);
				}
			});
			break;
		}
	}

	@Override
	public void onfragResume() {

	}

	@Override
	public void onfragPause() {

	}

	/**
	 * The count is one more than the suggestions because of the hint cell; each call inflates a
	 * new cell without reusing convertView.
	 */
	private class AvaliableMaterialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return toolsAvaliNames.size()+1;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, itemHeight2);
			TextView tv_avaliable = (TextView) inflater.inflate(R.layout.crafter_cguide_tools_item2, null);
			if(position == 0){
				tv_avaliable.setTextColor(getResources().getColor(R.color.featured_click_text));
				tv_avaliable.setText("可点选\n以下工具\n-->");
			}else{
				tv_avaliable.setText(toolsAvaliNames.get(position-1));
			}
			tv_avaliable.setLayoutParams(params);
			return tv_avaliable;
		}
	}

	//创建或编辑时的材料和辅料适配器
	private class MaterialAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return (toolsNames != null && toolsNames.size() != 0)?toolsNames.size():0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup viewGroup) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, itemHeight);
			View itemView = inflater.inflate(R.layout.crafter_cguide_tools_item, null);
			ClearEditText et_name = (ClearEditText) itemView.findViewById(R.id.et_mname);
			ClearEditText et_count = (ClearEditText) itemView.findViewById(R.id.et_mnum);
			ImageButton ib_delete = (ImageButton) itemView.findViewById(R.id.ib_delete_item);
			// Each row reads its name by position and its count from toolsInfo, so a blank row
			// shows no count.
			final String materialName = toolsNames.get(position);
			et_name.setText(materialName);
			String materialCount = toolsInfo.get(materialName);
			et_count.setText(materialCount);
			 final ClearEditText et_theName = et_name;
			 final ClearEditText et_theCount = et_count;
			 et_name.addTextChangedListener(new TextWatcher() {
				 // Holds the key this row last wrote, so the old entry can be removed when the
				 // name changes.
				 private String nameContent = materialName; //存放当前文本
				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
 
				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
 
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Renaming removes the old key and list slot, then puts the trimmed name back
					// at the same position with the row's current count; renaming "saw" to "saws"
					// swaps the key "saw" for "saws". An emptied name leaves a "" placeholder so
					// later rows keep their positions.
					if(editable != null){
						toolsInfo.remove(nameContent);
						toolsNames.remove(position);
						nameContent = editable.toString().trim();
						if(!TextUtils.isEmpty(nameContent)){
							String theCount = et_theCount.getText().toString().trim();
							if(theCount == null){
								theCount = "";
							}
							toolsInfo.put(nameContent,theCount);
 
							toolsNames.add(position, nameContent);
						}else{
							toolsNames.add(position, "");
						}

						changeNextBtState();//改变下一步按钮状态
					}
				}
			 });

			 et_count.addTextChangedListener(new TextWatcher() {

				 
				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					if(editable != null){
						String theCount = editable.toString().trim();
						if(theCount == null){
							theCount = "";
						}
						// The count is stored under the row's current trimmed name; nothing is
						// stored while that name is blank.
						String theName = et_theName.getText().toString().trim();
						if(!TextUtils.isEmpty(theName)){
							toolsInfo.put(theName,theCount);
						}
					}
				}
			 });
			final View removeView = itemView;
			ib_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling the button stops repeated taps from queuing several removals; the
					// 300 ms delay matches the slide animation, after which the row's list slot
					// and its map key are removed.
					v.setEnabled(false);
					removeView.startAnimation(ta);
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
					    	toolsInfo.remove(toolsNames.remove(position));
							toolsAdapter.notifyDataSetChanged();
							changeNextBtState();//改变下一步按钮状态
						}
					}, 300);
				}
			});

			itemView.setLayoutParams(params);
			if(position == getCount()-1){
				// Only the last row gets this tag.
				et_name.setTag(1);//标记为添加
			}
			return itemView;
		}
		
	}
	/**
	 * Toggles the soft keyboard through imm after the given delay on myHandler.
	 */
	public void openSoftKeyboard(long delayMillis) {
	    myHandler.postDelayed(new Runnable() {
	      public void run() {
	        imm.toggleSoftInput(0, 2);
	      }
	    }, delayMillis);
	}

	@Override
	public void changeNextBtState() {
		if(toolsInfo!=null && toolsInfo.size()>0){
			onEnableUpListener.onCurrentStepDataEnable();
		}else{
			onEnableUpListener.onCurrentStepDataUnEnable();
		}
	}
}
