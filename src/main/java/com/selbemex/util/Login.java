/*
 * Sends the user to the login screen from the given activity without finishing it. The
 * two-argument form always shows the same toast first, and when isMissLine is true also broadcasts
 * a logout before navigating.
 */
package com.selbemex.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.selbemex.view.ActivityLogin;

/**
 * @Description 登录相关的方法
 */
public class Login {


  /**
   * @Description 去登录页面
   */
  public static void gotoLogin(Activity activity,boolean isMissLine) {
    // Both branches show the same toast; only the logout broadcast depends on the flag.
    if (isMissLine) {
      Utils.showToastReal(activity,"\u672a\u767b\u5f55",
              Toast.LENGTH_SHORT);
      // 发送注销广播
      BroadcastUtils.sendLogOutBroad(activity);

    } else {
      // 提示未登录
      Utils.showToastReal(activity,"\u672a\u767b\u5f55",
              Toast.LENGTH_SHORT);
    }
    // 进入登录界面
    Intent intent = new Intent(activity, ActivityLogin.class);
    ActivityHandover.startActivity(activity, intent);
  }

  /**
   * @Description 去登录页面
   */
  public static void gotoLogin(Activity activity) {
      // Navigates directly with no toast or broadcast.
      Intent intent = new Intent(activity, ActivityLogin.class);
      ActivityHandover.startActivity(activity, intent);
  }

}
