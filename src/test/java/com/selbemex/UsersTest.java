/*
 * Checks other users' homes, following, and the logged-in user's own guide lists against the
 * server state behind the app. Each test starts a screen with start and moves on with follow or
 * nextStarted. It waits with waitFor for results that arrive later. Assertions check both the
 * texts on screen and server().state(). Rows are found by their text through the adapter, scrolled
 * into view, then tapped or searched for buttons. The tests rely on the seeded data: user 1 is 小林,
 * 2 is 阿木, 3 is 手作达人, and guide ids such as 101, 108 and 109 belong to fixed subjects.
 */
package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selbemex.stub.State;
import com.selbemex.view.ActivityCollectGuidesList;
import com.selbemex.view.ActivityCreateGuide;
import com.selbemex.view.ActivityDraftGuidesList;
import com.selbemex.view.ActivityGuideContent;
import com.selbemex.view.ActivityLogin;
import com.selbemex.view.ActivityOtherCollectGuidesList;
import com.selbemex.view.ActivityOtherHome;
import com.selbemex.view.ActivityOtherPublishedGuidesList;
import com.selbemex.view.ActivityOthersList;
import com.selbemex.view.ActivityOthersList2;
import com.selbemex.view.ActivityPersonal;
import com.selbemex.view.ActivityPersonalOther;
import com.selbemex.view.ActivityPublishedGuidesList;
import com.selbemex.view.mainmodule.FragmentsController;
import com.selbemex.view.ui.SmartScrollView;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Other users' homes, follows, and the guide lists of a user. */
public class UsersTest extends AppTestBase {

	private static Intent intent(Class<?> cls, String uid) {
		// Both home and list screens read the user as the string extra "userId", holding the
		// numeric uid of the server state as text.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("userId", uid);
	}

	/** The texts of every row of a list, as the user sees them when scrolling through it. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so rows that are
			// scrolled off screen count too, unlike the list's own children.
			out.addAll(texts(adapter.getView(i, null, list)));
		}
		return out;
	}

	/** The first visible view under root showing exactly this text. */
	private static View withText(View root, String text) {
		// Only a visible TextView whose whole text matches counts, so hidden views and texts that
		// merely contain the target are passed over; the search is depth-first in child order.
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Scrolls a list to the row that shows the given text and returns that row's view. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The first adapter position whose texts include the target wins.
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.setSelection(i);
				settle();
				// After setSelection and settle the row is on screen, and its child index is its
				// position minus the first visible one; for example, position 12 with position 10
				// first visible is child 2.
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		// The failure message lists every row text, so a changed label shows up in the report.
		throw new AssertionError("no row shows " + text + ": " + rows(list));
	}

