/*
 * Robolectric tests for the home module shown in FragmentsController and for the guide lists it
 * opens: featured, categories, rankings, topics, the guide menu and the time label of the last
 * update. home() starts the main screen and waits for the featured grid; tab() switches module
 * tabs; clickItem, follow and assertOpensGuide check and follow the intent each tap fires. drag,
 * pullUp and pullDown feed touch events to the pull-to-refresh grids, loadMore taps the footer of
 * a list, and titles reads every adapter row. Expected lists come from the stub server's State
 * through published() and inCate, and server().calls is used to count requests.
 */
package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selbemex.stub.State;
import com.selbemex.util.TimeUtil;
import com.selbemex.view.ActivityCourseRankingDetail;
import com.selbemex.view.ActivityExpertRankingDetail;
import com.selbemex.view.ActivityGuideContent;
import com.selbemex.view.ActivityGuideList;
import com.selbemex.view.ActivityPersonalOther;
import com.selbemex.view.ActivityTheme;
import com.selbemex.view.ActivityTopicDetail;
import com.selbemex.view.mainmodule.FragmentGuideHome;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The home module (featured, categories, rankings, topics) and the guide lists behind it. */
public class HomeTest extends AppTestBase {

	// ------------------------------------------------------------ helpers

	/** The main screen with the featured page filled. */
	private FragmentsController home() {
		FragmentsController main = start(FragmentsController.class);
		// The hot-courses grid showing any text is the sign that the featured data has arrived.
		waitFor("the featured page", () -> texts(main.findViewById(R.id.gd_guide_home_hot_course_gridview)).size() > 0);
		return main;
	}

	/** Taps a tab of the home module and lets its page load. */
	private static void tab(Activity main, int radio) {
		main.findViewById(radio).performClick();
		// Some tabs load their page only after the click, so the test lets pending work run before
		// reading it.
		settle();
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// getChildAt takes an on-screen index, so the first visible position is subtracted:
		// position 12 with position 8 first on screen gives child 4.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	/** Asserts the next screen started and opens it. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Checks the target class before starting, so a wrong screen fails here with a clear
		// message.
		Intent next = nextStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private static void assertOpensGuide(Activity from, String guideId) {
		Intent next = nextStarted(from);
		assertEquals(ActivityGuideContent.class.getName(), next.getComponent().getClassName());
		assertEquals(guideId, next.getStringExtra("guideId"));
	}

	/**
	 * One gesture at x = 10: down, a move through the midpoint, a move to the end and up, 50 ms
	 * apart; 300 to 100 passes 200. settle then lets the refresh start.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
		settle();
	}

	/** Scrolls the grid to its end and pulls up. */
	private static void pullUp(PullToRefreshGridView ptr) {
		GridView grid = ptr.getRefreshableView();
		// Jumps to the last item first so the upward drag reads as a pull at the end and not as a
		// scroll.
		grid.setSelection(grid.getCount() - 1);
		settle();
		drag(ptr, 300, 100);
	}

	/** Scrolls the grid to its top and pulls down. */
	private static void pullDown(PullToRefreshGridView ptr) {
		// Jumps to the top first so the downward drag reads as a pull at the top.
		ptr.getRefreshableView().setSelection(0);
		settle();
		drag(ptr, 100, 300);
	}

	/** Taps the "load more" footer of a SmartListView1. */
	private static void loadMore(ListView list) {
		// The footer sits at the last adapter position; its first child is the load-more control.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		settle();
	}

	/** The titles shown by a grid of guides, loading every row of its adapter. */
	private static List<String> titles(AbsListView grid, int titleId) {
		List<String> out = new ArrayList<String>();
		// Walks every adapter position, not just laid-out children, so rows off screen are counted
		// too.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			// Rows with no view or no title view, such as headers, add nothing.
			View t = row == null ? null : row.findViewById(titleId);
			if (t != null) {
				out.addAll(texts(t));
			}
		}
		return out;
	}

