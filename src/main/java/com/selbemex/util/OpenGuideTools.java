/*
 * Starts the guide content screen through ActivityHandover, either from a guide id or from a guide
 * JSON string passed through unchanged as the "guideJson" extra. A null or empty id shows a short
 * error toast, logs the rejection and starts nothing.
 */
package com.selbemex.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.selbemex.view.ActivityGuideContent;
import com.wowsai.crafter4Android.hd.R;

/**
 * 点击打开新的专题
 **/
public class OpenGuideTools {
    private static String TAG = "OpenGuideTools";

    public static void openGuide(Activity activity, String id) {
        Intent intent = new Intent(activity, ActivityGuideContent.class);
        if (null == id || "".equals(id)) {
            Utils.showToastReal(activity, activity.getString(R.string.is_wrong), Toast.LENGTH_SHORT);
            LogUtil.i(TAG, "教程id不合法");
            return;
        }

        System.gc();
        intent.putExtra("guideId", id);
        // Only the id path marks the launch as new; the local JSON path leaves "isNew" unset.
        intent.putExtra("isNew", true);
        ActivityHandover.startActivity(activity, intent);
    }

    /**
     * 打开本地专题
     */
    public static void openGuideByLocal(Activity activity, String guideJson) {
        System.gc();
        Intent intent = new Intent(activity, ActivityGuideContent.class);
        intent.putExtra("guideJson", guideJson);
        ActivityHandover.startActivity(activity, intent);
    }
}
