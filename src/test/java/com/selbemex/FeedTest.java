/*
 * Robolectric tests for the activity feed screen, run against a stub server through inherited
 * helpers for logging in, starting activities, catching started intents and waiting. Each feed
 * test logs in and opens the feed through the main screen's sliding menu or a push notification.
 * It then waits for rows to load and checks row texts, the intents that clicks start, and the
 * server's recorded calls and unread state. The private helpers locate each tab's list, flatten a
 * row into its texts joined by " | ", and fetch the load-more footer. The last test calls the text
 * styler directly.
 */
package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.recevier.GexinSdkMsgReceiver;
import com.selbemex.util.TextViewHelperActi;
import com.selbemex.view.ActivityActivity;
import com.selbemex.view.ActivityGuideContent;
import com.selbemex.view.ActivityPersonalOther;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The activity feed (everyone, friends, @me). */
public class FeedTest extends AppTestBase {

	/** The feed, reached from the main screen's menu. */
	private ActivityActivity feed() {
		// The menu button must be clicked before the menu item, and the feed is started with the
		// captured intent so that any extras the menu put on it reach the activity.
		FragmentsController main = start(FragmentsController.class);
		main.findViewById(R.id.iv_common_slidingmenu).performClick();
		main.findViewById(R.id.ll_menu_activity).performClick();
		Intent next = nextStarted(main);
		assertEquals(ActivityActivity.class.getName(), next.getComponent().getClassName());
		return start(ActivityActivity.class, next);
	}

