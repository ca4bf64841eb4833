/*
 * Shows one image full screen, taken from the "imageUrl" intent extra, in a gesture image view.
 * The shared ImageLoader loads it and a spinner stays visible meanwhile. If loading fails or is
 * cancelled, the spinner hides and a default drawable takes the image's place. Tapping the image
 * closes the screen, and resume and pause report page start and end to MobclickAgent.
 */
package com.selbemex.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.polites.android.GestureImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

/**
 * @Description 图片展示
 */
public class ActivityShowIM extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crafter_standard_image);
        // -1 is MATCH_PARENT, so the window is stretched to full width and height.
        getWindow().setLayout(-1, -1);
        final String stepViewUrl = getIntent().getStringExtra("imageUrl");
        final GestureImageView viewStep = (GestureImageView) findViewById(R.id.image);
        final ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);
        // The listener only toggles the spinner and puts in the fallback drawable; ImageLoader
        // itself places the loaded bitmap into viewStep.
        ImageLoader.getInstance().displayImage(stepViewUrl, viewStep, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,  FailReason failReason) {
				spinner.setVisibility(View.GONE);
				viewStep.setImageResource(R.drawable.image_guidestep_defult);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				spinner.setVisibility(View.GONE);
				viewStep.setImageResource(R.drawable.image_guidestep_defult);
			}
		});
        // Any tap on the image ends the screen, because it has no other controls.
        viewStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with the onPageEnd in onPause, keyed by the same canonical class
		// name.
		MobclickAgent.onPageStart(getClass().getCanonicalName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(this);
	}
}
