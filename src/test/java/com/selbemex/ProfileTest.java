/*
 * Drives the profile and settings screens under Robolectric, opening each screen the way the app
 * does and asserting on both its views and the stub backend's State. A screen that another opens
 * for a result is started from the recorded intent with startForResult. Once it finishes,
 * returnResult hands its result code and intent back to the opener, so nested sub-screens are
 * answered innermost first. The list helpers read rows through the adapter, so rows off screen
 * count as well. Picture tests write a small JPEG into the screen's temp file and then answer the
 * ACTION_PICK request with RESULT_OK.
 */
package com.selbemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.selbemex.stub.State;
import com.selbemex.view.ActivityCrafterSetting;
import com.selbemex.view.ActivityEditUNickName;
import com.selbemex.view.ActivityEditUSignature;
import com.selbemex.view.ActivityEditUserInfo;
import com.selbemex.view.ActivityPersonal;
import com.selbemex.view.ActivityReadMe;
import com.selbemex.view.ActivitySettingEditGender;
import com.selbemex.view.ActivitySettingModifyPassword;
import com.selbemex.view.ActivitySettingRegionCity;
import com.selbemex.view.ActivitySettingRegionCountry;
import com.selbemex.view.ActivitySettingRegionProvince;
import com.selbemex.view.mainmodule.FragmentMe;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** My page and home, editing my profile, region, avatar, background, password, settings. */
public class ProfileTest extends AppTestBase {

	/**
	 * Focusing first mirrors a user tapping into the field before typing.
	 */
	private static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares class names, because recorded intents name a component rather than holding an
	 * instance.
	 */
	private static void assertStarted(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** The main screen showing my page (module 0), opened from the menu. */
	private static FragmentsController mainOnMe(String name) {
		// Clicking the menu's user entry swaps FragmentMe into fl_main_content; the second wait
		// then holds until the fragment's data has loaded and shows the given nickname.
		FragmentsController main = start(FragmentsController.class);
		main.findViewById(R.id.ll_menu_user).performClick();
		waitFor("my page", () -> main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof FragmentMe);
		waitFor("my data", () -> texts(main.findViewById(R.id.fl_main_content)).contains(name));
		return main;
	}

	/** The settings, opened from the top right of my home (which GoToOtherHome opens for my own id). */
	private static ActivityCrafterSetting settingsFromHome() {
		// The settings button starts its screen asynchronously, so nextStarted is polled inside
		// waitFor; the one-element array carries the intent out of the lambda, which can only
		// capture effectively final locals.
		ActivityPersonal home = start(ActivityPersonal.class);
		home.findViewById(R.id.top_image_right).performClick();
		Intent[] next = new Intent[1];
		waitFor("the settings", () -> (next[0] = nextStarted(home)) != null);
		assertStarted(ActivityCrafterSetting.class, next[0]);
		return start(ActivityCrafterSetting.class, next[0]);
	}

	/** The profile editor, as the settings screen opens it. */
	private static ActivityEditUserInfo editorFromSettings() {
		ActivityCrafterSetting setting = settingsFromHome();
		// Unlike the settings button, this click is read back at once with nextStarted, without
		// waiting.
		setting.findViewById(R.id.rl_setting_userinfo).performClick();
		Intent next = nextStarted(setting);
		assertStarted(ActivityEditUserInfo.class, next);
		return start(ActivityEditUserInfo.class, next);
	}

	/** The sub-screen that the given one just opened for result. */
	private static <T extends Activity> T startForResult(Activity from, Class<T> cls) {
		// Peeking leaves the request queued, so returnResult can later take the same intent and
		// pair the result with it.
		Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertStarted(cls, next);
		return start(cls, next);
	}

	/** Hands the finished sub-screen's result back to the screen that opened it. */
	private static void returnResult(Activity from, Activity sub) {
		// Waits for the sub-screen to call finish; taking the request off the queue means the
		// opener's next startForResult sees only newer requests, and the result code and data are
		// whatever the sub-screen set.
		waitFor("the sub-screen to finish", sub::isFinishing);
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		settle();
	}

	private static void clickRow(ListView lv, String label) {
		// Waits for the label to appear, then clicks the first row whose texts contain it, passing
		// the built row and its adapter position as both position and id; positions are not
		// shifted for a header.
		waitFor(label, () -> rows(lv).contains(label));
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row).contains(label)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
	}

