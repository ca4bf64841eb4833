/*
 * Shows three prompts: a progress dialog kept in one static field so that a new one replaces the
 * old, a no-network alert that can open wireless settings, and an exit confirmation that finishes
 * an activity. The progress dialog ends either through closeProgressDialog or when the user
 * presses back, which also cancels the linked task. Android requires these dialog calls to run on
 * the UI thread.
 */
package com.selbemex.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.ViewGroup;

import com.selbemex.ConstantValue;

/**
 * 提示管理：进度对话框、无网络提示、退出确认
 */
public class PromptManager {
	/**
	 * 当前的进度对话框，同一时间只有一个，由 closeProgressDialog() 关闭
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 显示进度对话框（先关闭之前的）
	 * @param context 界面所在的 Activity
	 * @param msg 提示内容
	 * @param task 用户按返回取消对话框时一并取消的任务，可为 null
	 */
	public static void showProgressDialog(Context context, String msg,
			final AsyncTask<?, ?, ?> task) {
		// Closing first keeps one dialog on screen; otherwise the old dialog would stay visible
		// with no reference left to dismiss it.
		closeProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		// Back cancels it and fires the listener below, but a touch outside does not, so a stray
		// tap cannot drop the dialog while work continues.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					// Passing true lets the task's thread be interrupted as well as flagged as
					// cancelled.
					task.cancel(true);
				}
			}
		});
		progressDialog.show();
	}

	/**
	 * 关闭进度对话框，没有显示时什么也不做
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Clearing the field makes a repeated call a no-op.
			progressDialog = null;
		}
	}

	/**
	 * 无网络提示，可跳到系统网络设置
	 */
	public static void showNoNetWork(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage(ConstantValue.NET_OUT_NOTIFY)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 退出确认：确定则关闭该界面
	 * @param activity 要关闭的界面
	 * @param msg 提示内容
	 * @param winWidth 屏幕宽度，对话框宽为其 4/5
	 */
	public static void showExitDialog(final Activity activity, String msg, int winWidth) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
		// Sized after show(), because sizing set before the window is shown can be overridden. For
		// example, winWidth 1080 gives 1080*4/5 = 864 pixels, and multiplying first keeps 4/5 from
		// truncating to 0.
		dialog.getWindow().setLayout(winWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
