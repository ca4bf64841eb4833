/*
 * Drives the app's messaging screens under Robolectric against the stub backend reached through
 * server(), checking both what the screens show and what the backend's State holds afterwards. The
 * list helpers read rows through the wrapped adapter of a HeaderViewListAdapter, so data indexes
 * skip the header and footer rows, while clicks must add one for the header. Push is simulated by
 * broadcasting the intent the push SDK would send and then settling. sendAs writes a message
 * straight into State under the server lock, so a later push has something new to announce. Most
 * tests log in as lin, who is user 1 in State.
 */
package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selbemex.stub.State;
import com.selbemex.view.ActivityActivity;
import com.selbemex.view.ActivityDialog;
import com.selbemex.view.ActivityGuideContent;
import com.selbemex.view.ActivityNotificaiton;
import com.selbemex.view.ActivityOtherHome;
import com.selbemex.view.mainmodule.FragmentsController;
import com.selbemex.view.page.BasePage;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/** Notifications, the message centre, private conversations and push. */
public class MessagesTest extends AppTestBase {

	/**
	 * Action of the broadcast that the app's push receiver takes; push() sends every simulated
	 * message under it.
	 */
	private static final String PUSH = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

	/**
	 * Robolectric's application, used both to send broadcasts and to reach the notification
	 * service.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Clicks the list row at the given data index (the refresh header is position 0). */
	private static Intent tapRow(Activity activity, ListView list, int index) {
		// performItemClick positions count the header, so data index 2 is clicked as position 3;
		// nextStarted then returns the intent that the click launched.
		list.performItemClick(null, index + 1, 0);
		return nextStarted(activity);
	}

	/** The view of a data row of a list, shown or not. */
	private static View row(ListView list, int index) {
		// Builds the row from the wrapped adapter itself, so it works for rows scrolled off screen
		// and index counts data rows only; the cast fails if the list has no header or footer
		// wrapping it.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
	}

	/** The texts of every data row of a list. */
	private static List<List<String>> rows(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		// The count comes from the wrapped adapter, so header and footer rows are left out; an
		// empty list gives an empty result.
		for (int i = 0; i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
			out.add(texts(row(list, i)));
		}
		return out;
	}

