/*
 * Starts the image viewer screen through ActivityHandover, handing it the picture address as the
 * "imageUrl" extra; a null or empty address only shows a short error toast and a log line.
 */
package com.selbemex.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.selbemex.view.ActivityShowIM;
import com.wowsai.crafter4Android.hd.R;

/**
 * 点击打开图片查看页
 **/
public class OpenGuideViewTools {
    private static String TAG = "OpenGuideViewTools";

    public static void openGuide(Activity activity, String imageUrl) {
        Intent intent = new Intent(activity, ActivityShowIM.class);
        if (null == imageUrl || "".equals(imageUrl)) {
            Utils.showToastReal(activity, activity.getString(R.string.is_wrong), Toast.LENGTH_SHORT);
            LogUtil.i(TAG, "教程id不合法");
            return;
        }
        // The address is passed on as given, with no trimming or format check.
        intent.putExtra("imageUrl", imageUrl);
        ActivityHandover.startActivity(activity, intent);
    }

}
