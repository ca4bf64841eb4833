package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the usage-statistics SDK's MobclickAgent: every call is accepted and nothing is recorded or sent.
 */
public class MobclickAgent {

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void setAutoLocation(boolean enabled) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
	}
}
