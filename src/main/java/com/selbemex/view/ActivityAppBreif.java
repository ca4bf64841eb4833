/*
 * Shows a swipeable guide built from four drawables. initData turns each drawable into a page
 * view; the last page is an inflated layout whose button opens FragmentsController and finishes
 * this activity. GuidanceAdapter serves those prebuilt views directly, adding and removing the
 * same instances as pages come and go. The back key is swallowed, so the guide cannot be dismissed
 * with it.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.selbemex.util.ActivityHandover;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityAppBreif extends BaseActivity {

	protected static final String TAG = "ActivityAppBreif";
	private ViewPager vp_appBreif;
	// Guide page images; the last one is shown with the finish button
	private final int[] GUIDANCE_RESOURCE_ID = { R.drawable.crafter_guidance1,
			R.drawable.crafter_guidance2, R.drawable.crafter_guidance3,
			R.drawable.crafter_guidance4 };
	private List<View> breifPages;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_appbreif);
	}

	@Override
	protected void initView() {
		vp_appBreif = (ViewPager) findViewById(R.id.vp_appbreif);

	}

	@Override
	protected void initData() {
		breifPages = new ArrayList<View>();
		View view = null;
		ImageView iv_last = null;
		// Every image except the last becomes a center-cropped ImageView, and the last entry goes
		// into the inflated layout, so the final drawable always shows on the button page.
		for (int i = 0; i < GUIDANCE_RESOURCE_ID.length; i++) {
			if (i != GUIDANCE_RESOURCE_ID.length - 1) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(GUIDANCE_RESOURCE_ID[i]);
				view = imageView;
			} else {
				view = View.inflate(context, R.layout.crafter_appbreif_last,
						null);
				iv_last = (ImageView) view.findViewById(R.id.iv_appbreif_last);
				iv_last.setImageResource(GUIDANCE_RESOURCE_ID[i]);
				// Routes the end button to this activity's onClick.
				view.findViewById(R.id.bt_appbreif_end).setOnClickListener(this);
			}
			breifPages.add(view);
		}
		vp_appBreif.setAdapter(new GuidanceAdapter(breifPages));
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_appbreif_end:
			// Opens the main screen and finishes this activity.
			ActivityHandover.startActivity((Activity) context, new Intent(
					context, FragmentsController.class));
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void stopTask() {

	}

	/**
	 * Holds the same list built in initData, so each page view is created once and reused; a view
	 * must be removed from the container before it can be added again.
	 */
	private class GuidanceAdapter extends PagerAdapter {

		private List<View> breifPages;

		public GuidanceAdapter(List<View> breifPages) {
			this.breifPages = breifPages;
		}

		@Override
		public int getCount() {
			return breifPages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key is the view itself, because instantiateItem returns the view it added.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(breifPages.get(position));
			// Replaces the listener set in initData with one that does the same navigation, each
			// time the last page is instantiated.
			if (position == getCount() - 1) {
				Button btn = (Button) breifPages.get(position).findViewById(
						R.id.bt_appbreif_end);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityHandover.startActivity((Activity) context,
								new Intent(context, FragmentsController.class));
						ActivityAppBreif.this.finish();
					}
				});
			}
			return breifPages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instance that instantiateItem added, so it can be added again
			// when the page comes back.
			container.removeView(breifPages.get(position));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back so the guide cannot be dismissed with it; other keys keep the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
