/*
 * Screen for editing one step's description. It reads the step index, the total and the current
 * text from the launching intent and shows them, with a 1-based title: currentStep 2 and totalStep
 * 5 reads 步骤3/5. Saving returns the edited text and the same index with RESULT_OK. The back arrow
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.selbemex.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selbemex.view.base.BaseActivity;
import com.wowsai.crafter4Android.hd.R;

/**
 * 创建教程-编辑某一步骤的描述，保存后把描述和步骤位置返回给步骤页
 */
public class ActivityCGStepDesc extends BaseActivity {
	private EditText et_stepDes;
	/**
	 * Kept only to echo back in the result, so the caller knows which step to update.
	 */
	private int currentStep;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_cguide_step_desc);
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {
		et_stepDes = (EditText) findViewById(R.id.et_cguide_step_des);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// currentStep is the 0-based position in the steps list
		currentStep = intent.getIntExtra("currentStep", 0);
		((TextView) findViewById(R.id.tv_top_common_title)).setText("步骤" + (currentStep + 1)
				+ "/" + intent.getIntExtra("totalStep", 1));
		String des = intent.getStringExtra("currentStepDes");
		if (des != null) {
			et_stepDes.setText(des);
			// Puts the cursor after the prefilled text instead of at its start.
			et_stepDes.setSelection(des.length());
		}
	}

	@Override
	protected void layout() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.top_image_left).setOnClickListener(this);
		findViewById(R.id.bt_cguide_step_des_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cguide_step_des_save:
			Intent data = new Intent();
			// The result uses the same extra keys that initData reads, so a caller can read it
			// with the names it used to send it.
			data.putExtra("currentStepDes", et_stepDes.getText().toString());
			data.putExtra("currentStep", currentStep);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.top_image_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void stopTask() {
	}
}