	private List<String> subjects(List<State.Guide> guides) {
		// Maps guides to their subjects in the same order, to compare with the titles on screen.
		return guides.stream().map(g -> g.subject).collect(Collectors.toList());
	}

	private List<State.Guide> inCate(String cateId) {
		State st = server().state();
		// Keeps the order of published(); the tests sort a copy by views for the hot list and use
		// it as is for the new list.
		return st.published().stream().filter(g -> st.inCate(g, cateId)).collect(Collectors.toList());
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void featuredHomeShowsSlidesHotGuidesExpertsAndCategoriesAndOpensEach() {
		FragmentsController main = home();
		State st = server().state();
		// The first published guide is the newest, expected on the top slide.
		State.Guide newest = st.published().get(0);
		assertEquals(newest.subject, texts(main.findViewById(R.id.txt_guide_home_top_text)).get(0));
		List<String> hot = texts(main.findViewById(R.id.gd_guide_home_hot_course_gridview));
		// The hot grid shows title and "by  " author in turns, two texts for each guide.
		assertEquals(List.of("钩针小熊", "by  手作达人", "钩针猫头鹰", "by  小林"), hot.subList(0, 4));
		assertTrue(texts(main.findViewById(R.id.gd_guide_home_diy_gridview)).containsAll(List.of("手作达人", "小林")));
		assertEquals(List.of("编织", "布艺", "纸艺"), texts(main.findViewById(R.id.list_guide_home_hot_gategory)));

		View slides = main.findViewById(R.id.vp_guide_home_top_viewpager);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point count as a tap on the slide, which opens the newest
		// guide.
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		assertOpensGuide(main, String.valueOf(newest.id));
		clickItem((AdapterView<?>) main.findViewById(R.id.gd_guide_home_hot_course_gridview), 0);
		assertOpensGuide(main, "101");
		clickItem((AdapterView<?>) main.findViewById(R.id.gd_guide_home_diy_gridview), 0);
		Intent user = nextStarted(main);
		assertEquals(ActivityPersonalOther.class.getName(), user.getComponent().getClassName());
		assertEquals("3", user.getStringExtra("userId"));

		// Position 1 is 布艺, the second category, and opens its theme screen.
		clickItem((AdapterView<?>) main.findViewById(R.id.list_guide_home_hot_gategory), 1);
		ActivityTheme theme = follow(main, ActivityTheme.class);
		assertEquals("布艺", texts(theme.findViewById(R.id.tv_title)).get(0));
		ViewPager themePager = (ViewPager) theme.findViewById(R.id.vp_theme_content);
		waitFor("the category's guides", () -> texts(themePager).contains("十字绣书签"));

		main.findViewById(R.id.text_guide_home_hot_course_get_more).performClick();
		ActivityCourseRankingDetail week = follow(main, ActivityCourseRankingDetail.class);
		// The second text of the weekly ranking is its leader, 钩针小熊.
		assertEquals("钩针小熊", texts(week.findViewById(R.id.list_activity_course)).get(1));
		main.findViewById(R.id.text_guide_home_hot_category_get_more).performClick();
		settle();
		// This "more" switches the home pager to page 1 instead of starting a screen.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_default_home_viewpager)).getCurrentItem());
	}

	@Test
	public void categoriesOpenACategorysHotAndNewGuidesWithRefreshAndNextPage() {
		FragmentsController main = home();
		tab(main, R.id.rbtn_fragment_home_category);
		ListView cates = (ListView) main.findViewById(R.id.lv_cate);
		// The list shows each parent with its children joined by a comma, as in "钩针,棒针".
		waitFor("the categories", () -> texts(cates).contains("钩针,棒针"));
		clickItem(cates, 1); // 编织 opens its children
		settle();
		assertTrue(texts(cates).containsAll(List.of("钩针", "棒针")));
		clickItem(cates, 2); // 钩针 opens its grid of leaves
		settle();
		// Once opened, the leaves are laid out as a GridView at child index 3 of the list.
		GridView leaves = (GridView) ((ViewGroup) cates).getChildAt(3);
		assertEquals(List.of("玩偶", "杯垫"), texts(leaves));
		clickItem(leaves, 0);
		Intent next = nextStarted(main);
		// The URL is also the failure message, so a wrong URL is printed when the check fails.
		assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("a=course_list&pid=1&id=111"));
		assertEquals("玩偶", next.getStringExtra("theme"));

		ActivityTheme theme = start(ActivityTheme.class, next);
		ViewPager pager = (ViewPager) theme.findViewById(R.id.vp_theme_content);
		// Both pages use the same grid id, so each is found within its own page of the pager.
		PullToRefreshGridView hot = (PullToRefreshGridView) pager.getChildAt(0).findViewById(R.id.gd_frgament_guides);
		PullToRefreshGridView fresh = (PullToRefreshGridView) pager.getChildAt(1).findViewById(R.id.gd_frgament_guides);
		waitFor("both lists", () -> hot.getRefreshableView().getCount() > 0 && fresh.getRefreshableView().getCount() > 0);
		theme.findViewById(R.id.rbtn_activity_theme_new).performClick();
		assertEquals(1, pager.getCurrentItem());
		List<State.Guide> byViews = inCate("111");
		// The hot list is ordered by views, highest first, and the new list by published order;
		// each shows 10 on its first page.
		byViews.sort((a, b) -> b.view - a.view);
		assertEquals(subjects(byViews).subList(0, 10), titles(hot.getRefreshableView(), R.id.tv_guide_title));
		assertEquals(subjects(inCate("111")).subList(0, 10), titles(fresh.getRefreshableView(), R.id.tv_guide_title));

		pullUp(hot);
		// Category 111 has 11 guides, so pulling up fetches an 11th and the list then matches all
		// of them.
		waitFor("the next page", () -> hot.getRefreshableView().getCount() == 11);
		assertEquals(subjects(byViews), titles(hot.getRefreshableView(), R.id.tv_guide_title));
		// Giving guide 107 5000 views makes it the top of the hot list after a refresh.
		server().state().guides.stream().filter(g -> g.id == 107).findFirst().get().view = 5000;
		pullDown(hot);
		waitFor("the refreshed list", () -> titles(hot.getRefreshableView(), R.id.tv_guide_title).get(0).equals("钩针狐狸"));
		// A refresh brings the list back to one page of 10 rather than adding to it.
		assertEquals(10, hot.getRefreshableView().getCount());

		View row = hot.getRefreshableView().getChildAt(0);
		row.performClick();
		// The first row is now guide 107, and clicking it opens that guide.
		assertOpensGuide(theme, "107");
	}

