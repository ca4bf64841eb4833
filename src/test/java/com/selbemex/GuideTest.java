/*
 * Robolectric tests for reading a guide in ActivityGuideContent and the screens it starts, run
 * against a stub server whose State the tests read and change. The helpers open a guide by id,
 * wait until its Gallery has an adapter, and build any page or list row straight from that
 * adapter. Each step to another screen goes through the intent the current activity fired, taken
 * with nextStarted and passed to start. Actions that need a user call loginAs first, and stub data
 * is changed before the guide is opened so the loaded screen shows it. Results are checked through
 * shown texts, the latest toast, the started intents and the stub's counters.
 */
package com.selbemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.stub.State;
import com.selbemex.view.ActivityCollectGuidesList;
import com.selbemex.view.ActivityComment;
import com.selbemex.view.ActivityGuideContent;
import com.selbemex.view.ActivityGuideMaterial;
import com.selbemex.view.ActivityGuideTabloid;
import com.selbemex.view.ActivityLogin;
import com.selbemex.view.ActivityPersonalOther;
import com.selbemex.view.ActivitySearchGuideList;
import com.selbemex.view.ActivityShowIM;
import com.selbemex.view.ActivityStepDescription;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Reading a guide, its sub-screens, follow, like, collect and comments. */
public class GuideTest extends AppTestBase {

