/*
 * Lets the user build the material list for a guide being created, where each material is a name
 * with a count kept in a map shared with the hosting ActivityCreateGuide, so entries outlive this
 * step. initData binds that map and seeds the editable row list from it. initView then takes
 * suggested materials either from the fragment arguments or from a background HTTP fetch, and both
 * routes post a message that doResult handles by filling the suggestion grid and, only when no
 * rows exist yet, the rows themselves. Rows are edited in place, added blank by the input button
 * or by tapping a suggestion, and removed with a slide-out animation. After adds, deletes and name
 * edits, changeNextBtState tells the host whether the step holds any material.
 */
package com.selbemex.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.engine.CreateGuideEngine;
import com.selbemex.pbean.CGuideMaterialInfo;
import com.selbemex.pbean.CGuideTooOrMat;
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

/**
 * 创建新教程-材料
 */

public class FragmentCGMaterial extends CGBaseFragment {

	private static final String TAG = null;
	/**
	 * Slides a deleted row right by its own width over 300 ms; the delete handler waits the same
	 * 300 ms before removing the data.
	 */
	private TranslateAnimation ta;
	/**
	 * Row order for the list adapter; a row whose name was cleared stays here as an empty string
	 * but has no key in materialInfo.
	 */
	private ArrayList<String> materialNames;
	private HashMap<Integer, HashMap<String, String>> tempCreateGuide;

	/**
	 * Name-to-count map stored in the activity's shared guide info, so edits here are visible to
	 * the activity without copying back.
	 */
	private HashMap<String, String> materialInfo;
	private ScrollView scrollView;
	private ExpandableGrideView egv;
	private BareNessListView elv;
	private Button bt_input;
	private CGBaseFragment.MyHttpTask<String, Boolean> runningTask;
	private CGuideMaterialInfo cGuideMaterialInfo;
	private final int MATERIAL_LOAD_SUCCESS = 12;
	private final int MATERIAL_LOAD_FALI = 13;
	private int itemHeight;
	private int itemHeight2;

	@Override
	public void doResult(Message msg) {
		switch (msg.what) {
		case MATERIAL_LOAD_SUCCESS:// 获取数据成功
			// Reads the field set by the fetch or taken from the arguments, not msg.obj, so both
			// load routes behave the same.
			if (cGuideMaterialInfo != null) {
				if (cGuideMaterialInfo.isStatus()) {
					materialAvaliNames = (ArrayList<String>) cGuideMaterialInfo
							.getMaterial();
					// Rows restored from the shared map win over the server's course materials, so
					// returning to this step does not overwrite the user's edits.
					if (materialNames.size() == 0) {
						// 有数据需要加载
						for (CGuideTooOrMat cGuideTooOrMat : cGuideMaterialInfo
								.getCourse_info()) {
							materialInfo.put(cGuideTooOrMat.getName(),
									cGuideTooOrMat.getNum());
							materialNames.add(cGuideTooOrMat.getName());
						}
						materialAdapter.notifyDataSetChanged();
					}
					avaliableMaterialAdapter.notifyDataSetChanged();
				} else {
					// A server message equal to this fixed string sends the user to login; any
					// other failure message is only shown as a toast.
					if ("未登录".equals(cGuideMaterialInfo.getMsg())) {
						Login.gotoLogin((Activity) context, true);
					} else {
						Utils.showToastReal(context,
								cGuideMaterialInfo.getMsg(), Toast.LENGTH_SHORT);
					}
				}
			}
			break;
		case MATERIAL_LOAD_FALI:// 获取数据失败

			break;
		default:
			break;
		}
	}

	@Override
	public View getfragView(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.crafter_cguide_material,
				null);
		return contentView;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		// The cast assumes the host activity is ActivityCreateGuide.
		tempCreateGuide = ((ActivityCreateGuide) getActivity()).creatingGuideInfo;
		// The suggestion adapter's getCount dereferences this list, so it must exist before the
		// grid is first drawn.
		materialAvaliNames = new ArrayList<String>();

		itemHeight = DensityUtil.dip2px(context, 97);
		itemHeight2 = DensityUtil.dip2px(context, 70);

		ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		ta.setDuration(300);