	/** A picture the gallery would have written to the screen's temp file. */
	private static void pickPicture(File target) throws Exception {
		// A 40 by 40 bitmap compressed to JPEG at quality 90 gives a real image file for the
		// screen to read.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(target)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static void chooseGallery(Activity activity) {
		// Tapping the picture opens a choice popup, and its gallery button must start an
		// ACTION_PICK for result, which the test then answers itself.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.bt_cguide_gallery).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole response at the URL the app holds, for a byte-for-byte comparison with
		// what the backend stored.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void myPageShowsMyCountsAndMyHomeItsTabs() {
		loginAs("daren@example.com", "123456");
		FragmentsController main = mainOnMe("手作达人");
		View me = main.findViewById(R.id.fl_main_content);
		// User 3's counts: seven guides, three fans and one follow, with one draft shown in
		// brackets.
		assertEquals("7", ((TextView) me.findViewById(R.id.tv_me_top_guide_count)).getText().toString());
		assertEquals("3", ((TextView) me.findViewById(R.id.tv_me_top_fan_count)).getText().toString());
		assertEquals("1", ((TextView) me.findViewById(R.id.tv_top_me_attention_count)).getText().toString());
		assertEquals("(1)", ((TextView) me.findViewById(R.id.tv_me_draft_guide_count)).getText().toString());
		assertTrue(texts(me).contains("每周更新钩针教程"));

		// my home, as GoToOtherHome opens it for my own id: drafts and guides first, then the tabs
		ActivityPersonal home = start(ActivityPersonal.class);
		ListView lv = (ListView) home.findViewById(R.id.lv_personal);
		// The adapter's rows include the draft box, the guides, the section header and the
		// load-more row.
		waitFor("my guides", () -> rows(lv).containsAll(List.of("草稿箱", "钩针杯垫", "发布的教程", "加载更多")));
		List<State.Guide> mine = server().state().guidesOf(3, true);
		// The seventh of user 3's guides, in the backend's order, is not on the first page; one
		// load-more shows it, and a second ends with 已经显示全部.
		String seventh = mine.get(6).subject;
		assertFalse(rows(lv).contains(seventh));
		clickRow(lv, "加载更多");
		waitFor("the next page", () -> rows(lv).contains(seventh));
		clickRow(lv, "加载更多");
		waitFor("the end", () -> rows(lv).contains("已经显示全部"));
		clickTab(lv, "粉丝");
		waitFor("my fans", () -> rows(lv).containsAll(List.of("小林", "阿木", "纸鹤")));
		clickTab(lv, "关注");
		// 小林 shows but 阿木 does not, so the list really switched from fans to follows.
		waitFor("my follows", () -> rows(lv).contains("小林") && !rows(lv).contains("阿木"));
	}