	/** The list of a tab: 0 everyone, 1 friends (the one with an empty view), 2 @me. */
	private static ListView page(ActivityActivity feed, int position) {
		// The @me list has its own id, so it is found directly instead of through the pager.
		if (position == 2) {
			return (ListView) feed.findViewById(R.id.slv_fragment_activity_tome);
		}
		// The everyone and friends pages use the same list id, so each pager child is checked and
		// told apart by whether an empty view is set. For position 0 a list with an empty view
		// gives true == false and is skipped.
		ViewPager pager = (ViewPager) feed.findViewById(R.id.vp_activity_activity);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.slv_fragment_activity);
			if (list != null && (list.getEmptyView() != null) == (position == 1)) {
				return list;
			}
		}
		// Reached when the pager has not created a matching page yet.
		throw new AssertionError("no page " + position);
	}

	private static String title(Activity feed) {
		return ((TextView) feed.findViewById(R.id.tv_top_common_title)).getText().toString();
	}

	/** The rows of a list, one row's texts joined by " | ". */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Header and footer views are skipped so only data rows count: with one header, ten rows
		// and one footer the count is 12 and i runs from 1 to 10.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			out.add(String.join(" | ", texts(adapter.getView(i, null, list))));
		}
		return out;
	}

	private static View footer(ListView list) {
		// The footer is taken as the adapter's last position, and the clickable view is that row's
		// first child.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	@Test
	public void feedShowsEveryoneFriendsAndMentionsAndOpensTheirGuidesAndUsers() {
		loginAs("lin@example.com", "123456");
		ActivityActivity feed = feed();
		ListView all = page(feed, 0);
		waitFor("everyone's activity", () -> rows(all).size() == 10);
		List<String> shown = rows(all);
		assertTrue(shown.get(0), shown.get(0).startsWith("纸鹤 发布了教程折纸千纸鹤 | "));
		assertTrue(shown.toString(), shown.stream().anyMatch(r -> r.startsWith("纸鹤 收藏了教程钩针猫头鹰")));
		assertTrue(shown.toString(), shown.stream().anyMatch(r -> r.startsWith("手作达人 评论了教程钩针猫头鹰")));

		// Adapter positions include any header views, so position 1 here is not necessarily the
		// second data row.
		View row = all.getAdapter().getView(1, null, all);
		row.findViewById(R.id.siv_activity_pics_one).performClick();
		Intent guide = nextStarted(feed);
		assertEquals(ActivityGuideContent.class.getName(), guide.getComponent().getClassName());
		assertEquals("113", guide.getStringExtra("guideId"));
		row.findViewById(R.id.siv_activity_header).performClick();
		Intent user = nextStarted(feed);
		assertEquals(ActivityPersonalOther.class.getName(), user.getComponent().getClassName());
		assertEquals("4", user.getStringExtra("userId"));

		feed.findViewById(R.id.rbtn_activity_friend).performClick();
		// Switching tabs also changes the top title.
		assertEquals("好友动态", title(feed));
		ListView friends = page(feed, 1);
		waitFor("friends' activity", () -> rows(friends).size() == 10);
		assertTrue(rows(friends).toString(), rows(friends).stream().allMatch(r -> r.startsWith("手作达人 ")));
		assertTrue(rows(friends).get(8), rows(friends).get(8).startsWith("手作达人 关注了 小林 | 小林 | 教程 2 | "));

		feed.findViewById(R.id.rbtn_activity_call_me).performClick();
		ListView me = page(feed, 2);
		waitFor("mentions of me", () -> rows(me).size() == 2);
		assertTrue(rows(me).toString(), rows(me).get(0).contains("纸鹤 | 纸鹤收藏了你的教程钩针猫头鹰"));
		assertTrue(rows(me).toString(), rows(me).get(1).contains("手作达人 | 手作达人关注了你"));
		// Loading the @me tab leaves the stub server with no unread mentions of these types for
		// that user.
		assertEquals(0, server().state().unread(1, com.selbemex.stub.State.ME_TYPES));
		// Item click positions also count headers, so positions 1 and 2 are the two mention rows.
		me.performItemClick(null, 1, 1);
		assertEquals("108", nextStarted(feed).getStringExtra("guideId"));
		me.performItemClick(null, 2, 2);
		Intent follower = nextStarted(feed);
		assertEquals(ActivityPersonalOther.class.getName(), follower.getComponent().getClassName());
		assertEquals("3", follower.getStringExtra("userId"));
	}

	@Test
	public void feedsLoadPageByPageUntilTheEnd() {
		loginAs("mu@example.com", "123456");
		// Eleven extra mentions are queued before the feed opens, so the @me tab later has one
		// more row than a page of ten.
		for (int i = 0; i < 11; i++) {
			server().state().notify(2, 3, "laud", 110, "<color>手作达人</color>赞了你的教程<color>钩针长颈鹿</color>");
		}
		ActivityActivity feed = feed();
		ListView all = page(feed, 0);
		waitFor("the first page", () -> rows(all).size() == 10);
		assertEquals(View.VISIBLE, footer(all).getVisibility());
		footer(all).performClick();
		waitFor("the second page", () -> rows(all).size() == 20);
		footer(all).performClick();
		// Pages hold ten rows, so 25 entries arrive as 10, 20, then a final page of 5.
		waitFor("the last page", () -> rows(all).size() == 25);
		assertTrue(rows(all).get(24), rows(all).get(24).startsWith("手作达人 发布了教程钩针小熊"));
		// The call count is recorded so that a click after the last page can be shown to send no
		// request.
		int calls = server().calls.size();
		footer(all).performClick();
		// Lets pending work finish so the footer state and the row count are final before the
		// asserts.
		settle();
		assertEquals(View.GONE, footer(all).getVisibility());
		assertEquals(25, rows(all).size());
		assertEquals(calls, server().calls.size());

		ListView me = page(feed, 2);
		waitFor("the first mentions", () -> rows(me).size() == 10);
		assertEquals(View.VISIBLE, footer(me).getVisibility());
		footer(me).performClick();
		waitFor("the last mention", () -> rows(me).size() == 11);
		assertEquals(View.GONE, footer(me).getVisibility());
	}

	@Test
	public void aPushOfTypeOneOpensTheMentionsTab() {
		loginAs("lin@example.com", "123456");
		Context app = RuntimeEnvironment.getApplication();
		// The push is handed straight to the receiver's onReceive with an action extra and a byte
		// payload, with no platform delivery involved.
		Intent push = new Intent().putExtra("action", 10001)
				.putExtra("payload", "1_3_1_2_0_0_1_0".getBytes(StandardCharsets.UTF_8));
		new GexinSdkMsgReceiver().onReceive(app, push);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification manager's shadow lists the posted notifications, and the content
		// intent's saved intent is what tapping it would start.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ActivityActivity.class.getName(), open.getComponent().getClassName());

		ActivityActivity feed = start(ActivityActivity.class, open);
		// The intent from the notification makes the pager open on the @me item.
		assertEquals(2, ((ViewPager) feed.findViewById(R.id.vp_activity_activity)).getCurrentItem());
		assertEquals("@我的", title(feed));
		ListView me = page(feed, 2);
		waitFor("mentions of me", () -> rows(me).size() == 2);
		// Once the mentions have loaded, the tab group no longer shows the "(2)" count.
		assertFalse(texts(feed.findViewById(R.id.rg_activty_fun)).contains("@我的(2)"));
	}

	@Test
	public void feedTextStylesFontSectionsWithOrWithoutALink() {
		// The font tags are removed and their text made bold: the five enclosed characters give a
		// span ending at 5.
		SpannableString plain = TextViewHelperActi.getResult(null, "<font>折纸千纸鹤</font> 上了首页");
		assertEquals("折纸千纸鹤 上了首页", plain.toString());
		StyleSpan bold = plain.getSpans(0, plain.length(), StyleSpan.class)[0];
		assertEquals(5, plain.getSpanEnd(bold));

		// Inside a link tag only the text after the bar is shown; it gets a bold span ending at 2
		// plus exactly one clickable span.
		SpannableString linked = TextViewHelperActi.getResult(null, "<font><_link>4|纸鹤</_link></font> 关注了你");
		assertEquals("纸鹤 关注了你", linked.toString());
		assertEquals(2, linked.getSpanEnd(linked.getSpans(0, linked.length(), StyleSpan.class)[0]));
		assertEquals(1, linked.getSpans(0, linked.length(), ClickableSpan.class).length);
	}
}
