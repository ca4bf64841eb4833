/*
 * Static helpers for Android screens: toasts, the app's own version name, application meta-data
 * lookup and an email format check. The package queries look up the app's own package name, and a
 * NameNotFoundException falls back to an empty string or null instead of propagating.
 */
package com.selbemex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 通用工具类：提示、版本号、清单元数据、邮箱校验
 */
public class Utils {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 显示提示
	 * @param context
	 * @param msg 提示内容
	 * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
	 */
	public static void showToast(Context context, String msg, int duration) {
		// Behaves exactly like showToastReal with a string.
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 显示提示（与 showToast 相同，界面上对用户的正式提示多用此方法）
	 */
	public static void showToastReal(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 显示字符串资源提示
	 * @param resId 字符串资源id
	 */
	public static void showToastReal(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/**
	 * 获取清单中的版本名称，取不到时返回空串
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 读取清单 application 下的 meta-data，如渠道号 UMENG_CHANNEL；没有时返回 null
	 */
	public static String getMetaValue(Activity activity, String key) {
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData == null) {
				return null;
			}
			Object value = ai.metaData.get(key);
			// Meta-data values need not be strings, so toString is used; a numeric value 12 comes
			// back as "12".
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 判断是否为邮箱地址
	 */
	public static boolean checkEmail2(String email) {
		// Null input returns false without reaching the matcher.
		return email != null && EMAIL.matcher(email).matches();
	}
}