	/** The texts of all the list's rows, shown or not. */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Goes through the list's own adapter, so header and footer rows are included, and all
		// texts are flattened into one list.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.addAll(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return out;
	}

	private static void clickTab(ListView lv, String name) {
		View tab = findText(lv, name);
		assertTrue("no tab " + name, tab != null);
		tab.performClick();
		// Lets the tab's reload run before the test polls the rows.
		settle();
	}

	/**
	 * Depth-first search for the first TextView whose text ends with a newline and then the
	 * suffix, so a tab with a line before its name matches while text equal to the name alone does
	 * not; returns null when nothing matches.
	 */
	private static View findText(View v, String suffix) {
		if (v instanceof TextView && ((TextView) v).getText().toString().endsWith("\n" + suffix)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), suffix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void nicknameGenderAndSignatureChangeAndShowAtOnce() {
		loginAs("lin@example.com", "123456");
		FragmentsController main = mainOnMe("小林");
		ActivityEditUserInfo edit = editorFromSettings();

		// Each field opens its own sub-screen for result; saving finishes it, and the editor shows
		// the new value only after returnResult hands it back.
		edit.findViewById(R.id.rl_userinfo_nickname).performClick();
		ActivityEditUNickName nick = startForResult(edit, ActivityEditUNickName.class);
		assertEquals("小林", text(nick, R.id.cet_user_nickname));
		type(nick, R.id.cet_user_nickname, "林小手作");
		nick.findViewById(R.id.tv_save).performClick();
		returnResult(edit, nick);
		assertEquals("林小手作", text(edit, R.id.tv_userinfo_nickname));
		// The new nickname reaches the menu and my page without either being reopened.
		assertEquals("林小手作", text(main, R.id.tv_menu_user_name));
		assertTrue(texts(main.findViewById(R.id.fl_main_content)).contains("林小手作"));

		edit.findViewById(R.id.rl_userinfo_gender).performClick();
		ActivitySettingEditGender gender = startForResult(edit, ActivitySettingEditGender.class);
		// Choosing male and confirming shows 男 and stores gender code 1 in the backend.
		gender.findViewById(R.id.rl_edit_gender_male).performClick();
		gender.findViewById(R.id.top_text_right).performClick();
		returnResult(edit, gender);
		assertEquals("男", text(edit, R.id.tv_userinfo_gender));

		edit.findViewById(R.id.rl_userinfo_signature).performClick();
		ActivityEditUSignature sign = startForResult(edit, ActivityEditUSignature.class);
		type(sign, R.id.et_user_signature, "周末做布艺");
		sign.findViewById(R.id.tv_save).performClick();
		returnResult(edit, sign);
		assertEquals("周末做布艺", text(edit, R.id.tv_userinfo_personalized_signature));
		assertTrue(texts(main.findViewById(R.id.fl_main_content)).contains("周末做布艺"));

		// The backend holds all three changes, with the signature stored as des.
		State.User u = server().state().user(1);
		assertEquals("林小手作", u.nickname);
		assertEquals("1", u.gender);
		assertEquals("周末做布艺", u.des);
	}

	@Test
	public void nicknameTooLongBlankOrTakenIsRefused() {
		loginAs("lin@example.com", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditUNickName.class)
				.putExtra("username", "小林");
		ActivityEditUNickName nick = start(ActivityEditUNickName.class, intent);
		// Seventeen characters exceed the 4–16 limit, and whitespace alone counts as empty; both
		// are refused on the spot with a toast.
		type(nick, R.id.cet_user_nickname, "一二三四五六七八九十一二三四五六七");
		nick.findViewById(R.id.tv_save).performClick();
		assertEquals("昵称必须是4–16位", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.cet_user_nickname, "   ");
		nick.findViewById(R.id.tv_save).performClick();
		assertEquals("昵称不能为空。", ShadowToast.getTextOfLatestToast());
		// A nickname already held by user 3 passes the local checks but is refused by the backend;
		// the screen stays open and the old nickname is kept.
		type(nick, R.id.cet_user_nickname, "手作达人");
		nick.findViewById(R.id.tv_save).performClick();
		waitFor("the server's refusal", () -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(nick.isFinishing());
		assertEquals("小林", server().state().user(1).nickname);
	}

	@Test
	public void regionIsChosenInThreeStepsAndSaved() {
		loginAs("lin@example.com", "123456");
		FragmentsController main = start(FragmentsController.class);
		ActivityEditUserInfo edit = editorFromSettings();
		assertEquals("浙江 杭州", text(edit, R.id.tv_userinfo_area));
		edit.findViewById(R.id.rl_userinfo_area).performClick();

		// Country, province and city are each opened for result by the screen before, so results
		// go back innermost first: city to province, province to country, country to editor.
		ActivitySettingRegionCountry country = startForResult(edit, ActivitySettingRegionCountry.class);
		clickRow((ListView) country.findViewById(android.R.id.list), "中国");
		ActivitySettingRegionProvince province = startForResult(country, ActivitySettingRegionProvince.class);
		clickRow((ListView) province.findViewById(android.R.id.list), "浙江");
		ActivitySettingRegionCity city = startForResult(province, ActivitySettingRegionCity.class);
		clickRow((ListView) city.findViewById(android.R.id.list), "宁波");
		returnResult(province, city);
		returnResult(country, province);
		returnResult(edit, country);

		waitFor("the saved region", () -> "浙江 宁波".equals(text(edit, R.id.tv_userinfo_area)));
		// Choosing 宁波 stores region id 3302 with the joined name and updates the cached user info
		// in GloableParams.
		assertEquals("3302", server().state().user(1).regionId);
		assertEquals("浙江 宁波", server().state().user(1).regionName);
		assertEquals("浙江 宁波", GloableParams.userSimpleInfo.getRegion_name());
	}

	@Test
	public void newAvatarIsUploadedAndServedWhereTheAppLooksForIt() throws Exception {
		loginAs("lin@example.com", "123456");
		// Taken before the upload; the test expects the saved face path to map to this same URL
		// and the new picture to be served there.
		String face = GloableParams.userSimpleInfo.getFace_pic();
		ActivityEditUserInfo edit = editorFromSettings();
		edit.findViewById(R.id.rl_userinfo_header).performClick();
		chooseGallery(edit);
		pickPicture(edit.sdcardTempFile);
		// The pick request is answered with RESULT_OK and no data, so the screen reads the picture
		// from the temp file written above.
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, null);
		waitFor("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		State.User u = server().state().user(1);
		assertEquals(face, server().url(u.face));
		// Compares the backend's stored upload, kept under img/ plus the face path, with what the
		// URL returns.
		byte[] stored = server().state().uploads.get("img/" + u.face).data;
		assertArrayEquals(stored, fetch(face));
	}

	@Test
	public void homeBackgroundIsUploadedAndShownByTheHome() throws Exception {
		loginAs("lin@example.com", "123456");
		ActivityPersonal home = start(ActivityPersonal.class);
		// Waits until the home has asked for the user's data before tapping the header image.
		waitFor("my home", () -> server().calls.contains("mob_user/"));
		home.findViewById(R.id.path_headimage).performClick();
		chooseGallery(home);
		pickPicture(home.sdcardTempFile);
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
		waitFor("the upload", () -> server().calls.contains("mob_member/bg"));
		settle();
		String bg = server().state().user(1).bg;
		// New backgrounds are stored under upload/.
		assertTrue(bg, bg.startsWith("upload/"));

		// leave and reopen: the home drawn from the cache shows the new background
		waitFor("the new background", () -> shown(server().url(bg)));
		// Clearing the memory cache after leaving means the second wait passes only once the
		// reopened home loads the new background itself.
		home.finish();
		ImageLoader.getInstance().clearMemoryCache();
		start(ActivityPersonal.class);
		waitFor("the new background again", () -> shown(server().url(bg)));
	}

	/**
	 * An image counts as shown once the image loader's memory cache holds any key for its URL.
	 */
	private static boolean shown(String url) {
		return !MemoryCacheUtils.findCacheKeysForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	@Test
	public void passwordChangesAndAWrongOldPasswordIsRefused() {
		loginAs("mu@example.com", "123456");
		ActivityCrafterSetting setting = settingsFromHome();
		setting.findViewById(R.id.bt_modify_password).performClick();
		Intent next = nextStarted(setting);
		assertStarted(ActivitySettingModifyPassword.class, next);

		ActivitySettingModifyPassword wrong = start(ActivitySettingModifyPassword.class, next);
		// A wrong current password gets the warning *原密码错误 from the backend and leaves user 2's
		// password unchanged.
		type(wrong, R.id.et_current_pwd, "111111");
		type(wrong, R.id.et_modify_pwd_new_pwd, "abcdefg");
		type(wrong, R.id.et_modify_pwd_new_pwd_confirm, "abcdefg");
		wrong.findViewById(R.id.top_text_right).performClick();
		waitFor("the answer", () -> text(wrong, R.id.tv_current_pwd_warning).length() > 0);
		assertEquals("*原密码错误", text(wrong, R.id.tv_current_pwd_warning));
		assertEquals("123456", server().state().user(2).password);

		// Only the current password is corrected; the new and confirm fields keep abcdefg, and
		// success finishes the screen.
		type(wrong, R.id.et_current_pwd, "123456");
		wrong.findViewById(R.id.top_text_right).performClick();
		waitFor("the change", wrong::isFinishing);
		assertEquals("abcdefg", server().state().user(2).password);
	}

	@Test
	public void settingsClearTheCacheAndOpenFeedbackAccountsAndAbout() {
		loginAs("mu@example.com", "123456");
		ActivityCrafterSetting setting = settingsFromHome();
		// Clearing the cache confirms with a toast once done, feedback and the account centre only
		// answer with a toast each, and about opens ActivityReadMe.
		setting.findViewById(R.id.bt_crafter_clear_pic_cache).performClick();
		waitFor("the cleared cache", () -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
		setting.findViewById(R.id.bt_crafter_feedback).performClick();
		assertEquals("此处不提供意见反馈", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.bt_share_setting).performClick();
		assertEquals("此处没有帐号中心", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.bt_crafter_about_me).performClick();
		Intent about = nextStarted(setting);
		assertStarted(ActivityReadMe.class, about);
		ActivityReadMe readMe = start(ActivityReadMe.class, about);
		// More than twenty characters shows that real content is displayed.
		assertTrue(text(readMe, R.id.tv_brief_content).length() > 20);
	}
}