	@Test
	public void rankingsOverviewOpensTheNewestGuidesPageByPage() {
		FragmentsController main = home();
		tab(main, R.id.rbtn_fragment_home_ranking);
		State st = server().state();
		waitFor("the rankings", () -> main.findViewById(R.id.txt_ranking_new_top) != null
				&& texts(main.findViewById(R.id.txt_ranking_new_top)).size() > 0);
		// The newest-guide line puts the label "最新上架：" before the newest subject.
		assertEquals("最新上架：" + st.published().get(0).subject, texts(main.findViewById(R.id.txt_ranking_new_top)).get(0));
		assertEquals("本周达人：手作达人", texts(main.findViewById(R.id.txt_ranking_popular_week)).get(0));

		main.findViewById(R.id.rl_fragment_ranking_new_course).performClick();
		ActivityGuideList list = follow(main, ActivityGuideList.class);
		PullToRefreshGridView ptr = (PullToRefreshGridView) list.findViewById(R.id.gd_guides_list_new);
		GridView grid = ptr.getRefreshableView();
		// The newest list loads 10 per page; one pull-up brings all 13 published guides.
		waitFor("the newest guides", () -> grid.getCount() == 10);
		assertEquals(subjects(st.published()).subList(0, 10), titles(grid, R.id.tv_guide_title));
		pullUp(ptr);
		waitFor("the last page", () -> grid.getCount() == 13);
		assertEquals(subjects(st.published()), titles(grid, R.id.tv_guide_title));
		int calls = server().calls.size();
		pullUp(ptr);
		// With all 13 loaded, another pull-up sends no request.
		assertEquals("no page past the last", calls, server().calls.size());

		clickItem(grid, 12);
		// Position 12 is the last loaded guide.
		assertOpensGuide(list, String.valueOf(st.published().get(12).id));
	}

