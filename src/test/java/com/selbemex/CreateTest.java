/*
 * Drives the five-page guide wizard under Robolectric and, after each save, checks what StubServer
 * holds. The photos come from a ContentProvider registered under the media authority, fed by three
 * small JPEGs that @Before writes. Picking a photo walks the album and grid activities, then hands
 * their results back by hand with receiveResult, since Robolectric does not deliver activity
 * results itself. Each next click saves the current page, and the tests wait for the pager to move
 * before reading the guide from server state. A back press leaves a draft, which the drafts list
 * reopens at its last filled page.
 */
package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selbemex.photoaibum.PhotoActivity;
import com.selbemex.photoaibum.PhotoAlbumActivity;
import com.selbemex.stub.State;
import com.selbemex.view.ActivityCGStepDesc;
import com.selbemex.view.ActivityCGStepPic;
import com.selbemex.view.ActivityClassify;
import com.selbemex.view.ActivityCreateGuide;
import com.selbemex.view.ActivityDraftGuidesList;
import com.selbemex.view.ActivityGuideContent;
import com.selbemex.view.ActivityPersonal;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Writing a guide in the five-page wizard: title, materials, tools, steps with photos, publish. */
public class CreateTest extends AppTestBase {

	/** The device's photos, as MediaStore lists them to the album screen. */
	public static class Photos extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row fills two values, the path then the album name, so MatrixCursor's addRow
			// rejects any projection of another width.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				// Every photo gets the same album name, so all of them fall into one album, the
				// first one pickPhotos opens.
				cursor.addRow(new Object[] { path, "Camera" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update report zero
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void photosOnTheDevice() throws Exception {
		// The static list survives between tests, so old paths are dropped first.
		Photos.paths.clear();
		for (int i = 0; i < 3; i++) {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
			// The widths 60, 61 and 62 make the three files differ.
			Bitmap bitmap = Bitmap.createBitmap(60 + i, 40, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			Photos.paths.add(file.getAbsolutePath());
		}
		// MediaStore uris use the authority "media", so the album screen's queries reach this
		// provider.
		Robolectric.setupContentProvider(Photos.class, "media");
	}

	private static ViewPager pager(ActivityCreateGuide create) {
		return (ViewPager) create.findViewById(R.id.vp_cguide);
	}

	/** The view of one wizard page (the pager keeps all five, in order). */
	private static View page(ActivityCreateGuide create, int index) {
		// This relies on the pager keeping all five pages attached in page order. If it dropped
		// off-screen pages, these indexes would shift.
		return pager(create).getChildAt(index);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Clicks the next arrow and waits for the page to be saved and the pager to move on. */
	private static void next(ActivityCreateGuide create, int expectedPage) {
		create.findViewById(R.id.ib_next).performClick();
		// If the save is refused, the current item never changes and waitFor fails after 10 s.
		waitFor("page " + expectedPage, () -> pager(create).getCurrentItem() == expectedPage);
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// A fresh row view is built for the position, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Picks photos from the first album as the user does and hands the album's answer back. */
	private void pickPhotos(Activity from, int... positions) {
		Intent toAlbum = nextStarted(from);
		assertEquals(PhotoAlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
		PhotoAlbumActivity album = start(PhotoAlbumActivity.class, toAlbum);
		// Position 0 is the single album the provider yields.
		clickItem((ListView) album.findViewById(R.id.lv_photo_album), 0);
		Intent toGrid = nextStarted(album);
		PhotoActivity grid = start(PhotoActivity.class, toGrid);
		AdapterView<?> photos = (AdapterView<?>) grid.findViewById(R.id.photo_gridview);
		for (int p : positions) {
			// Grid cells are tagged with their Integer position, and p is autoboxed so that the
			// tag lookup matches by equals.
			photos.performItemClick(photos.findViewWithTag(p), p, p);
		}
		grid.findViewById(R.id.btn_sure).performClick();
		// Results go back in two hops, grid to album and then album to caller. The album finishes
		// once it has the grid's answer, so its own result is ready to forward.
		shadowOf(album).receiveResult(toGrid, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertTrue(album.isFinishing());
		shadowOf(from).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
	}

	/** The list position of the row showing the text. */
	private static int rowWith(ListView list, String text) {
		// Rows are built from the adapter, so rows off screen are searched too, and the first
		// match wins. Building each row means every call walks the list again.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Clicks a button of the photo source popup (album, camera, cancel). */
	private static void popupButton(int id) {
		// The latest popup the application recorded is used, so this must come right after the tap
		// that opens it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
	}

	@Test
	public void writeAndPublishAGuideFromTheMenu() {
		loginAs("lin@example.com", "123456");
		FragmentsController main = start(FragmentsController.class);
		main.findViewById(R.id.tv_menu_publish_guide).performClick();
		ActivityCreateGuide create = start(ActivityCreateGuide.class, nextStarted(main));

		// title and brief: the first save creates the guide
		type(page(create, 0), R.id.et_cguide_title, "纸鹤");
		type(page(create, 0), R.id.et_cguide_brief, "一张纸折一只鹤");
		next(create, 1);
		// guideId is set by the first save. The guide object is the live server record, so later
		// asserts on it see later saves without fetching again.
		State.Guide guide = server().state().guide(create.guideId);
		assertEquals("纸鹤", guide.subject);
		assertEquals("一张纸折一只鹤", guide.summary);
		assertFalse(guide.published);

		// materials and tools from the suggestions
		String material = server().state().materials.get(0);
		// Grid item 1 is expected to add the first server material, as the assert after it checks.
		clickItem((AdapterView<?>) page(create, 1).findViewById(R.id.egv_material), 1);
		assertTrue(texts(page(create, 1)).contains(material));
		next(create, 2);
		assertEquals(material, guide.material.get(0).name);
		String tool = server().state().tools.get(0);
		clickItem((AdapterView<?>) page(create, 2).findViewById(R.id.egv_material), 1);
		next(create, 3);
		assertEquals(tool, guide.tools.get(0).name);

		// steps: two photos from the album, uploaded, and a text for the first
		View steps = page(create, 3);
		steps.findViewById(R.id.bt_cguide_addstep).performClick();
		// Adding a step opens the photo source popup, and settle lets it show before its gallery
		// button is looked up.
		settle();
		popupButton(R.id.bt_cguide_gallery);
		pickPhotos(create, 0, 1);
		// One step is added per picked photo.
		waitFor("two steps", () -> create.localStepPaths.size() == 2);
		settle();
		ListView stepList = (ListView) steps.findViewById(R.id.dslv_cguide_steps);
		stepList.getChildAt(0).findViewById(R.id.tv_cguide_step_des).performClick();
		Intent toDesc = nextStarted(create);
		ActivityCGStepDesc desc = start(ActivityCGStepDesc.class, toDesc);
		type(desc.getWindow().getDecorView(), R.id.et_cguide_step_des, "对折成三角形");
		desc.findViewById(R.id.bt_cguide_step_des_save).performClick();
		// The step text returns to the wizard only through this hand-delivered result.
		shadowOf(create).receiveResult(toDesc, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
		next(create, 4);
		assertEquals(2, guide.steps.size());
		assertEquals("对折成三角形", guide.steps.get(0).content);
		// The second step has no text, and the server stores an empty string for it.
		assertEquals("", guide.steps.get(1).content);

		// publish: cover, time, difficulty and category
		View publish = page(create, 4);
		publish.findViewById(R.id.bt_cguide_upcover).performClick();
		popupButton(R.id.bt_cguide_gallery);
		pickPhotos(create, 2);
		// The cover uploads as soon as it is picked, before publishing.
		waitFor("the cover", () -> !guide.cover.isEmpty());
		type(publish, R.id.et_cguide_publish_coastime, "半小时");
		// The second difficulty icon gives the difficulty "2" asserted after publishing.
		publish.findViewById(R.id.iv_cguide_classify_diffcut_sign2).performClick();
		publish.findViewById(R.id.rl_cguide_publish_classify).performClick();
		Intent toClassify = nextStarted(create);
		ActivityClassify classify = start(ActivityClassify.class, toClassify);
		ListView cates = (ListView) classify.findViewById(R.id.eplv_cguide_classify);
		View firstCate = cates.getChildAt(0);
		// Selecting the first category and then its first child gives the two categories asserted
		// after publishing.
		firstCate.findViewById(R.id.tb_cguide_classify_selected).performClick();
		((ViewGroup) firstCate.findViewById(R.id.expandable)).getChildAt(0).performClick();
		classify.findViewById(R.id.tv_cguide_classify_ok).performClick();
		shadowOf(create).receiveResult(toClassify, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());
		publish.findViewById(R.id.bt_cguide_publish).performClick();
		waitFor("the guide screen to close", create::isFinishing);

		assertEquals("发布成功了", ShadowToast.getTextOfLatestToast());
		assertTrue(guide.published);
		assertEquals(2, guide.cates.size());
		assertEquals("2", guide.difficulty);
		assertEquals("半小时", guide.madeTime);
		// Publishing opens the personal page, and the new guide's row there leads to its content
		// screen with the same guideId.
		Intent toMine = nextStarted(create);
		assertEquals(ActivityPersonal.class.getName(), toMine.getComponent().getClassName());
		ActivityPersonal personal = start(ActivityPersonal.class, toMine);
		ListView mine = (ListView) personal.findViewById(R.id.lv_personal);
		int row = rowWith(mine, "纸鹤");
		mine.performItemClick(mine.getAdapter().getView(row, null, mine), row, row);
		Intent toGuide = nextStarted(personal);
		assertEquals(ActivityGuideContent.class.getName(), toGuide.getComponent().getClassName());
		assertEquals(create.guideId, toGuide.getStringExtra("guideId"));
		ActivityGuideContent content = start(ActivityGuideContent.class, toGuide);
		List<String> shown = texts(content.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("纸鹤") && shown.contains("对折成三角形"));
	}

	/** Opens a draft from the drafts list (as FragmentMe's drafts row leads there) in the wizard. */
	private ActivityCreateGuide resumeDraft(String subject) {
		ActivityDraftGuidesList drafts = start(ActivityDraftGuidesList.class);
		ListView list = (ListView) drafts.findViewById(R.id.lv_me_draft);
		int row = rowWith(list, subject);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The array keeps the intent the lambda popped, since calling nextStarted again would
		// return the next intent or null.
		Intent[] next = new Intent[1];
		waitFor("the draft to open", () -> (next[0] = nextStarted(drafts)) != null);
		return start(ActivityCreateGuide.class, next[0]);
	}

	@Test
	public void leavingMidwayLeavesADraftThatTheDraftsListResumesAtItsStep() {
		loginAs("lin@example.com", "123456");
		ActivityCreateGuide create = start(ActivityCreateGuide.class);
		type(page(create, 0), R.id.et_cguide_title, "纸鹤");
		type(page(create, 0), R.id.et_cguide_brief, "一张纸折一只鹤");
		next(create, 1);
		clickItem((AdapterView<?>) page(create, 1).findViewById(R.id.egv_material), 1);
		next(create, 2);
		clickItem((AdapterView<?>) page(create, 2).findViewById(R.id.egv_material), 1);
		next(create, 3);
		page(create, 3).findViewById(R.id.bt_cguide_addstep).performClick();
		settle();
		popupButton(R.id.bt_cguide_gallery);
		pickPhotos(create, 0);
		waitFor("the step", () -> create.localStepPaths.size() == 1);
		next(create, 4);
		// Back is sent through onKeyDown. The wizard asks for confirmation, and the positive
		// button closes it and leaves the draft.
		create.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(create.isFinishing());
		// The count is taken after leaving, so that resuming and saving again can be shown to
		// update the same guide rather than add one.
		int guides = server().state().guides.size();

		// no cover yet, so it opens on the steps, the last page it holds
		ActivityCreateGuide resumed = resumeDraft("纸鹤");
		assertEquals(3, pager(resumed).getCurrentItem());
		assertEquals(create.guideId, resumed.guideId);
		assertEquals("纸鹤", ((EditText) page(resumed, 0).findViewById(R.id.et_cguide_title)).getText().toString());
		assertTrue(texts(page(resumed, 1)).contains(server().state().materials.get(0)));
		// The resumed draft lists its one saved step.
		assertEquals(1, ((ListView) page(resumed, 3).findViewById(R.id.dslv_cguide_steps)).getAdapter().getCount());
		next(resumed, 4);
		assertEquals(guides, server().state().guides.size());
		assertEquals(1, server().state().guide(create.guideId).steps.size());
	}

	/** Touches the middle of a view inside the list. */
	private static void touch(ListView list, int action, View target) {
		// The coordinates are made relative to the list, because its dispatchTouchEvent works in
		// the list's own frame. The touch lands at the target's centre.
		int[] at = new int[2], origin = new int[2];
		target.getLocationInWindow(at);
		list.getLocationInWindow(origin);
		MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] - origin[0] + target.getWidth() / 2f,
				at[1] - origin[1] + target.getHeight() / 2f, 0);
		list.dispatchTouchEvent(event);
		// recycle hands the event back to MotionEvent's pool once it has been dispatched.
		event.recycle();
	}

	@Test
	public void aStepIsRemovedAnotherDraggedToTheTopAndAPictureReplaced() {
		loginAs("lin@example.com", "123456");
		ActivityCreateGuide create = resumeDraft("衍纸贺卡");
		// This seeded draft is expected to hold a cover, unlike the draft left in the previous
		// test, so it opens on the publish page.
		assertEquals(4, pager(create).getCurrentItem());
		// The previous arrow goes back to the steps page.
		create.findViewById(R.id.ib_last).performClick();
		settle();
		View steps = page(create, 3);
		steps.findViewById(R.id.bt_cguide_addstep_bottom).performClick();
		popupButton(R.id.bt_cguide_gallery);
		pickPhotos(create, 0, 1);
		// The seeded draft holds one step, and the two picked photos make three.
		waitFor("three steps", () -> create.localStepPaths.size() == 3);
		settle();

		// Edit mode is expected to show the remove and drag handles that the touches below use.
		steps.findViewById(R.id.bt_cguide_editstep).performClick();
		settle();
		ListView list = (ListView) steps.findViewById(R.id.dslv_cguide_steps);
		View remove = list.getChildAt(1).findViewById(R.id.click_remove);
		// A down and then an up on the remove handle delete row 1, leaving two rows.
		touch(list, MotionEvent.ACTION_DOWN, remove);
		touch(list, MotionEvent.ACTION_UP, remove);
		settle();
		assertEquals(2, list.getAdapter().getCount());
		View handle = list.getChildAt(1).findViewById(R.id.drag_handle);
		// Dragging row 1's handle over row 0 and releasing there moves that step to the top.
		touch(list, MotionEvent.ACTION_DOWN, handle);
		touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(0));
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(0));
		// The step now on top is the second picked photo, kept as a file uri.
		assertEquals("file://" + Photos.paths.get(1), create.localStepPaths.get(0));

		// the old step's picture replaced; its text stays
		list.getChildAt(1).findViewById(R.id.siv_cguide_step_pic).performClick();
		// Tapping the picture opens the step picture screen, whose change button asks for a new
		// photo.
		Intent toPic = nextStarted(create);
		ActivityCGStepPic stepPic = start(ActivityCGStepPic.class, toPic);
		stepPic.findViewById(R.id.bt_cguide_steppic_change).performClick();
		popupButton(R.id.bt_cguide_gallery);
		pickPhotos(stepPic, 2);
		waitFor("the new picture", stepPic::isFinishing);
		shadowOf(create).receiveResult(toPic, shadowOf(stepPic).getResultCode(), shadowOf(stepPic).getResultIntent());
		// Only the picture of the step below changes. Its text is checked on the server after the
		// next save.
		assertEquals("file://" + Photos.paths.get(2), create.localStepPaths.get(1));

		// Moving on saves the steps, so the server now holds two.
		next(create, 4);
		State.Guide guide = server().state().guide(create.guideId);
		assertEquals(2, guide.steps.size());
		assertEquals("", guide.steps.get(0).content);
		assertEquals("卷出基本的紧卷。", guide.steps.get(1).content);
		for (State.Step step : guide.steps) {
			// Every step picture was uploaded, so the server holds upload/ paths rather than the
			// device's file uris.
			assertTrue(step.pic, step.pic.startsWith("upload/"));
		}
	}

	@Test
	public void theGuideGoesNoFurtherWithoutATitle() {
		loginAs("lin@example.com", "123456");
		ActivityCreateGuide create = start(ActivityCreateGuide.class);
		View next = create.findViewById(R.id.ib_next);
		// Next starts disabled while the title is empty.
		assertFalse(next.isEnabled());
		type(page(create, 0), R.id.et_cguide_brief, "一张纸折一只鹤");
		// A one-character title keeps Next disabled, a two-character one enables it, and a title
		// of spaces alone counts as empty.
		type(page(create, 0), R.id.et_cguide_title, "鹤");
		assertFalse(next.isEnabled());
		type(page(create, 0), R.id.et_cguide_title, "纸鹤");
		assertTrue(next.isEnabled());
		type(page(create, 0), R.id.et_cguide_title, "  ");
		assertFalse(next.isEnabled());
		// No guide was created on the server, because nothing could be saved.
		assertFalse(server().calls.contains("mob_handmade/add"));
	}
}
