/*
 * Shows one tutorial step's number and description, passed in the "stepNum" and "description"
 * extras. Through BaseActivity's hooks it sets the layout, fills the two text views from the
 * intent and wires the back arrow to close the screen.
 */
package com.selbemex.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.view.base.BaseActivity;
import com.wowsai.crafter4Android.hd.R;

/**
 * 步骤描述
 */
public class ActivityStepDescription extends BaseActivity {
    private TextView tv_stepNum;
    private TextView tv_stepDes;
    private ImageView goBack;
    private String stepNum;
    private String dec;
    
	@Override
	public void onClick(View v) {
	    // Only the back arrow is registered with this listener, so every other id is ignored.
	    switch(v.getId()){
    	case R.id.iv_common_step_des_back :
    	    finish();
    	    break;
    	default:
    	    break;
	    }
	}

	@Override
	public void stopTask() {
	}

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.common_step_description);
	}

	@Override
	protected void initTitleView() {
	    
	}

	@Override
	protected void initView() {
		tv_stepNum = (TextView)findViewById(R.id.tv_step_num);
		tv_stepDes = (TextView)findViewById(R.id.tv_step_description);
		goBack = (ImageView)findViewById(R.id.iv_common_step_des_back);
		Intent intent = this.getIntent();
		// With no intent, both text views keep their layout text.
		if(intent != null){
		    stepNum = intent.getStringExtra("stepNum");
		    dec = intent.getStringExtra("description");
		    // Step "0" stands for the tutorial introduction and gets the fixed heading "教程简介". Any
		    // other value, e.g. "3", shows as "步骤3".
		    if("0".equals(stepNum)){
		        tv_stepNum.setText("教程简介");
		    }else{
		        tv_stepNum.setText("步骤" + stepNum);
		    }
            tv_stepDes.setText(dec);
		}
		
	}

	@Override
	protected void layout() {
	}

	@Override
	protected void setListener() {
	    goBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}
}