	private static void tapRow(ListView list, String text) {
		View row = row(list, text);
		// The position is taken back from the view, so the click carries the same position and id
		// the list would report for a real tap.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = nextStarted(from);
		// The launched intent must target cls, and the new activity is started with that same
		// intent, so its extras reach it.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** My module of the main screen, reached through its menu, once it shows my name. */
	private FragmentsController me(String name) {
		FragmentsController main = start(FragmentsController.class);
		// The sliding menu is opened first and then its user entry; the wait ends once the main
		// content area shows the given nickname.
		main.findViewById(R.id.iv_common_slidingmenu).performClick();
		main.findViewById(R.id.ll_menu_user).performClick();
		waitFor("my profile", () -> texts(main.findViewById(R.id.fl_main_content)).contains(name));
		return main;
	}

	private boolean follows(int from, int to) {
		// Reads the relation straight from the server state, so the asserts check what the server
		// stored rather than what a screen shows.
		return server().state().follows(from, to);
	}

	@Test
	public void otherHomeShowsTheirGuidesCollectionsFansAndFollows() {
		ActivityPersonalOther home = start(ActivityPersonalOther.class, intent(ActivityPersonalOther.class, "3"));
		ListView list = (ListView) home.findViewById(R.id.lv_personal);
		waitFor("the home", () -> rows(list).contains("钩针小象"));
		List<String> shown = rows(list);
		// Counts show as number, newline, label; 钩针小熊 must be absent here because it appears only
		// on the page that 加载更多 loads.
		assertTrue(shown.toString(), shown.containsAll(List.of("手作达人", "浙江 宁波", "7\nTA的教程", "0\nTA的喜欢", "3\n粉丝", "1\n关注", "钩针狐狸", "钩针企鹅")));
		assertFalse(shown.toString(), shown.contains("钩针小熊"));
		tapRow(list, "加载更多");
		waitFor("the next page", () -> rows(list).contains("钩针小熊"));
		// Scrolls back to the top so the tab headers are among the list's child views again, where
		// withText searches.
		list.setSelection(0);
		settle();

		// The fans and follows tabs swap the list's rows in place without starting an activity.
		withText(list, "3\n粉丝").performClick();
		assertTrue(rows(list).containsAll(List.of("纸鹤", "阿木", "小林")));
		withText(list, "1\n关注").performClick();
		assertTrue(rows(list).contains("小林"));
		tapRow(list, "小林");
		// Tapping a user row opens that user's home; 小林 is uid 1.
		assertEquals("1", follow(home, ActivityPersonalOther.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void followNoticeHomeOpensTheirPublishedAndCollectedGuides() {
		ActivityOtherHome home = start(ActivityOtherHome.class, intent(ActivityOtherHome.class, "1"));
		waitFor("the home", () -> texts(home.getWindow().getDecorView()).contains("小林"));
		assertTrue(texts(home.getWindow().getDecorView()).containsAll(List.of("(2)", "(1)")));

		home.findViewById(R.id.rl_other_published).performClick();
		ActivityOtherPublishedGuidesList published = follow(home, ActivityOtherPublishedGuidesList.class);
		ListView list = (ListView) published.findViewById(R.id.lv_me_published_guides);
		assertEquals("TA发布的教程", ((TextView) published.findViewById(R.id.tv_who_published_guide)).getText().toString());
		assertTrue(texts(list).containsAll(List.of("钩针小猪", "钩针猫头鹰")));
		tapRow(list, "钩针小猪");
		// Guide rows open by guide id; 钩针小猪 is guide 109.
		assertEquals("109", nextStarted(published).getStringExtra("guideId"));

		home.findViewById(R.id.rl_other_collected).performClick();
		ActivityOtherCollectGuidesList collected = follow(home, ActivityOtherCollectGuidesList.class);
		ListView list2 = (ListView) collected.findViewById(R.id.lv_me_collected_guides);
		// Only texts starting with 钩针 are kept, so other row texts drop out, and the list order
		// itself is asserted.
		assertEquals(List.of("钩针兔子", "钩针小熊"), texts(list2).stream().filter(t -> t.startsWith("钩针")).toList());
		tapRow(list2, "钩针小熊");
		Intent guide = nextStarted(collected);
		assertEquals(ActivityGuideContent.class.getName(), guide.getComponent().getClassName());
		assertEquals("101", guide.getStringExtra("guideId"));
	}

	@Test
	public void followAndUnfollowFromHomesChangesCountsAndLists() {
		loginAs("lin@example.com", "123456");
		ActivityPersonalOther daren = start(ActivityPersonalOther.class, intent(ActivityPersonalOther.class, "3"));
		ListView fans = (ListView) daren.findViewById(R.id.lv_personal);
		waitFor("the home", () -> rows(fans).contains("3\n粉丝"));
		withText(fans, "3\n粉丝").performClick();
		// Follow toggles in user rows are tagged with that user's uid, so tag "2" picks 阿木's
		// toggle inside the row found by text.
		ToggleButton mu = (ToggleButton) row(fans, "阿木").findViewWithTag("2");
		assertFalse(mu.isChecked());
		mu.performClick();
		// The toast is polled because the follow completes later; after that both the server state
		// and the toggle must show the follow.
		waitFor("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(1, 2) && mu.isChecked());

		ActivityPersonalOther home = start(ActivityPersonalOther.class, intent(ActivityPersonalOther.class, "2"));
		ListView list = (ListView) home.findViewById(R.id.lv_personal);
		// 阿木's home is a new activity, so its fan count of 1 has to come from the server after the
		// follow.
		waitFor("the new count", () -> rows(list).contains("1\n粉丝"));
		withText(list, "1\n粉丝").performClick();
		assertTrue(rows(list).contains("小林"));
		ToggleButton toggle = (ToggleButton) home.findViewById(R.id.tb_personal_attent);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		waitFor("the unfollow", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(1, 2) || toggle.isChecked());

		ActivityOtherHome other = start(ActivityOtherHome.class, intent(ActivityOtherHome.class, "2"));
		waitFor("the home", () -> texts(other.getWindow().getDecorView()).contains("阿木"));
		assertTrue(texts(other.getWindow().getDecorView()).contains("(0)"));
		ToggleButton toggle2 = (ToggleButton) other.findViewById(R.id.tb_other_home_add_attention);
		assertFalse(toggle2.isChecked());
		toggle2.performClick();
		// Unlike the first follow, this waits on the server state and checks the toast only after
		// settle.
		waitFor("the follow", () -> follows(1, 2));
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(toggle2.isChecked());

		// a pull-to-refresh reloads the followed user, and the next tap unfollows
		SmartScrollView scroll = (SmartScrollView) other.findViewById(R.id.sv_other_home_container);
		// The call count taken before the gesture lets the wait detect any new request, whatever
		// its path.
		int calls = server().calls.size();
		// A short move, a long drag down to y 1000 and a release make up the pull gesture; all
		// events share time 0 and x 10.
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
		waitFor("the reload", () -> server().calls.size() > calls);
		settle();
		toggle2.performClick();
		// This wait passes only if the reloaded screen still shows the toggle as following, so
		// that the tap unfollows.
		waitFor("the unfollow", () -> !follows(1, 2));
	}

	@Test
	public void myFollowListUnfollowsAndTheirFansListFollowsAndOpensHomes() {
		loginAs("lin@example.com", "123456");
		FragmentsController main = me("小林");
		main.findViewById(R.id.rl_me_attent).performClick();
		ActivityOthersList mine = follow(main, ActivityOthersList.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_me_attentions);
		// The header text 关注 marks this as the follow list of the logged-in user.
		assertTrue(texts(mine.getWindow().getDecorView()).containsAll(List.of("关注", "手作达人")));
		// Tag "3" is 手作达人's toggle, checked at first because user 1 follows user 3.
		ToggleButton toggle = (ToggleButton) list.findViewWithTag("3");
		assertTrue(toggle.isChecked());
		toggle.performClick();
		waitFor("the unfollow", () -> !follows(1, 3));
		settle();
		assertFalse(toggle.isChecked());
		tapRow(list, "手作达人");
		assertEquals("3", follow(mine, ActivityPersonalOther.class).getIntent().getStringExtra("userId"));

		ActivityOtherHome home = start(ActivityOtherHome.class, intent(ActivityOtherHome.class, "3"));
		waitFor("the home", () -> texts(home.getWindow().getDecorView()).contains("手作达人"));
		home.findViewById(R.id.rl_other_fans).performClick();
		// The fans of user 3 open in ActivityOthersList2; 小林 must be missing because user 1
		// stopped following user 3 above.
		ActivityOthersList2 fans = follow(home, ActivityOthersList2.class);
		ListView list2 = (ListView) fans.findViewById(R.id.lv_me_attentions);
		assertTrue(texts(list2).containsAll(List.of("纸鹤", "阿木")));
		assertFalse(texts(list2).contains("小林"));
		list2.findViewWithTag("2").performClick();
		waitFor("the follow", () -> follows(1, 2));
		tapRow(list2, "阿木");
		assertEquals("2", follow(fans, ActivityPersonalOther.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void myPublishedGuideOpensOrGoesToTheWizard() {
		loginAs("lin@example.com", "123456");
		FragmentsController main = me("小林");
		main.findViewById(R.id.rl_me_published).performClick();
		ActivityPublishedGuidesList published = follow(main, ActivityPublishedGuidesList.class);
		ListView list = (ListView) published.findViewById(R.id.lv_me_published_guides);
		assertTrue(texts(list).containsAll(List.of("钩针小猪", "钩针猫头鹰")));
		tapRow(list, "钩针小猪");
		assertEquals("109", nextStarted(published).getStringExtra("guideId"));

		// The alter button in a row opens the creation wizard instead of the guide, and its intent
		// is polled for rather than read at once.
		row(list, "钩针猫头鹰").findViewById(R.id.bt_me_published_alter).performClick();
		Intent[] edit = new Intent[1];
		waitFor("the wizard", () -> (edit[0] = nextStarted(published)) != null);
		assertEquals(ActivityCreateGuide.class.getName(), edit[0].getComponent().getClassName());
		assertEquals("108", edit[0].getStringExtra("guideId"));
		// Guide 108 is reopened at wizard step 4, with its data passed as a Serializable whose
		// toString carries the subject.
		assertEquals(4, edit[0].getIntExtra("creatingStep", -1));
		assertTrue(edit[0].getSerializableExtra("creatingGuideInfo").toString().contains("钩针猫头鹰"));
	}

	@Test
	public void deletingASwipedDraftOrGuideOnMyHomeRemovesIt() {
		loginAs("lin@example.com", "123456");
		ActivityPersonal home = start(ActivityPersonal.class);
		ListView list = (ListView) home.findViewById(R.id.lv_personal);
		// A draft (衍纸贺卡) and a published guide (钩针小猪) go through the same row delete button and
		// the warning dialog's OK button.
		for (String subject : List.of("衍纸贺卡", "钩针小猪")) {
			waitFor(subject, () -> rows(list).contains(subject));
			row(list, subject).findViewById(R.id.delete).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.tv_warning_ok).performClick();
			waitFor("the delete", () -> !rows(list).contains(subject));
		}
		// Both are gone from the server as guides 114 and 109, while the untouched 钩针猫头鹰 stays
		// listed.
		assertNull(server().state().guide("114"));
		assertNull(server().state().guide("109"));
		assertTrue(rows(list).contains("钩针猫头鹰"));
	}

	@Test
	public void myCollectionsOpenOnlineAndOneIsRemoved() {
		loginAs("lin@example.com", "123456");
		FragmentsController main = me("小林");
		main.findViewById(R.id.rl_me_collected).performClick();
		ActivityCollectGuidesList collects = follow(main, ActivityCollectGuidesList.class);
		ListView list = (ListView) collects.findViewById(R.id.lv_me_collected_guides);
		assertTrue(texts(list).containsAll(List.of("钩针兔子", "钩针小熊")));
		tapRow(list, "钩针小熊");
		assertEquals("101", nextStarted(collects).getStringExtra("guideId"));

		TextView edit = (TextView) collects.findViewById(R.id.tv_me_collected_guides_edit);
		// The edit text switches the list to selection mode; once a row's box is checked it reads
		// 删除, and the same view sends the removal.
		edit.performClick();
		settle();
		row(list, "钩针兔子").findViewById(R.id.cb_me_collects_sele).performClick();
		assertEquals("删除", edit.getText().toString());
		edit.performClick();
		waitFor("the list without it", () -> !texts(list).contains("钩针兔子"));
		// Only guide 101 is still collected by user 1.
		assertEquals(List.of("101"), server().state().collectedBy(1).stream().map(g -> String.valueOf(g.id)).toList());
		assertTrue(texts(list).contains("钩针小熊"));
	}

	@Test
	public void aLongListLoadsItsNextPageBelowTheFirst() {
		loginAs("lin@example.com", "123456");
		// Eleven more collects, ids 103 to 113, for user 1 push the list past one page.
		for (int id = 103; id <= 113; id++) {
			State.Mark mark = new State.Mark();
			mark.uid = 1;
			mark.handId = id;
			server().state().collects.add(mark);
		}
		ActivityCollectGuidesList collects = start(ActivityCollectGuidesList.class);
		ListView list = (ListView) collects.findViewById(R.id.lv_me_collected_guides);
		// Two adapter entries are not guides, so the first page holds 10 guide rows.
		assertEquals(10, list.getAdapter().getCount() - 2);
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
		((View) withText(list, "加载更多").getParent()).performClick();
		waitFor("the second page", () -> rows(list).contains("钩针兔子"));
		// 13 is the 11 added collects plus the 2 that user 1 had already.
		assertEquals(13, list.getAdapter().getCount() - 2);

		// removing one of the second page reloads the list from its first page
		TextView edit = (TextView) collects.findViewById(R.id.tv_me_collected_guides_edit);
		edit.performClick();
		settle();
		row(list, "钩针兔子").findViewById(R.id.cb_me_collects_sele).performClick();
		edit.performClick();
		waitFor("the list without it", () -> !rows(list).contains("钩针兔子"));
		// After the removal only the first page is shown again: 10 rows, not the 12 that remain.
		assertEquals(10, list.getAdapter().getCount() - 2);
	}

	@Test
	public void emptyListsShowTheirPrompts() {
		loginAs("mu@example.com", "123456");
		// Dropping user 2's collects leaves the collected list empty.
		server().state().collects.removeIf(m -> m.uid == 2);
		FragmentsController main = me("阿木");
		main.findViewById(R.id.rl_me_draft).performClick();
		ActivityDraftGuidesList drafts = follow(main, ActivityDraftGuidesList.class);
		assertTrue(texts(drafts.getWindow().getDecorView()).contains("草稿箱里还没有教程"));
		((ListView) drafts.findViewById(R.id.lv_me_draft)).performItemClick(null, 1, 1);
		assertNull(nextStarted(drafts));
		drafts.findViewById(R.id.bt_create_guide).performClick();
		Intent create = nextStarted(drafts);
		assertEquals(FragmentsController.class.getName(), create.getComponent().getClassName());
		// The create button goes back to the main screen with CREATE set to true.
		assertTrue(create.getBooleanExtra("CREATE", false));

		main.findViewById(R.id.rl_me_collected).performClick();
		ActivityCollectGuidesList collects = follow(main, ActivityCollectGuidesList.class);
		assertTrue(texts(collects.getWindow().getDecorView()).contains("你还没有收藏教程"));
		main.findViewById(R.id.rl_me_fans).performClick();
		ActivityOthersList fans = follow(main, ActivityOthersList.class);
		assertTrue(texts(fans.getWindow().getDecorView()).contains("您还没有粉丝"));

		ActivityPersonalOther home = start(ActivityPersonalOther.class, intent(ActivityPersonalOther.class, "3"));
		ListView list = (ListView) home.findViewById(R.id.lv_personal);
		waitFor("the home", () -> rows(list).contains("0\nTA的喜欢"));
		withText(list, "0\nTA的喜欢").performClick();
		assertTrue(rows(list).contains("TA还没有收藏教程"));
	}

	@Test
	public void followWhileLoggedOutGoesToLoginAndChangesNothing() {
		ActivityPersonalOther home = start(ActivityPersonalOther.class, intent(ActivityPersonalOther.class, "2"));
		waitFor("the home", () -> rows((ListView) home.findViewById(R.id.lv_personal)).contains("阿木"));
		ToggleButton toggle = (ToggleButton) home.findViewById(R.id.tb_personal_attent);
		toggle.performClick();
		// Logged out, the tap starts the login screen at once and the toggle stays unchecked.
		assertEquals(ActivityLogin.class.getName(), nextStarted(home).getComponent().getClassName());
		assertFalse(toggle.isChecked());

		ActivityOthersList2 fans = start(ActivityOthersList2.class, intent(ActivityOthersList2.class, "3").putExtra("what", false));
		// Row toggles here are tagged by uid, and tag "1" is 小林's row.
		ToggleButton row = (ToggleButton) ((ListView) fans.findViewById(R.id.lv_me_attentions)).findViewWithTag("1");
		row.performClick();
		waitFor("the login screen", () -> {
			Intent next = nextStarted(fans);
			return next != null && ActivityLogin.class.getName().equals(next.getComponent().getClassName());
		});
		assertFalse(row.isChecked());
		// The server still holds exactly its 4 seeded follow relations.
		assertEquals(4, server().state().follows.size());
	}
}