		materialNames = new ArrayList<String>();
		materialInfo = tempCreateGuide.get(2001);
		if (materialInfo == null) {
			materialInfo = new HashMap<String, String>();
			tempCreateGuide.put(2001, materialInfo);
		} else {
			// HashMap iteration order decides the restored row order, so it need not match the
			// order in which rows were first added.
			for (Map.Entry<String, String> entry : materialInfo.entrySet()) {
				materialNames.add(entry.getKey());
			}
		}
	}

	/**
	 * 创建异步任务，获得材料数据
	 * 
	 * @param url
	 */
	private void AsynFillData(String url) {
		runningTask = new MyHttpTask<String, Boolean>() {
			private CreateGuideEngine createGuideEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				createGuideEngine = BeanFactory
						.getImpl(CreateGuideEngine.class);
				return createGuideEngine.upRecentInfo(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the UI thread; the result is routed through myHandler so doResult
				// handles it like the arguments route.
				if (result) {
					cGuideMaterialInfo = createGuideEngine.getMaterialInfo();
					if (cGuideMaterialInfo != null) {
						Message msg = myHandler.obtainMessage();
						msg.obj = cGuideMaterialInfo;
						msg.what = MATERIAL_LOAD_SUCCESS;
						myHandler.sendMessage(msg);
					} else {
						myHandler.sendEmptyMessage(MATERIAL_LOAD_FALI);
					}
				} else {
					myHandler.sendEmptyMessage(MATERIAL_LOAD_FALI);
				}
				super.onPostExecute(result);
			}

		};
		runningTask.executeProxy(new String[] { url });
	}

	@Override
	protected void initTitleView() {

	}

	private class MaterialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 rather than throwing if the list was never created.
			return materialNames == null || materialNames.size() == 0 ? 0
					: materialNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			// Rows are inflated fresh on every call and contentView is never reused, so each row
			// gets its own watchers bound to its position.
			final View itemView = inflater.inflate(
					R.layout.crafter_cguide_material_item, null);
			final ClearEditText et_name = (ClearEditText) itemView
					.findViewById(R.id.et_mname);
			final ClearEditText et_count = (ClearEditText) itemView
					.findViewById(R.id.et_mnum);
			ImageButton ib_delete = (ImageButton) itemView
					.findViewById(R.id.ib_delete_item);
			final String materialName = materialNames.get(position);
			// Text is set before the watchers are added, so filling a row does not fire them.
			et_name.setText(materialName);
			String materialCount = materialInfo.get(materialName);
			et_count.setText(materialCount);

			final ClearEditText et_theName = et_name;
			final ClearEditText et_theCount = et_count;

			et_name.addTextChangedListener(new TextWatcher() {
				private String nameContent;
				{
					nameContent = materialName;
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null) {
						// Replaces this row's entry in place: if row 1 changes from "glue" to
						// "glues", the "glue" key is dropped, list index 1 is removed, then
						// "glues" is stored with the row's current count and reinserted at index
						// 1.
						materialInfo.remove(nameContent);
						materialNames.remove(position);
						nameContent = editable.toString().trim();
						if (!TextUtils.isEmpty(nameContent)) {
							String theCount = et_theCount.getText().toString()
									.trim();
							if (theCount == null) {
								theCount = "";
							}
							materialInfo.put(nameContent, theCount);
							materialNames.add(position, nameContent);
						} else {
							// An emptied name keeps its slot in the list so positions of later
							// rows stay valid, but leaves no map entry.
							materialNames.add(position, "");
						}
						changeNextBtState();
					}
				}
			});

			et_count.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null) {
						String theCount = editable.toString().trim();
						if (theCount == null) {
							theCount = "";
						}
						String theName = et_theName.getText().toString().trim();
						// A count is stored only once its row has a non-empty name, since the map
						// is keyed by name.
						if (!TextUtils.isEmpty(theName)) {
							materialInfo.put(theName, theCount);
						}
					}
				}
			});

			ib_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabling the button stops a second tap from scheduling another removal at
					// the same position.
					v.setEnabled(false);
					itemView.startAnimation(ta);
					myHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// Removes the name at the position captured when the row was bound,
							// then drops that name's count from the map.
							materialInfo.remove(materialNames.remove(position));
							materialAdapter.notifyDataSetChanged();
							changeNextBtState();
						}
					}, 300);

				}
			});
			itemView.setLayoutParams(params);
			if (position == getCount() - 1) {
				et_name.setTag(1);
			}
			return itemView;
		}
	}

	private class AvaliableMaterialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra slot for the prompt cell at position 0; with 3 suggestions the count is 4
			// and position 2 shows suggestion index 1.
			return materialAvaliNames.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight2);
			TextView tv_avaliable = (TextView) inflater.inflate(
					R.layout.crafter_cguide_tools_item2, null);
			if (position == 0) {
				tv_avaliable.setTextColor(getResources().getColor(
						R.color.featured_click_text));
				tv_avaliable.setText("可点选\n以下材料\n-->");
			} else {
				tv_avaliable.setText(materialAvaliNames.get(position - 1));
			}
			tv_avaliable.setLayoutParams(params);
			return tv_avaliable;
		}
	}

	private MaterialAdapter materialAdapter;
	private AvaliableMaterialAdapter avaliableMaterialAdapter;
	private ArrayList<String> materialAvaliNames;

	@Override
	protected void initView() {
		scrollView = (ScrollView) findViewById(R.id.sv_material);
		elv = (BareNessListView) findViewById(R.id.elv_material);
		egv = (ExpandableGrideView) findViewById(R.id.egv_material);
		bt_input = (Button) findViewById(R.id.bt_input_material);
		bt_input.setBackgroundResource(R.drawable.crafter_cguide_input_bt);

		materialAdapter = new MaterialAdapter();
		avaliableMaterialAdapter = new AvaliableMaterialAdapter();
		elv.setAdapter(materialAdapter);
		egv.setAdapter(avaliableMaterialAdapter);

		Bundle mInfoBundle = getArguments();
		if (mInfoBundle != null) {
			cGuideMaterialInfo = (CGuideMaterialInfo) mInfoBundle
					.getSerializable("cGuideMaterialInfo");
			// Goes through the handler rather than calling doResult directly, so the update runs
			// after initView returns.
			myHandler.sendEmptyMessage(MATERIAL_LOAD_SUCCESS);
		} else {
			AsynFillData("http://crafts.example/index.php?m=Mob_handmade&a=course_material");
		}
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {
		egv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the prompt cell, so it is ignored and the others map to index
				// position - 1.
				if (position > 0) {
					String materialName = materialAvaliNames.get(position - 1);
					// A suggestion already in the rows is not added twice; its count starts empty.
					if (!materialNames.contains(materialName)) {
						materialNames.add(materialName);
						materialInfo.put(materialName, "");
						materialAdapter.notifyDataSetChanged();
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
			materialNames.add("");
			materialAdapter.notifyDataSetChanged();
			// Opens the keyboard only when the fragment's view is within 300 px of the window
			// height.
			if (view.getHeight() > windHeight - 300) {// 视图接近窗口高度
				openSoftKeyboard(200);
			}
			// Posting defers the scroll until the new row is laid out; with 5 rows total is 4, so
			// it scrolls to 4 * itemHeight.
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					int total = elv.getCount() - 1;
					scrollView.smoothScrollTo(0, total * itemHeight);
				}
			});
			break;

		default:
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
	 * 打开软键盘
	 * 
	 * @param delayMillis
	 *            延迟时间
	 */
	public void openSoftKeyboard(long delayMillis) {
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// toggleSoftInput flips the keyboard's visibility, so it hides it if already
				// shown.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, delayMillis);
	}

	@Override
	public void changeNextBtState() {
		// Rows with blank names have no map entry, so they alone do not enable the next step.
		if (materialInfo != null && materialInfo.size() > 0) {
			onEnableUpListener.onCurrentStepDataEnable();
		} else {
			onEnableUpListener.onCurrentStepDataUnEnable();
		}
	}

}