	/** The list of the message centre's page at the given tab (the pager lays them out side by side). */
	private static ListView page(ActivityNotificaiton centre, int tab) {
		// Pages are matched by position rather than child index, because the pager's child order
		// need not follow tab order: on a pager 480 pixels wide, tab 2 is the child whose left
		// edge is at 960.
		ViewGroup pager = (ViewGroup) centre.findViewById(R.id.vp_notification);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == tab * pager.getWidth()) {
				return (ListView) ((BasePage) pager.getChildAt(i)).getContentView();
			}
		}
		// Reached when no child sits at that offset, for instance a page the pager has not
		// created.
		throw new AssertionError("no page " + tab);
	}

	/**
	 * Tab labels carry the unread count in brackets, e.g. 私信(2).
	 */
	private static String tab(Activity centre, int id) {
		return ((RadioButton) centre.findViewById(id)).getText().toString();
	}

	/** Sends what the push service broadcasts to the app. */
	private static void push(Intent extras) {
		// The extras are copied onto a fresh intent with the push action; settle() lets the
		// receiver, and whatever it posts, run before the test looks.
		app().sendBroadcast(new Intent(PUSH).putExtras(extras));
		settle();
	}

	private static void pushClientId(String cid) {
		// Action 10002 with a clientid extra is the message that
		// pushClientIdIsBoundOnlyWhileLoggedIn checks.
		push(new Intent().putExtra("action", 10002).putExtra("clientid", cid));
	}

	private static void pushPayload(String payload) {
		// Action 10001 sends the payload as bytes in the default charset; every payload used here
		// is plain digits and underscores.
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes()));
	}

	private static ShadowNotificationManager notifications() {
		// Robolectric's shadow records each notification posted, so tests can read the count and
		// each content intent.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Stores a message in the backend as if another user had sent it. */
	private void sendAs(int from, int to, String text) {
		// Locks on the server object so the write does not interleave with requests the server
		// handles at the same time; the message gets the next id and the current time.
		synchronized (server()) {
			State st = server().state();
			State.Message m = new State.Message();
			m.id = st.nextId();
			m.from = from;
			m.to = to;
			m.text = text;
			m.time = State.now();
			st.messages.add(m);
		}
	}

	@Test
	public void notificationListShowsMyNoticesOpensEachAndClearsTheMenuCount() {
		loginAs("lin@example.com", "123456");
		FragmentsController main = start(FragmentsController.class);
		TextView badge = (TextView) main.findViewById(R.id.tv_menu_notification_count);
		// The menu badge starts at the unread count that the backend reports for this account, six
		// here.
		assertEquals("6", badge.getText().toString());
		// The sliding menu must be opened before its notification entry is clicked; settle() lets
		// the list request go out.
		main.findViewById(R.id.iv_common_slidingmenu).performClick();
		main.findViewById(R.id.ll_menu_notification).performClick();
		settle();
		ListView list = (ListView) main.findViewById(R.id.slv_me_message_list);
		// Waits for a known sender's name, since the list fills asynchronously.
		waitFor("the notices", () -> texts(list).contains("纸鹤"));
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.containsAll(List.of("纸鹤收藏了你的教程钩针猫头鹰", "阿木给你发了私信：谢谢！",
				"手作达人关注了你")));
		// Opening the list marks the notices read both on screen, where the badge is hidden, and
		// in the backend, where user 1's unread count drops to zero.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, server().state().unread(1, null));

		// Data indexes 0, 2 and 4 are a collect, a letter and a follow notice, and each opens a
		// different screen with its id: guide 108, the conversation with user 2, and the home of
		// user 3.
		Intent guide = tapRow(main, list, 0);
		assertEquals(ActivityGuideContent.class.getName(), guide.getComponent().getClassName());
		assertEquals("108", guide.getStringExtra("guideId"));
		Intent note = tapRow(main, list, 2);
		assertEquals(ActivityDialog.class.getName(), note.getComponent().getClassName());
		assertEquals("2", note.getStringExtra("userId"));
		Intent follow = tapRow(main, list, 4);
		assertEquals(ActivityOtherHome.class.getName(), follow.getComponent().getClassName());
		assertEquals("3", follow.getStringExtra("userId"));
	}

	@Test
	public void messageCentreListsLettersCommentsAndRepliesPageByPage() {
		// Eleven comment notices from user 3 on guide 108 are added to the one the backend already
		// holds; at ten rows a page, the first load shows 10 and load-more brings the total to 12.
		for (int i = 1; i <= 11; i++) {
			server().state().notify(1, 3, "comment", 108, "<color>手作达人</color>评论了你的教程：第" + i + "条");
		}
		loginAs("lin@example.com", "123456");
		// notification_type 2 opens the centre on pager item 1, the comments tab.
		Intent open = new Intent(app(), ActivityNotificaiton.class).putExtra("notification_type", 2);
		ActivityNotificaiton centre = start(ActivityNotificaiton.class, open);
		assertEquals(1, ((ViewPager) centre.findViewById(R.id.vp_notification)).getCurrentItem());
		ListView comments = page(centre, 1);
		waitFor("the comments", () -> rows(comments).size() == 10);
		// Newest first: row 0 is the eleventh notice, and the <color> tags are gone from the text
		// shown.
		assertTrue(rows(comments).get(0).containsAll(List.of("手作达人", "手作达人评论了你的教程：第11条")));
		assertEquals("评论", tab(centre, R.id.rbtn_notification_comment));
		// Viewing clears the comment count on its label and in the backend, while the letters
		// label still counts two unread letters.
		assertEquals("私信(2)", tab(centre, R.id.rbtn_notification_letter));
		assertEquals(0, server().state().unread(1, List.of("comment")));
		// The last adapter position is the load-more footer; its first child takes the click that
		// asks for the next page.
		ListAdapter all = comments.getAdapter();
		((ViewGroup) all.getView(all.getCount() - 1, null, comments)).getChildAt(0).performClick();
		waitFor("the second page", () -> rows(comments).size() == 12);
		// Row 11, the oldest, is the comment the backend held before the test added its own.
		assertTrue(rows(comments).get(11).contains("手作达人评论了你的教程钩针猫头鹰：做得很棒！"));
		assertEquals("108", tapRow(centre, comments, 11).getStringExtra("guideId"));

		// The replies page is read without selecting its tab, yet the backend already counts its
		// replies as read.
		ListView replies = page(centre, 2);
		assertEquals(1, rows(replies).size());
		assertTrue(rows(replies).get(0).containsAll(List.of("手作达人", "手作达人回复了你：@小林:谢谢喜欢～")));
		assertEquals("回复", tab(centre, R.id.rbtn_notification_reply));
		assertEquals(0, server().state().unread(1, List.of("reply")));
		assertEquals("101", tapRow(centre, replies, 0).getStringExtra("guideId"));

		// Letter rows show the partner's name and last message; row 1 is the system conversation,
		// which opens ActivityDialog with userId 0.
		ListView letters = page(centre, 0);
		assertTrue(rows(letters).get(0).containsAll(List.of("阿木", "谢谢！")));
		assertTrue(rows(letters).get(1).contains("系统消息"));
		Intent system = tapRow(centre, letters, 1);
		assertEquals("0", system.getStringExtra("userId"));
		ActivityDialog dialog = start(ActivityDialog.class, system);
		waitFor("the system notice", () -> texts(dialog.findViewById(R.id.lv_me_message_dialog_list))
				.contains("欢迎来到手作社区，快去发布你的第一个教程吧！"));
		// The system conversation hides the input bar, and reading it leaves exactly one unread
		// letter in both the backend and GloableParams.
		assertEquals(View.GONE, dialog.findViewById(R.id.rl_dialog_bottom).getVisibility());
		assertEquals(1, server().state().unreadLetters(1));
		assertEquals(1, GloableParams.noReadCountLetter);

		// reply from the letters tab: back on the list, the row shows the new last message
		Intent chat = tapRow(centre, letters, 0);
		// Started from the intent that the row click launched, so it carries the userId the list
		// passed.
		ActivityDialog reply = start(ActivityDialog.class, chat);
		((TextView) reply.findViewById(R.id.et_me_message_dialog_editletter)).setText("不客气");
		reply.findViewById(R.id.bt_dialog_send_letter).performClick();
		// Waits for the send request to reach the backend, since only the centre's list is checked
		// afterwards.
		waitFor("the sent message", () -> server().calls.contains("mob_user/setmsg"));
		reply.finish();
		// Robolectric delivers no result by itself; the test relies on the centre's result
		// callback to reload the letters, so without this line the row would keep its old last
		// message.
		shadowOf(centre).receiveResult(chat, Activity.RESULT_CANCELED, null);
		waitFor("the new last message", () -> rows(letters).get(0).contains("不客气"));
	}

	@Test
	public void conversationReadsSendsAndSeesTheReply() {
		loginAs("lin@example.com", "123456");
		ActivityDialog dialog = start(ActivityDialog.class, new Intent(app(), ActivityDialog.class).putExtra("userId", "2"));
		ListView list = (ListView) dialog.findViewById(R.id.lv_me_message_dialog_list);
		// The conversation with user 2 holds three messages; opening it leaves user 1 with one
		// unread letter.
		waitFor("the conversation", () -> rows(list).size() == 3);
		assertTrue(rows(list).get(2).contains("谢谢！"));
		assertEquals(1, server().state().unreadLetters(1));
		assertEquals(1, GloableParams.noReadCountLetter);

		((TextView) dialog.findViewById(R.id.et_me_message_dialog_editletter)).setText(" 不客气 ");
		// The text is trimmed before sending, since the new row's text equals 不客气 without the
		// spaces, and the field is emptied afterwards.
		dialog.findViewById(R.id.bt_dialog_send_letter).performClick();
		waitFor("the sent message", () -> rows(list).size() == 4);
		assertTrue(rows(list).get(3).contains("不客气"));
		// tv_me_message_dialog_me marks a row laid out as my own message, and
		// tv_me_message_dialog_he one from the other side.
		assertNotNull(row(list, 3).findViewById(R.id.tv_me_message_dialog_me));
		// User 2 now has one unread letter, the one just sent.
		assertEquals(1, server().state().unreadLetters(2));
		assertEquals("", ((TextView) dialog.findViewById(R.id.et_me_message_dialog_editletter)).getText().toString());

		// The backend gets user 2's reply first and a push then announces it; with the
		// conversation open, the dialog reloads, posts no notification and marks the reply read at
		// once.
		sendAs(2, 1, "好的，下次再问你");
		pushPayload("1_1_0_0_0_0_1_2");
		waitFor("the reply", () -> rows(list).size() == 5);
		assertTrue(rows(list).get(4).contains("好的，下次再问你"));
		assertNotNull(row(list, 4).findViewById(R.id.tv_me_message_dialog_he));
		assertTrue(notifications().getAllNotifications().isEmpty());
		assertEquals(1, server().state().unreadLetters(1));
	}

	@Test
	public void chatRefusesAnEmptyMessage() {
		loginAs("lin@example.com", "123456");
		ActivityDialog dialog = start(ActivityDialog.class, new Intent(app(), ActivityDialog.class).putExtra("userId", "2"));
		((TextView) dialog.findViewById(R.id.et_me_message_dialog_editletter)).setText("   ");
		// Blank text is refused before any request: there is no setmsg call, and the backend still
		// holds the four messages it started with.
		dialog.findViewById(R.id.bt_dialog_send_letter).performClick();
		settle();
		assertFalse(server().calls.contains("mob_user/setmsg"));
		assertEquals(4, server().state().messages.size());
	}

	@Test
	public void pushClientIdIsBoundOnlyWhileLoggedIn() {
		// While logged out, the client id is only stored as token in the user preferences, and no
		// bind request is made.
		pushClientId("cid-out");
		assertEquals("cid-out", app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
		assertFalse(server().calls.contains("mob_member/bindandroid"));

		loginAs("lin@example.com", "123456");
		// Once logged in, the same message binds the id to user 1 in the backend.
		pushClientId("cid-in");
		waitFor("the binding", () -> "cid-in".equals(server().state().user(1).token));
	}

	@Test
	public void pushPayloadUpdatesTheCountsAndItsNotificationOpensTheRightScreen() {
		loginAs("lin@example.com", "123456");
		FragmentsController main = start(FragmentsController.class);
		// This payload raises the badge to 9 and the comment count to 3, and posts one
		// notification whose content intent opens the message centre.
		pushPayload("1_9_2_1_3_2_3_0");
		TextView badge = (TextView) main.findViewById(R.id.tv_menu_notification_count);
		assertEquals("9", badge.getText().toString());
		assertEquals(3, GloableParams.noReadCountCom);
		assertEquals(1, notifications().getAllNotifications().size());
		Intent tap = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ActivityNotificaiton.class.getName(), tap.getComponent().getClassName());
		ActivityNotificaiton centre = start(ActivityNotificaiton.class, tap);
		// With this payload the centre opens on item 1, and the letters label shows 3.
		assertEquals(1, ((ViewPager) centre.findViewById(R.id.vp_notification)).getCurrentItem());
		assertEquals("私信(3)", tab(centre, R.id.rbtn_notification_letter));

		// Only the third field changes in the next payloads, and each gives the first listed
		// notification a different target: 3 opens centre item 2, 1 opens ActivityActivity and 7
		// opens the main screen.
		pushPayload("1_9_3_1_3_2_3_0");
		tap = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(2, start(ActivityNotificaiton.class, tap).<ViewPager>findViewById(R.id.vp_notification).getCurrentItem());
		pushPayload("1_9_1_1_3_2_3_0");
		tap = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ActivityActivity.class.getName(), tap.getComponent().getClassName());
		pushPayload("1_9_7_1_3_2_3_0");
		tap = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(FragmentsController.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void pushDropsShortPayloadsAndThoseForAnotherAccount() {
		// Sent before login, this payload posts nothing.
		pushPayload("1_9_2_1_3_2_3_0");
		loginAs("lin@example.com", "123456");
		// A payload of seven fields instead of eight, and one whose first field is 2, are dropped
		// too: there is no notification, and the count keeps the six the backend reported.
		pushPayload("1_9_2_1_3_2_3");
		pushPayload("2_9_2_1_3_2_3_0");
		assertTrue(notifications().getAllNotifications().isEmpty());
		assertEquals(6, GloableParams.noReadCount);
	}
}
