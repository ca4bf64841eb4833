/*
 * Turns a message with <_link>id|name</_link> and <font>...</font> markers into styled text. Link
 * markers and their "id|" prefixes are stripped so only the name shows. Each name gets a colored
 * span plus a clickable span that opens that user's home through GoToOtherHome. Font sections lose
 * their tags and get an 18 dip bold italic span. For example "Hi <_link>42|Ann</_link>, see
 * <font>this</font>" becomes "Hi Ann, see this", with Ann at 3–6 clickable and "this" at 12–16
 * enlarged.
 */
package com.selbemex.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class TextViewHelperActi {
    private static String TAG = "TextViewHelperActi";

    private static Intent intent;
    private static final String USER_NAME = "userName";
    private static final String USER_ID = "userId";

    public static SpannableString getResult(Activity activity, String originalText) {


        // substringsBetween returns null when nothing matches, so nullToEmpty makes the length
        // check below work.
        String[] linkStrs = ArrayUtils.nullToEmpty(StringUtils.substringsBetween(originalText, "<_link>", "</_link>"));
        SpannableString spanStr;
        // With neither link nor font tags the text is returned unchanged.
        if (linkStrs.length == 0 && !StringUtils.contains(originalText, "<font>")) {
            spanStr = new SpannableString(originalText);
        } else {
            List<HashMap<String, String>> linkStrsInfo = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < linkStrs.length; i++) {
                HashMap<String, String> linkStrInfo = new HashMap<String, String>();
                String[] linkStrInfoArr = StringUtils.split(linkStrs[i], "|");
                // StringUtils.split collapses adjacent separators, so "42|" or "a|b|c" do not
                // split into two parts. Such entries get id and name "0", which leaves their text
                // unprefixed and later spans the first "0" in the message, if there is one.
                if (linkStrInfoArr.length != 2) {
                    linkStrInfo.put(USER_ID, "0");
                    linkStrInfo.put(USER_NAME, "0");
                    linkStrsInfo.add(linkStrInfo);
                } else {
                    linkStrInfo.put(USER_ID, linkStrInfoArr[0]);
                    linkStrInfo.put(USER_NAME, linkStrInfoArr[1]);
                    linkStrsInfo.add(linkStrInfo);
                }

            }

            String realMsg = StringUtils.remove(originalText, "<_link>");
            realMsg = StringUtils.remove(realMsg, "</_link>");
            if (null != linkStrsInfo && linkStrsInfo.size() > 0) {
                for (HashMap<String, String> map : linkStrsInfo) {
                    // Removes every occurrence of "id|" in the whole text, not only inside the
                    // former link.
                    realMsg = StringUtils.remove(realMsg, map.get("userId") + "|");
                }
            }
            // Font sections are taken after the links are cleaned, so a link inside one is found.
            String[] colorStrs = StringUtils.substringsBetween(realMsg, "<font>", "</font>");
            realMsg = StringUtils.remove(realMsg, "<font>");
            realMsg = StringUtils.remove(realMsg, "</font>");

            spanStr = new SpannableString(realMsg);

            for (int i = 0; i < linkStrsInfo.size(); i++) {
                HashMap<String, String> linkStrInfo = linkStrsInfo.get(i);
                final String linkStrName = linkStrInfo.get(USER_NAME);
                final String linkStrId = linkStrInfo.get(USER_ID);
                // indexOf finds the first occurrence, so a name that also appears earlier in plain
                // text, or two links with the same name, put the span on that earlier spot.
                int theStrIndex = realMsg.indexOf(linkStrName);
                if (-1 != theStrIndex) {
                    spanStr.setSpan(new ForegroundColorSpan(15619398), theStrIndex, theStrIndex + linkStrName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //点击事件
                    MyURLSpan myURLSpan = new MyURLSpan();
                    myURLSpan.setOnClickListener(new MyURLSpan.OnClickListener() {
                        @Override
                        public void onClick() {
                            if (null != linkStrId) {
                                GoToOtherHome.goToUserHome(activity, linkStrId);
                            }
                        }

                    });
                    spanStr.setSpan(myURLSpan, theStrIndex, theStrIndex + linkStrName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // colorStrs is null when the cleaned text has no complete font pair.
            if (colorStrs != null) {
                for (int i = 0; i < colorStrs.length; i++) {
                    String colorStr = colorStrs[i];
                    // The last match is used.
                    int theStrIndex = realMsg.lastIndexOf(colorStr);
                    spanStr.setSpan(new AbsoluteSizeSpan(18, true), theStrIndex, theStrIndex + colorStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStr.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), theStrIndex, theStrIndex + colorStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanStr;
    }

    /**
     * Clicks reach this span only when the TextView uses a movement method such as
     * LinkMovementMethod; it forwards them to the listener set in getResult.
     */
    private static class MyURLSpan extends ClickableSpan {

        private OnClickListener onClickListener;

        @Override
        public void onClick(View widget) {
            if (null != onClickListener) {
                onClickListener.onClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call the superclass, so the default link color and underline are replaced
            // by this fixed color with no underline.
            ds.setColor(Color.argb(0xFF, 0xEE, 0x55, 0x46));
            ds.setUnderlineText(false);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        private interface OnClickListener {
            void onClick();
        }
    }

}