	@Test
	public void hotGuideRankingsByWeekMonthAndAllLoadPageByPageAndOpenTheGuide() {
		FragmentsController main = home();
		tab(main, R.id.rbtn_fragment_home_ranking);
		waitFor("the rankings", () -> main.findViewById(R.id.txt_ranking_week_top) != null
				&& texts(main.findViewById(R.id.txt_ranking_week_top)).size() > 0);
		int[] rows = { R.id.rl_fragment_ranking_week_hot_course, R.id.rl_fragment_ranking_month_hot_course,
				R.id.rl_fragment_ranking_best_hot_course };
		// The leader's id and title for each of the three rankings, in the order of the rows
		// above.
		String[][] leaders = { { "101", "钩针小熊" }, { "101", "钩针小熊" }, { "103", "钩针小猫" } };
		for (int i = 0; i < 3; i++) {
			main.findViewById(rows[i]).performClick();
			ActivityCourseRankingDetail detail = follow(main, ActivityCourseRankingDetail.class);
			ListView list = (ListView) detail.findViewById(R.id.list_activity_course);
			waitFor("the ranking", () -> list.getAdapter() != null);
			assertEquals(List.of("1", leaders[i][1]), texts(list.getAdapter().getView(1, null, list)).subList(0, 2));
			// Ten ranked rows on the first page; the adapter holds two more positions besides
			// them.
			assertEquals(10, list.getAdapter().getCount() - 2);
			clickItem(list, 1);
			assertOpensGuide(detail, leaders[i][0]);
			// Only the third ranking is paged here: the first load more reaches 13 rows, and the
			// next one only shows the toast.
			if (i == 2) {
				loadMore(list);
				waitFor("the next page", () -> list.getAdapter().getCount() - 2 == 13);
				loadMore(list);
				waitFor("the end", () -> "已没有更多！".equals(ShadowToast.getTextOfLatestToast()));
				assertEquals(13, list.getAdapter().getCount() - 2);
			}
		}
	}

