/*
 * Opens a user's profile screen, picking the own-profile activity when the given id matches the
 * logged-in user and the other-user activity otherwise. The calling activity is not finished. The
 * choice reads the shared login state in GloableParams, so it reflects whoever is logged in at the
 * moment of the call.
 */
package com.selbemex.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.selbemex.GloableParams;
import com.selbemex.view.ActivityPersonal;
import com.selbemex.view.ActivityPersonalOther;

public class GoToOtherHome {

    /**
     * 跳转到用户主页，自动判断跳转到自己或者他人，在当前页面没有finish
     * @param act
     * @param userId
     */
    public static void goToUserHome(Activity act,String userId){
        // A null or empty id shows a short toast and stops here, so neither profile screen is
        // started.
        if(userId==null || "".equals(userId)){
            Utils.showToastReal(act, "\ufffd\u04b2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd", Toast.LENGTH_SHORT);
            return;
        }
        // Both checks are needed: when offline or with no cached user info, every id, even the
        // user's own, falls through to the other-user screen.
        if(GloableParams.isOnLine() && GloableParams.userSimpleInfo!=null){//已经登录
            String mUserId = GloableParams.userSimpleInfo.getUid();
            if(userId.equals(mUserId)){//是自己
                Intent intent = new Intent(act, ActivityPersonal.class);
                ActivityHandover.startActivity(act, intent);
                return;
            }
        }

        // Only this branch passes the id, under the extra key "userId"; the own-profile screen is
        // started without it.
        Intent intent = new Intent(act, ActivityPersonalOther.class);
        intent.putExtra("userId", userId);
        ActivityHandover.startActivity(act, intent);
    }
}
