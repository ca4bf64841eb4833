/*
 * Tests search started from the home screen's search button: the keyword typed on ActivitySearch
 * leads either to guide results or to user results, each a paged list backed by the stub server.
 * search() reaches the search screen the way a user would and types the keyword, and follow()
 * starts whatever a screen just launched after checking its class. rows() skips header and footer
 * views, while footer() returns the load-more control in the last adapter position.
 */
package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.selbemex.view.ActivityGuideContent;
import com.selbemex.view.ActivityOthersList;
import com.selbemex.view.ActivityPersonalOther;
import com.selbemex.view.ActivitySearch;
import com.selbemex.view.ActivitySearchGuideList;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Searching guides and users from a title bar's search button. */
public class SearchTest extends AppTestBase {

	/** The search screen, reached from the search button of the main screen's home. */
	private ActivitySearch search(String keyword) {
		FragmentsController main = start(FragmentsController.class);
		main.findViewById(R.id.fl_main_content).findViewById(R.id.bt_common_search).performClick();
		// The button click only records the intent, and follow starts that activity.
		ActivitySearch search = follow(main, ActivitySearch.class);
		EditText field = (EditText) search.findViewById(R.id.et_search_content);
		// the user taps the field; Robolectric's getCurrentFocus() only reports what the shadow is told
		field.requestFocus();
		shadowOf(search).setCurrentFocus(field);
		field.setText(keyword);
		return search;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = nextStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** The texts of every data row of a list. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Header and footer positions are skipped, so only result rows are read, each flattened
		// into its texts.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			out.addAll(texts(adapter.getView(i, null, list)));
		}
		return out;
	}

	private static View footer(ListView list) {
		// The last adapter position is the footer; its first child is the load-more control whose
		// visibility and clicks the tests use.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	@Test
	public void searchGuidesPageByPageAndOpenOne() {
		ActivitySearch search = search("钩针");
		search.findViewById(R.id.rl_search_guides).performClick();
		ActivitySearchGuideList result = follow(search, ActivitySearchGuideList.class);
		ListView list = (ListView) result.findViewById(R.id.sl_guides_list);
		waitFor("the first page", () -> rows(list).contains("钩针海豚"));
		List<String> first = rows(list);
		// Ten titles beginning with 钩针 fill the first page; 钩针小熊 is not among them, and the footer
		// still offers more.
		assertEquals(first.toString(), 10, first.stream().filter(t -> t.startsWith("钩针")).count());
		assertTrue(first.toString(), first.containsAll(List.of("钩针海豚", "阿木", "人气130/收藏0/评论0")));
		assertFalse(first.toString(), first.contains("钩针小熊"));
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		footer(list).performClick();
		waitFor("the second page", () -> rows(list).contains("钩针小熊"));
		// The second page adds one guide for eleven in total; a third click finds nothing more,
		// says so in a toast and hides the footer.
		assertEquals(11, rows(list).stream().filter(t -> t.startsWith("钩针")).count());
		assertTrue(rows(list).contains("人气520/收藏2/评论3"));
		footer(list).performClick();
		assertEquals("已经全部加载完了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer(list).getVisibility());

		// Clicking position 11 opens the guide content screen for guide 101.
		list.performItemClick(null, 11, 11);
		Intent guide = nextStarted(result);
		assertEquals(ActivityGuideContent.class.getName(), guide.getComponent().getClassName());
		assertEquals("101", guide.getStringExtra("guideId"));
	}

	@Test
	public void searchUsersOpensAHomeAndFollowsFromTheList() {
		loginAs("lin@example.com", "123456");
		ActivitySearch search = search("阿木");
		search.findViewById(R.id.rl_search_crafters).performClick();
		ActivityOthersList result = follow(search, ActivityOthersList.class);
		// The user list screen is reused for results, marked by isSearch and titled 搜索结果.
		assertTrue(result.getIntent().getBooleanExtra("isSearch", false));
		ListView list = (ListView) result.findViewById(R.id.lv_me_attentions);
		waitFor("the users found", () -> rows(list).contains("阿木"));
		assertEquals(List.of("阿木", "关注"), rows(list));
		assertTrue(texts(result.getWindow().getDecorView()).contains("搜索结果"));

		// Each row's follow toggle carries the user id as its tag; following user 2 is confirmed
		// by a toast, by the backend and by the toggle's checked state.
		ToggleButton toggle = (ToggleButton) list.findViewWithTag("2");
		toggle.performClick();
		waitFor("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server().state().follows(1, 2));
		assertTrue(toggle.isChecked());

		// Clicking position 1 opens the home of user 2.
		list.performItemClick(null, 1, 1);
		Intent home = nextStarted(result);
		assertEquals(ActivityPersonalOther.class.getName(), home.getComponent().getClassName());
		assertEquals("2", home.getStringExtra("userId"));
	}

	@Test
	public void anEmptyKeywordIsNotSearched() {
		// A blank keyword is refused for both kinds of search with a toast each; nothing is
		// started, and no request ending in /search reaches the server.
		ActivitySearch search = search("   ");
		search.findViewById(R.id.rl_search_guides).performClick();
		assertEquals("请输入教程标题", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.rl_search_crafters).performClick();
		assertEquals("请输入的用户名称", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(search));
		// Locked on the calls list because the server may append to it while the stream reads.
		synchronized (server().calls) {
			assertTrue(server().calls.stream().noneMatch(c -> c.endsWith("/search")));
		}
	}

	@Test
	public void aKeywordThatFindsNothingSaysSo() {
		ActivitySearch search = search("不存在的东西");
		// Enter in the field searches guides; its key-down and key-up open one list
		EditText field = (EditText) search.findViewById(R.id.et_search_content);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ActivitySearchGuideList guides = follow(search, ActivitySearchGuideList.class);
		assertNull(nextStarted(search));
		ListView list = (ListView) guides.findViewById(R.id.sl_guides_list);
		// An empty guide result shows a row saying nothing was found, together with a toast; the
		// user search below shows its own empty row.
		waitFor("the empty result", () -> rows(list).contains("对不起，没有找到相关教程"));
		assertEquals("暂时没有内容", ShadowToast.getTextOfLatestToast());

		// The crafters button still works on the same screen after the guide list was started from
		// it.
		search.findViewById(R.id.rl_search_crafters).performClick();
		ActivityOthersList users = follow(search, ActivityOthersList.class);
		ListView userList = (ListView) users.findViewById(R.id.lv_me_attentions);
		waitFor("the empty result", () -> rows(userList).contains("对不起，没有找到相关用户"));
	}
}
