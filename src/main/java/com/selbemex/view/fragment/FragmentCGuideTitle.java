/*
 * Title-and-brief step of guide creation, backed by entry 2000 of the activity's creatingGuideInfo
 * under the keys "guideTitle" and "guideBrief", so the text survives leaving the step. initData
 * reuses or creates that map and reads saved values, and initView writes them back into the
 * fields. The watchers in setListener store each trimmed edit into the map and recheck whether the
 * next step may be enabled.
 */
package com.selbemex.view.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbemex.view.ActivityCreateGuide;
import com.selbemex.view.base.CGBaseFragment;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;

public class FragmentCGuideTitle extends CGBaseFragment {
	@SuppressWarnings("unused")
	private static final String TAG = "FragmentCGuideTitle";

	private HashMap<String, String> homeInfo;
	private String guideTitle;
	private String guideBrief;

	private EditText et_guideTtile;
	private TextView tv_tit1eNumTip;
	private EditText et_guideBrief;
	private ScrollView mScrollview;

	private HashMap<Integer, HashMap<String, String>> tempCreateGuide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getfragView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.crafter_cguide_home, null);
	}

	@Override
	protected void initData() {
		tempCreateGuide = ((ActivityCreateGuide)getActivity()).creatingGuideInfo;
		homeInfo = tempCreateGuide.get(2000);
		if(homeInfo == null){
			homeInfo = new HashMap<String,String>();
			tempCreateGuide.put(2000, homeInfo);
		}else{
			// These fields hold the saved text until initView puts it into the edit boxes.
			guideTitle = homeInfo.get("guideTitle");
			guideBrief = homeInfo.get("guideBrief");
		}
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void initView() {
		mScrollview = (ScrollView) findViewById(R.id.sv_cguide_title);
		et_guideTtile = (EditText) findViewById(R.id.et_cguide_title);
		tv_tit1eNumTip = (TextView) findViewById(R.id.tv_cguide_title_tip);
		et_guideBrief = (EditText) findViewById(R.id.et_cguide_brief);
		if(guideTitle != null){
			et_guideTtile.setText(guideTitle);
		}
		if(guideBrief != null){
			et_guideBrief.setText(guideBrief);
		}
	}

	@Override
	protected void layout() {

	}

	@Override
	public void doResult(Message msg) {

	}

	@Override
	protected void setListener() {
		et_guideTtile.setOnClickListener(this);
		et_guideBrief.setOnClickListener(this);
		et_guideTtile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The trimmed text is stored and counted, so "  Knit  " shows 4/30; the counter
				// only displays the length and does not limit it.
				guideTitle = editable.toString().trim();
				tv_tit1eNumTip.setText(guideTitle.length()+"/30");
				homeInfo.put("guideTitle", guideTitle);
				changeNextBtState();
			}
		});
		et_guideBrief.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				guideBrief = editable.toString().trim();
				homeInfo.put("guideBrief", guideBrief);
				changeNextBtState();
			}
		});
		// 简介获得焦点时滚动到底部
		et_guideBrief.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					mScrollview.post(new Runnable() {
						@Override
						public void run() {
							mScrollview.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});
	}


	@Override
	public void onClick(View view) {
	}

	@Override
	public void onfragResume() {

	}

	@Override
	public void onfragPause() {

	}

	@Override
	public void changeNextBtState() {
		// Enabled only with a trimmed title of at least 2 characters and a non-empty trimmed
		// brief; a one-letter title like "A" keeps the step disabled.
		if(guideTitle != null && guideTitle.length()>1 &&guideBrief != null && guideBrief.length()>0){
			onEnableUpListener.onCurrentStepDataEnable();
		}else{
			onEnableUpListener.onCurrentStepDataUnEnable();
		}
	}

}
