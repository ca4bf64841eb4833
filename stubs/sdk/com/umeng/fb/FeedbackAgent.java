package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the feedback SDK's FeedbackAgent: there is no feedback screen here, so opening it only shows a
 * short Toast saying so.
 */
public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Shows a Toast instead of the feedback screen. */
	public void startFeedbackActivity() {
		Toast.makeText(context, "此处不提供意见反馈", Toast.LENGTH_SHORT).show();
	}
}