	@Test
	public void crafterRankingRowsOpenTheCraftersHome() {
		FragmentsController main = home();
		tab(main, R.id.rbtn_fragment_home_ranking);
		waitFor("the rankings", () -> main.findViewById(R.id.rl_fragment_ranking_popular_month) != null
				&& main.findViewById(R.id.rl_fragment_ranking_popular_month).isShown());
		main.findViewById(R.id.rl_fragment_ranking_popular_month).performClick();
		ActivityExpertRankingDetail detail = follow(main, ActivityExpertRankingDetail.class);
		ListView list = (ListView) detail.findViewById(R.id.list_activity_expert_detail);
		waitFor("the ranking", () -> list.getAdapter() != null);
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.containsAll(List.of("1", "手作达人", "2", "小林", "4", "纸鹤")));
		// Position 2 is the second-ranked crafter, 小林, whose page opens with "userId" "1".
		clickItem(list, 2);
		Intent user = nextStarted(detail);
		assertEquals(ActivityPersonalOther.class.getName(), user.getComponent().getClassName());
		assertEquals("1", user.getStringExtra("userId"));
		loadMore(list);
		waitFor("the end", () -> "已没有更多！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void topicsOpenATopicsGuides() {
		FragmentsController main = home();
		tab(main, R.id.rbtn_fragment_home_ranking);
		tab(main, R.id.rbtn_fragment_home_topic);
		ListView topics = (ListView) main.findViewById(R.id.list_topic);
		waitFor("the topics", () -> texts(topics).contains("纸艺与刺绣"));
		assertTrue(texts(topics).containsAll(List.of("12", "2014.06", "纸艺与刺绣", "钩针小动物专场")));
		// The topics fit on one page, so load more only shows the "已没有更多！" toast.
		loadMore(topics);
		waitFor("the end", () -> "已没有更多！".equals(ShadowToast.getTextOfLatestToast()));

		clickItem(topics, 1);
		ActivityTopicDetail detail = follow(main, ActivityTopicDetail.class);
		assertEquals("纸艺与刺绣", texts(detail.findViewById(R.id.text_activity_topic_detail_title)).get(0));
		GridView grid = ((PullToRefreshGridView) detail.findViewById(R.id.gd_activity_topic_detail)).getRefreshableView();
		// The topic holds two guides, all on its first page.
		waitFor("the topic's guides", () -> grid.getCount() == 2);
		int calls = server().calls.size();
		pullUp((PullToRefreshGridView) detail.findViewById(R.id.gd_activity_topic_detail));
		// The first pull-up sends one request, which returns an empty page.
		waitFor("the next page", () -> server().calls.size() == calls + 1);
		settle();
		pullUp((PullToRefreshGridView) detail.findViewById(R.id.gd_activity_topic_detail));
		// After that empty page the grid asks for nothing more and keeps its two guides.
		assertEquals("an empty page ends the paging", calls + 1, server().calls.size());
		assertEquals(2, grid.getCount());
		clickItem(grid, 1);
		// Position 1 is the topic's second guide, 113.
		assertOpensGuide(detail, "113");
	}

	@Test
	public void guideModuleListsCategoriesAndOpensALeafsGuides() {
		FragmentsController main = home();
		main.findViewById(R.id.tv_menu_guide).performClick();
		settle();
		// The guide menu puts FragmentGuideHome into the main content area instead of starting a
		// screen.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof FragmentGuideHome);
		ListView cates = (ListView) main.findViewById(R.id.lv_cate);
		waitFor("the categories", () -> texts(cates).contains("刺绣,缝纫"));
		clickItem(cates, 2); // 布艺
		settle();
		// Once 布艺 is opened, 缝纫 sits at position 4; as a leaf it starts its list directly.
		clickItem(cates, 4); // 缝纫, a leaf
		Intent next = nextStarted(main);
		assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("a=course_list&pid=2&id=22"));

		// a category without guides: both lists stay empty and there is no next page to ask for
		ActivityTheme theme = start(ActivityTheme.class, next);
		assertEquals("缝纫", texts(theme.findViewById(R.id.tv_title)).get(0));
		ViewPager pager = (ViewPager) theme.findViewById(R.id.vp_theme_content);
		PullToRefreshGridView hot = (PullToRefreshGridView) pager.getChildAt(0).findViewById(R.id.gd_frgament_guides);
		// Waits for two course_list requests, one each for the hot and the new list.
		waitFor("both lists", () -> Collections.frequency(server().calls, "mob_data/course_list") == 2);
		settle();
		assertEquals(0, hot.getRefreshableView().getCount());
		pullUp(hot);
		// An empty list sends no further page request when pulled up, so the count stays 2.
		assertEquals(2, Collections.frequency(server().calls, "mob_data/course_list"));
	}

	@Test
	public void lastUpdateLabelKeepsWholeHoursAndDays() {
		long now = System.currentTimeMillis();
		// One second ago counts as just updated.
		assertEquals("刚刚更新", TimeUtil.getLasttime(now - 1000));
		// Two whole hours show as hours plus "0分钟".
		assertEquals("2小时 0分钟前更新", TimeUtil.getLasttime(now - 2 * 3600000L));
		// Past one day, the label switches to the "上次更新时间: " form with a time.
		assertTrue(TimeUtil.getLasttime(now - 86400000L - 5 * 60000L).startsWith("上次更新时间: "));
	}
}