	/**
	 * Puts the id in the "guideId" extra, starts the screen and hands it to shown, so callers get
	 * a screen whose pages can be read.
	 */
	private static ActivityGuideContent open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGuideContent.class);
		intent.putExtra("guideId", id);
		return shown(start(ActivityGuideContent.class, intent));
	}

	private static ActivityGuideContent shown(ActivityGuideContent act) {
		// The Gallery gets its adapter only once the guide is bound, and page() would fail on a
		// null adapter before that.
		waitFor("the guide", () -> gallery(act).getAdapter() != null);
		return act;
	}

	private static Gallery gallery(Activity act) {
		return act.findViewById(R.id.gallery_activity_guide_content2);
	}

	/** A page of the guide: 0 the cover, then the steps, the tips and the comments page. */
	private static View page(Activity act, int position) {
		// Builds a fresh view for the position with no view to reuse, so any page can be read or
		// clicked without scrolling the Gallery.
		Gallery g = gallery(act);
		return g.getAdapter().getView(position, null, g);
	}

	/** The texts of row i (header included) of a list, bound by its adapter. */
	private static List<String> row(ListView list, int i) {
		// i is the raw adapter position, so header rows shift it: with one header, row(list, 1) is
		// the first data row.
		return texts(list.getAdapter().getView(i, null, list));
	}

	private static int rows(ListView list) {
		// Counts only data rows. For example, an adapter of 4 with one header and one footer gives
		// 4 - 1 - 1 = 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String toast() {
		// Returns the text of the latest toast in the test, so an older toast can still be the
		// answer until a new one appears.
		return ShadowToast.getTextOfLatestToast();
	}

	private static ActivityComment comments(Activity from) {
		// Uses the intent the source screen already fired, so the caller must click "get more"
		// first; it then waits for at least one comment row.
		ActivityComment act = start(ActivityComment.class, nextStarted(from));
		waitFor("the comments", () -> rows(act.findViewById(R.id.lv_common)) > 0);
		return act;
	}

	private static void send(ActivityComment act, String text) {
		((EditText) act.findViewById(R.id.et_common_editletter)).setText(text);
		act.findViewById(R.id.bt_common_send).performClick();
	}

	@Test
	public void readsAGuideFoundBySearch() {
		ActivitySearchGuideList search = start(ActivitySearchGuideList.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySearchGuideList.class).putExtra("keyword", "小熊"));
		ListView results = search.findViewById(R.id.sl_guides_list);
		waitFor("results", () -> rows(results) > 0);
		// Position 1 is passed with no view, which is enough for the list's item listener to start
		// the guide.
		results.performItemClick(null, 1, 0);
		ActivityGuideContent act = shown(start(ActivityGuideContent.class, nextStarted(search)));

		// Five pages: the cover, steps 1 and 2, the tips at 3 and the comments page at 4.
		assertEquals(5, gallery(act).getCount());
		assertEquals(Arrays.asList("钩针小熊", "手作达人", "521人气", "2收藏", "3评论", "一步一步教你做钩针小熊，新手也能学会。"),
				texts(page(act, 0)));
		assertTrue(texts(page(act, 1)).contains("起针，钩出身体的主体部分。"));
		assertTrue(texts(page(act, 3)).contains("线要拉紧，针目才均匀。"));
		View last = page(act, 4);
		ListView preview = last.findViewById(R.id.list_item_activity_guide_content_comment);
		// The preview shows two comments while the button carries the total of 3.
		assertEquals(2, preview.getAdapter().getCount());
		assertTrue(texts(preview.getAdapter().getView(0, null, preview)).contains("阿木:请问用几号钩针？"));
		assertEquals("发表/查看更多评论(3)", ((TextView) last.findViewById(R.id.btn_item_activity_guide_content_getmore)).getText().toString());

		// Share only raises a toast here; no screen is started.
		last.findViewById(R.id.btn_item_activity_guide_content_share).performClick();
		assertEquals("分享该教程", toast());
		// The author's picture opens the author's page with the author's id as "userId".
		page(act, 0).findViewById(R.id.img_item_activity_guide_content_user_pic).performClick();
		Intent home = nextStarted(act);
		assertEquals(ActivityPersonalOther.class.getName(), home.getComponent().getClassName());
		assertEquals("3", home.getStringExtra("userId"));
	}

	@Test
	public void overviewStepTextAndPictureOfAGuide() {
		ActivityGuideContent act = open("101");
		act.findViewById(R.id.text_activity_guide_content2_tabloid).performClick();
		Intent toTabloid = nextStarted(act);
		// The overview is started for a result, so its screen is run separately and its result is
		// later handed back by hand.
		ActivityGuideTabloid tabloid = start(ActivityGuideTabloid.class, toTabloid);
		AdapterView<?> grid = tabloid.findViewById(R.id.gv_guide_content_tabloid);
		// Position 2 chooses step 2, which the main screen then shows as "2/2步骤".
		grid.performItemClick(null, 2, 2);
		// receiveResult gives the main screen the overview's result code and intent, as if the
		// overview had finished.
		shadowOf(act).receiveResult(toTabloid, shadowOf(tabloid).getResultCode(), shadowOf(tabloid).getResultIntent());
		TextView stepText = act.findViewById(R.id.text_activity_guide_content2_step);
		waitFor("step 2", () -> "2/2步骤".equals(stepText.getText().toString()));

		// The bottom bar opens the description of the step now shown, step 2.
		act.findViewById(R.id.rl_activity_guide_content2_bottom).performClick();
		ActivityStepDescription des = start(ActivityStepDescription.class, nextStarted(act));
		assertEquals("步骤2", ((TextView) des.findViewById(R.id.tv_step_num)).getText().toString());
		assertEquals("塞入填充棉，缝合并绣上五官。", ((TextView) des.findViewById(R.id.tv_step_description)).getText().toString());

		// Clicking Gallery position 2 opens the picture viewer with that step's image URL.
		gallery(act).performItemClick(null, 2, 0);
		Intent picture = nextStarted(act);
		assertEquals(ActivityShowIM.class.getName(), picture.getComponent().getClassName());
		assertTrue(picture.getStringExtra("imageUrl").contains("g101_s2"));
	}

	@Test
	public void materialsAndToolsOfAGuide() {
		// Changed before open, because the screen reads the author data only when it loads.
		server().state().user(4).face = "";
		ActivityGuideContent act = open("113");
		// an author with no picture still gets the guide's title and name on the cover page
		assertEquals(Arrays.asList("折纸千纸鹤", "纸鹤"), texts(page(act, 0)).subList(0, 2));
		act.findViewById(R.id.text_activity_guide_content2_material).performClick();
		ActivityGuideMaterial material = start(ActivityGuideMaterial.class, nextStarted(act));
		ListView materials = material.findViewById(R.id.list_activity_guide_material_material_list);
		// One material and an empty tools list, so the tools adapter count is 0.
		assertEquals(1, materials.getAdapter().getCount());
		assertEquals(Arrays.asList("彩纸", "1张"), row(materials, 0));
		assertEquals(0, ((ListView) material.findViewById(R.id.list_activity_guide_material_tools_ist)).getAdapter().getCount());
	}

	@Test
	public void likeAndCollectAGuideThenOpenItOfflineFromTheCollections() {
		loginAs("lin@example.com", "123456");
		State st = server().state();
		ActivityGuideContent act = open("103");
		View last = page(act, 4);
		last.findViewById(R.id.btn_item_activity_guide_content_laud).performClick();
		// The like goes through the server, so the test waits for its toast before checking the
		// stub.
		waitFor("the like", () -> "赞成功".equals(toast()));
		// mark returns a like record for user 1 and guide 103; null would mean nothing was stored.
		assertNotNull(State.mark(st.lauds, 1, 103));
		last.findViewById(R.id.btn_item_activity_guide_content_collect).performClick();
		waitFor("the collect", () -> "收藏成功".equals(toast()));
		assertEquals(1, st.collectCount(103));
		// Collecting also keeps a copy of the guide's JSON under its id, which is later opened
		// without the network.
		String stored = act.getSharedPreferences("collectGuides", Context.MODE_PRIVATE).getString("103", "");
		assertTrue(stored.contains("钩针小猫"));

		ActivityCollectGuidesList collections = start(ActivityCollectGuidesList.class);
		ListView list = collections.findViewById(R.id.lv_me_collected_guides);
		waitFor("the collections", () -> rows(list) > 0);
		// Row 1 is the first data row, past the list's header.
		assertTrue(row(list, 1).contains("钩针小猫"));
		// Taken before the offline open so that any new view the server records would show as a
		// change.
		int views = st.guide(103).view;
		list.performItemClick(null, 1, 0);
		Intent offline = nextStarted(collections);
		// The collections screen passes the stored JSON unchanged in "guideJson".
		assertEquals(stored, offline.getStringExtra("guideJson"));
		ActivityGuideContent copy = shown(start(ActivityGuideContent.class, offline));
		assertEquals("钩针小猫", texts(page(copy, 0)).get(0));
		// Equal counts show that opening the stored copy did not add a view on the server.
		assertEquals(views, st.guide(103).view);
	}

	@Test
	public void followTheAuthor() {
		loginAs("mu@example.com", "123456");
		CheckBox focus = page(open("108"), 4).findViewById(R.id.btn_item_activity_guide_content_focus);
		// Unchecked at first because user 2 does not yet follow the author.
		assertFalse(focus.isChecked());
		focus.performClick();
		// The follow is sent to the server, so the test waits until the stub records that user 2
		// follows user 1.
		waitFor("the follow", () -> server().state().follows(2, 1));
		assertEquals("关注成功", toast());
		// A newly opened copy of the guide shows the box checked, so the state comes from the
		// server and not from the old screen.
		assertTrue(((CheckBox) page(open("108"), 4).findViewById(R.id.btn_item_activity_guide_content_focus)).isChecked());
	}

	@Test
	public void commentOnAGuideAndReplyToAComment() {
		loginAs("mu@example.com", "123456");
		ActivityGuideContent act = open("101");
		page(act, 4).findViewById(R.id.btn_item_activity_guide_content_getmore).performClick();
		// peek leaves the intent queued, so comments() can still take it with nextStarted.
		Intent toComments = shadowOf(act).peekNextStartedActivity();
		assertEquals(Arrays.asList("101", "3", "3"), Arrays.asList(toComments.getStringExtra("guideId"),
				toComments.getStringExtra("userId"), toComments.getStringExtra("creater")));
		ActivityComment comments = comments(act);
		ListView list = comments.findViewById(R.id.lv_common);
		// Two comment rows are shown even though the server counts 3 comments for guide 101.
		assertEquals(2, rows(list));

		send(comments, "好看");
		// The new comment appears at the top, and the server count goes from 3 to 4.
		waitFor("the new comment", () -> rows(list) == 3 && row(list, 1).contains("阿木:好看"));
		assertEquals(4, server().state().commentCount(101));

		// Adapter position 3: the new comment has pushed 小林's comment down one row.
		View xiaolin = list.getAdapter().getView(3, null, list);
		assertTrue(texts(xiaolin).contains("小林:好可爱，收藏了！"));
		xiaolin.findViewById(R.id.ib_guide_publish_common).performClick();
		EditText input = comments.findViewById(R.id.et_common_editletter);
		// The reply button fills the box with "回复" and the name, and the rest of the reply is
		// typed after it.
		assertEquals("回复小林:", input.getText().toString());
		send(comments, input.getText() + "用3号针");
		waitFor("the reply", () -> row(list, 3).contains("阿木:回复小林:用3号针"));
		State.Comment reply = server().state().comments.get(server().state().comments.size() - 1);
		// The stub stores only the text after the prefix: parent comment 201, target user 1 and
		// "用3号针".
		assertEquals(Arrays.asList(201, 1, "用3号针"), Arrays.asList(reply.parent, reply.touid, reply.text));
	}

	@Test
	public void allCommentsPageByPageAndANewOneOnTop() {
		loginAs("mu@example.com", "123456");
		State st = server().state();
		// Adds 11 comments by user 4, so guide 101 has 14 and the list needs more than one page.
		for (int i = 0; i < 11; i++) {
			State.Comment c = new State.Comment();
			c.id = st.nextId();
			c.handId = 101;
			c.uid = 4;
			c.text = "第" + i + "条";
			st.comments.add(c);
		}
		ActivityGuideContent act = open("101");
		page(act, 4).findViewById(R.id.btn_item_activity_guide_content_getmore).performClick();
		ActivityComment comments = comments(act);
		ListView list = comments.findViewById(R.id.lv_common);
		// The first page holds 10 rows.
		assertEquals(10, rows(list));
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// The footer's first child asks for the next page, which brings the list to 13 rows with
		// 小林's oldest comment last.
		footer.getChildAt(0).performClick();
		waitFor("page 2", () -> rows(list) == 13);
		assertTrue(row(list, 13).contains("小林:好可爱，收藏了！"));
		send(comments, "好看");
		// After a send, the list is loaded again from page 1: 10 rows with the new comment on top.
		waitFor("the list from page 1", () -> rows(list) == 10 && row(list, 1).contains("阿木:好看"));
	}

	@Test
	public void notLoggedInSendsToLogin() {
		ActivityGuideContent act = open("101");
		View last = page(act, 4);
		// Collecting without a user goes to the login screen with the "未登录" toast.
		last.findViewById(R.id.btn_item_activity_guide_content_collect).performClick();
		assertEquals(ActivityLogin.class.getName(), nextStarted(act).getComponent().getClassName());
		assertEquals("未登录", toast());
		CheckBox focus = last.findViewById(R.id.btn_item_activity_guide_content_focus);
		// performClick toggles a CheckBox, so finding it unchecked afterwards shows that the
		// screen undid the toggle.
		focus.performClick();
		assertFalse(focus.isChecked());
		assertEquals(ActivityLogin.class.getName(), nextStarted(act).getComponent().getClassName());
		// The counts of collects (2) and comments (3) are unchanged, so no refused action reached
		// the server.
		assertEquals(2, server().state().collectCount(101));

		last.findViewById(R.id.btn_item_activity_guide_content_getmore).performClick();
		ActivityComment comments = comments(act);
		send(comments, "好看");
		assertEquals(ActivityLogin.class.getName(), nextStarted(comments).getComponent().getClassName());
		assertEquals(3, server().state().commentCount(101));
	}

	@Test
	public void anEmptyCommentIsRefused() {
		loginAs("mu@example.com", "123456");
		ActivityGuideContent act = open("101");
		page(act, 4).findViewById(R.id.btn_item_activity_guide_content_getmore).performClick();
		ActivityComment comments = comments(act);
		ListView list = comments.findViewById(R.id.lv_common);
		// A text of spaces only is refused.
		send(comments, "   ");
		// Lets the first refused send finish before the reply button is tapped.
		settle();
		list.getAdapter().getView(2, null, list).findViewById(R.id.ib_guide_publish_common).performClick();
		// Sends only the prefilled "回复...:" prefix, a reply with no text, which gets the
		// empty-comment toast; the count stays 3.
		send(comments, ((EditText) comments.findViewById(R.id.et_common_editletter)).getText().toString());
		waitFor("the refusal", () -> "评论内容不能为空".equals(toast()));
		assertEquals(3, server().state().commentCount(101));
	}
}
