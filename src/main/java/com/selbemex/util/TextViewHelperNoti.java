/*
 * Turns a notification message or a source string whose highlighted phrases are wrapped in
 * <color>…</color> markers into a SpannableString. The markers are stripped, and each wrapped
 * phrase gets a fixed foreground color and a 13 dp text size. getResult reads the message and type
 * from a Notification, and getColorText takes a raw string plus a type. Both collect the marked
 * phrases first, then strip the markers, then find each phrase in the stripped text to place its
 * spans. Only the listed types get spans; any other type gets the plain stripped text.
 */
package com.selbemex.util;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.selbemex.pbean.Notification;

import org.apache.commons.lang3.StringUtils;

public class TextViewHelperNoti {
	/**
	 * Styles only the types note, laud, collect, follow, comment, competition, delete, syspm and
	 * reply, and all of them the same way; any other type returns the stripped text with no spans.
	 * A null message yields an empty SpannableString, because defaultString turns the null left by
	 * remove into an empty string and substringsBetween returns null for it.
	 */
	public static SpannableString getResult(Activity activity,
			Notification notification) {
		String msg = notification.getMessage();
		// Collects every marked phrase in order; substringsBetween returns null when the message
		// is null or has no complete pair of markers, and each type branch treats that as nothing
		// to style.
		String[] colorStrs = StringUtils.substringsBetween(msg, "<color>",
				"</color>");
		// Markers are removed so that positions are found in the text the user actually sees; for
		// example 'Hi <color>Ann</color> liked' becomes 'Hi Ann liked' with colorStrs ['Ann'], so
		// the spans cover indexes 3 up to 6.
		String realMsg = StringUtils.remove(msg, "<color>");
		realMsg = StringUtils.remove(realMsg, "</color>");
		SpannableString spanStr = new SpannableString(StringUtils.defaultString(realMsg));
		if ("note".equals(notification.getType())) {
			if (colorStrs == null)
				return spanStr;
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				// indexOf returns the first occurrence, so a phrase that also appears earlier in
				// the stripped text is styled at that earlier spot, and a phrase marked twice is
				// styled at the same spot both times.
				int theStrIndex = realMsg.indexOf(clolrStr);
				// Every branch uses the same fixed ARGB color with full alpha.
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to characters inserted
				// at either edge of the phrase.
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// true makes 13 a size in density-independent pixels rather than raw pixels.
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if ("laud".equals(notification.getType())
				|| "collect".equals(notification.getType())) {
			if (colorStrs == null)
				return spanStr;
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				int theStrIndex = realMsg.indexOf(clolrStr);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if ("follow".equals(notification.getType())) {
			if (colorStrs == null)
				return spanStr;
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				int theStrIndex = realMsg.indexOf(clolrStr);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if ("comment".equals(notification.getType())) {
			if (colorStrs == null)
				return spanStr;
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				int theStrIndex = realMsg.indexOf(clolrStr);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if ("competition".equals(notification.getType())) {
			if (colorStrs == null)
				return spanStr;
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				int theStrIndex = realMsg.indexOf(clolrStr);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if ("delete".equals(notification.getType())) {
			if (colorStrs == null)
				return spanStr;
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				int theStrIndex = realMsg.indexOf(clolrStr);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if ("syspm".equals(notification.getType())) {
			if (colorStrs == null)
				return spanStr;
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				int theStrIndex = realMsg.indexOf(clolrStr);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if ("reply".equals(notification.getType())) {
			if (colorStrs == null)
				return spanStr;
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				int theStrIndex = realMsg.indexOf(clolrStr);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spanStr;
	}

	/**
	 * Returns null, not an empty span, for a null or empty source, so callers must check the
	 * result. Only the types course and person get spans; other types, and sources without marker
	 * pairs, return the stripped text unstyled.
	 */
	public static SpannableString getColorText(Context context, String source,
			String type) {
		SpannableString spanStr = null;
		if (TextUtils.isEmpty(source)) {
			return spanStr;
		}
		String[] colorStrs = StringUtils.substringsBetween(source, "<color>",
				"</color>");
		// Markers are stripped before the null check on colorStrs, so even an unstyled result
		// never shows the marker text.
		String realMsg = StringUtils.remove(source, "<color>");
		realMsg = StringUtils.remove(realMsg, "</color>");
		spanStr = new SpannableString(realMsg);
		if (colorStrs == null)
			return spanStr;

		if ("course".equals(type)) {
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				// As in getResult, each phrase is placed at its first occurrence in the stripped
				// text.
				int theStrIndex = realMsg.indexOf(clolrStr);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if ("person".equals(type)) {
			for (int i = 0; i < colorStrs.length; i++) {
				String clolrStr = colorStrs[i];
				int theStrIndex = realMsg.indexOf(clolrStr);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffee5546);
				spanStr.setSpan(fcs, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				spanStr.setSpan(ass, theStrIndex, theStrIndex
						+ clolrStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spanStr;
	}
}
