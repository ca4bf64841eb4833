/*
 * Drives the account screens under Robolectric against the StubServer, which AppTestBase resets
 * before each test, and checks both sides: what the screens show (menu name, warnings, toasts,
 * started intents) and what the server holds (users, sessions, follows). Each test starts
 * activities with start() and clicks views. It then uses waitFor to run the main looper until the
 * network answer has arrived. An intent an activity started is pulled off with nextStarted and
 * started by hand, since Robolectric does not follow startActivity itself. The stored login is
 * checked through the http_cookies preferences and through restart(), which clears the statics,
 * reloads HttpClientAdapter and runs the welcome screen.
 */
package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selbemex.net.HttpClientAdapter;
import com.selbemex.stub.State;
import com.selbemex.view.ActivityBinding;
import com.selbemex.view.ActivityCrafterSetting;
import com.selbemex.view.ActivityEditUserInfo;
import com.selbemex.view.ActivityLogin;
import com.selbemex.view.ActivityPlatFriends;
import com.selbemex.view.ActivityRegist;
import com.selbemex.view.ActivityWelcom;
import com.selbemex.view.mainmodule.FragmentMe;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in (password and third party), log out, the stored login, platform friends. */
public class AccountsTest extends AppTestBase {

	/** Taps a field and types (the login screen hides the keyboard of the focused view). */
	private static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		// The shadow's current focus is what Activity.getCurrentFocus returns under Robolectric,
		// and the login screen reads that view to hide the keyboard, so focus is set on both.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/**
	 * The cast to TextView also covers EditText and Button, which extend it.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertStarted(Class<?> cls, Intent intent) {
		// Intents hold only the component's class name, so names are compared. An implicit intent
		// has no component and would throw NullPointerException here.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** The main screen's menu, tapped on the user entry while logged out, leads to the login screen. */
	private ActivityLogin loginFromMenu(FragmentsController main) {
		// This only reaches the login screen while logged out. Logged in, the same entry opens the
		// Me page instead (as the logout test shows), and the assert below would fail on a null
		// intent.
		main.findViewById(R.id.ll_menu_user).performClick();
		Intent next = nextStarted(main);
		assertStarted(ActivityLogin.class, next);
		return start(ActivityLogin.class, next);
	}

	private State.User user(String email) {
		// This reads the server's own record, so asserts see what the app actually sent, not what
		// a screen displays.
		return server().state().userByEmail(email);
	}

	private boolean hasSession(int uid) {
		// True while any server session belongs to the uid, so a logout turns it false only when
		// every session of that uid is gone.
		return server().state().sessions.values().stream().anyMatch(s -> s.uid == uid);
	}

	private String cookies() {
		// The empty default means the contains checks below never run on null when nothing was
		// stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("http_cookies", Context.MODE_PRIVATE)
				.getString("cookies", "");
	}

	@Test
	public void registerLogsTheNewUserInAndOpensFriends() {
		FragmentsController main = start(FragmentsController.class);
		ActivityLogin login = loginFromMenu(main);
		login.findViewById(R.id.bt_goto_regist).performClick();
		ActivityRegist regist = start(ActivityRegist.class, nextStarted(login));
		type(regist, R.id.et_user_mailbox, "new@example.com");
		type(regist, R.id.et_user_nikename_nikename, "新来的人");
		type(regist, R.id.et_regist_user_password, "abcdef");
		type(regist, R.id.et_user_verify_password, "abcdef");
		regist.findViewById(R.id.bt_regist).performClick();
		// Registration waits on the server, and the screen finishes only after the answer, so
		// waiting for isFinishing also waits for the request.
		waitFor("registration", regist::isFinishing);

		Intent friends = nextStarted(regist);
		assertStarted(ActivityPlatFriends.class, friends);
		// A registration passes loginType 104 to the friends screen, the same value the password
		// login test asserts.
		assertEquals(104, friends.getIntExtra("loginType", 0));
		State.User u = user("new@example.com");
		assertEquals("新来的人", u.nickname);
		assertEquals("abcdef", u.password);
		// A server session exists for the new uid, so registering leaves the user logged in.
		assertTrue(hasSession(u.uid));
		// The main screen was started first and never restarted, yet its menu already shows the
		// new nickname.
		assertEquals("新来的人", text(main, R.id.tv_menu_user_name));
	}

	@Test
	public void loginWithPasswordShowsTheUserInTheMenuAndOpensFriendsTheFirstTime() {
		FragmentsController main = start(FragmentsController.class);
		ActivityLogin login = loginFromMenu(main);
		type(login, R.id.et_user_name, "lin@example.com");
		type(login, R.id.et_user_password, "123456");
		login.findViewById(R.id.bt_login).performClick();
		waitFor("login", login::isFinishing);

		Intent friends = nextStarted(login);
		assertStarted(ActivityPlatFriends.class, friends);
		assertEquals(104, friends.getIntExtra("loginType", 0));
		assertEquals("小林", text(main, R.id.tv_menu_user_name));
		// Seed user 1 is the one behind this email.
		assertTrue(hasSession(1));

		// the account can be the nickname too; a second login does not open the friends again
		ActivityLogin again = start(ActivityLogin.class);
		type(again, R.id.et_user_name, "手作达人");
		type(again, R.id.et_user_password, "123456");
		again.findViewById(R.id.bt_login).performClick();
		waitFor("second login", again::isFinishing);
		// After the first login no further friends screen is started, so nextStarted returns null.
		assertNull(nextStarted(again));
		// The second account is another seed user, so the menu name switches away from the first
		// user's nickname.
		assertEquals("手作达人", text(main, R.id.tv_menu_user_name));
	}

	@Test
	public void wrongPasswordAndEmptyFieldShowTheMessage() {
		ActivityLogin login = start(ActivityLogin.class);
		type(login, R.id.et_user_name, "lin@example.com");
		type(login, R.id.et_user_password, "654321");
		login.findViewById(R.id.bt_login).performClick();
		// A wrong password is known only after the server answers, so the warning is read once it
		// becomes non-empty.
		waitFor("the answer", () -> text(login, R.id.tv_login_warning).length() > 0);
		assertEquals("*密码错误", text(login, R.id.tv_login_warning));
		assertFalse(login.isFinishing());
		// A refused login leaves the app offline.
		assertFalse(GloableParams.isOnLine());

		type(login, R.id.et_user_name, "");
		// An empty account is refused on the device: the warning and the toast are asserted right
		// after the click, with no waitFor.
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("*帐号过短", text(login, R.id.tv_login_warning));
		assertEquals("帐号在3~25字符之间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerRefusesATakenEmailAndAnEmptyField() {
		ActivityRegist regist = start(ActivityRegist.class);
		type(regist, R.id.et_user_mailbox, "mu@example.com");
		type(regist, R.id.et_user_nikename_nikename, "另一个人");
		type(regist, R.id.et_regist_user_password, "abcdef");
		type(regist, R.id.et_user_verify_password, "abcdef");
		regist.findViewById(R.id.bt_regist).performClick();
		waitFor("the answer", () -> text(regist, R.id.tv_regist_warning).length() > 0);
		assertEquals("*该邮箱已被注册", text(regist, R.id.tv_regist_warning));
		assertEquals("注册失败：该邮箱已被注册", ShadowToast.getTextOfLatestToast());
		// The seed holds four users, and the count is unchanged, so the taken email created no
		// account.
		assertEquals(4, server().state().users.size());

		type(regist, R.id.et_user_nikename_nikename, "");
		regist.findViewById(R.id.bt_regist).performClick();
		// An empty nickname is also caught before any request, and the user count stays four.
		assertEquals("*信息不完善,请完善个人信息", text(regist, R.id.tv_regist_warning));
		assertEquals(4, server().state().users.size());
	}

	@Test
	public void thirdPartyLoginBindsAnEmailThenFindsAndFollowsPlatformFriends() {
		FragmentsController main = start(FragmentsController.class);
		ActivityLogin login = loginFromMenu(main);
		login.findViewById(R.id.bt_login_sina).performClick();
		// A third-party login without a bound email finishes the login screen and starts the
		// binding screen.
		waitFor("the binding screen", login::isFinishing);
		Intent toBinding = nextStarted(login);
		assertStarted(ActivityBinding.class, toBinding);

		ActivityBinding binding = start(ActivityBinding.class, toBinding);
		type(binding, R.id.cet_binding_email, "weibo@example.com");
		// The same top-right button acts by stage: the first tap checks the email, and the second,
		// after the tip allows registration, submits the passwords.
		binding.findViewById(R.id.top_text_right).performClick();
		waitFor("the email check", () -> text(binding, R.id.tv_binding_tip).contains("允许注册"));
		type(binding, R.id.et_binding_email_password, "secret1");
		type(binding, R.id.et_binding_email_password_verify, "secret1");
		binding.findViewById(R.id.top_text_right).performClick();
		waitFor("the binding", binding::isFinishing);

		State.User u = user("weibo@example.com");
		// The new account carries the Sina open uid as its first open entry, and it gets a server
		// session and the menu name at once.
		assertEquals("sina_10001", u.opens.get(0).uid);
		assertTrue(hasSession(u.uid));
		assertEquals(u.nickname, text(main, R.id.tv_menu_user_name));
		// Two activities were started, popped in order: the guided profile editor first, then the
		// friends screen with loginType 100.
		Intent edit = nextStarted(binding);
		assertStarted(ActivityEditUserInfo.class, edit);
		assertTrue(edit.getBooleanExtra("isGuidance", false));
		Intent friends = nextStarted(binding);
		assertStarted(ActivityPlatFriends.class, friends);
		assertEquals(100, friends.getIntExtra("loginType", 0));

		// sina_10002 is the seed's user 3, the one friend who uses the app
		ActivityPlatFriends list = start(ActivityPlatFriends.class, friends);
		ListView lv = (ListView) list.findViewById(R.id.lv_me_friends);
		waitFor("the friends", () -> texts(lv).stream().anyMatch(t -> t.contains("手作达人")));
		// Follow buttons are tagged with the friend's uid as a string, so tag "3" finds seed user
		// 3's row.
		ToggleButton follow = (ToggleButton) lv.findViewWithTag("3");
		assertFalse(follow.isChecked());
		follow.performClick();
		// The wait is on server state, because a follow counts only once the request lands.
		waitFor("the follow", () -> server().state().follows(u.uid, 3));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutFromMeEndsTheSessionAndClearsCookiesAndMenu() {
		// loginAs logs in without any screen and leaves the PHPSESSID cookie in the stored
		// cookies.
		loginAs("lin@example.com", "123456");
		assertTrue(cookies().contains("PHPSESSID"));
		FragmentsController main = start(FragmentsController.class);
		main.findViewById(R.id.ll_menu_user).performClick();
		// Logged in, the user entry swaps the Me fragment into the content frame instead of
		// starting the login screen.
		waitFor("my page", () -> main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof FragmentMe);
		waitFor("my data", () -> texts(main.findViewById(R.id.fl_main_content)).contains("小林"));
		main.findViewById(R.id.ib_logout).performClick();
		waitFor("the logout", () -> !hasSession(1));
		// The login screen is started only after the logout answer, so its intent is polled. Each
		// poll consumes whatever intent comes next.
		waitFor("the login screen", () -> {
			Intent i = nextStarted(main);
			return i != null && ActivityLogin.class.getName().equals(i.getComponent().getClassName());
		});
		assertFalse(cookies().contains("PHPSESSID"));
		assertFalse(GloableParams.isOnLine());
		// The menu falls back to its logged-out label.
		assertEquals("登录", text(main, R.id.tv_menu_user_name));
	}

	@Test
	public void logoutFromSettingsEndsTheSession() {
		loginAs("mu@example.com", "123456");
		FragmentsController main = start(FragmentsController.class);
		ActivityCrafterSetting setting = start(ActivityCrafterSetting.class);
		// The settings screen shows the logged-in name as soon as it starts.
		assertEquals("阿木", text(setting, R.id.tv_setting_username));
		setting.findViewById(R.id.setting_btn_logout).performClick();
		waitFor("the logout", () -> !hasSession(2));
		// settle gives both screens time to react to the logout before their labels are read.
		settle();
		assertEquals("未登录", text(setting, R.id.tv_setting_username));
		assertFalse(cookies().contains("PHPSESSID"));
		// The main menu is reset too, though the logout came from the settings screen.
		assertEquals("登录", text(main, R.id.tv_menu_user_name));
	}

	/** A restart: the statics are gone, the cookies come back from the preferences, the welcome screen runs. */
	private static void restart() {
		// Only in-memory state is cleared, as a process death would clear it. The preferences
		// stay, so only stored data survives.
		GloableParams.logOutUser();
		GloableParams.loginType = ConstantValue.TYPE_LOGIN_NORMAL;
		// Rebuilding the adapter reloads the cookies kept in the preferences.
		HttpClientAdapter.initHttpClientAdapter(RuntimeEnvironment.getApplication());
		start(ActivityWelcom.class);
	}

	@Test
	public void theStoredLoginSurvivesARestartAndIsRefreshed() {
		loginAs("zhihe@example.com", "123456");
		// The nickname is changed on the server after login, so the menu can show the new name
		// only if the app fetches the user again after the restart.
		server().state().user(4).nickname = "纸鹤二号";
		restart();
		FragmentsController main = start(FragmentsController.class);
		// The app is online straight after the restart, from stored data alone.
		assertTrue(GloableParams.isOnLine());
		waitFor("the refreshed user", () -> "纸鹤二号".equals(text(main, R.id.tv_menu_user_name)));
		assertTrue(server().calls.contains("mob_member/myinfo"));
	}

	@Test
	public void aRestartWithALostSessionKeepsTheStoredUserAndDropsTheCookies() {
		loginAs("lin@example.com", "123456");
		// as a Sina login leaves it
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putInt("loginType", ConstantValue.TYPE_LOGIN_SINA).commit();
		// With every session gone, the stored cookie no longer matches any session on the server.
		server().state().sessions.clear();
		restart();
		// The app finds the lost session on startup and removes the cookie from the preferences.
		waitFor("the dropped cookies", () -> !cookies().contains("PHPSESSID"));
		FragmentsController main = start(FragmentsController.class);
		main.findViewById(R.id.ll_menu_user).performClick();
		View me = main.findViewById(R.id.fl_main_content);
		// The Me page still fills from the stored user, even without a session.
		waitFor("my page", () -> texts(me).contains("小林"));
		// The draft and collected counts still show for this seed user, one and two.
		assertEquals("(1)", ((TextView) me.findViewById(R.id.tv_me_draft_guide_count)).getText().toString());
		assertEquals("(2)", ((TextView) me.findViewById(R.id.tv_me_collected_guide_count)).getText().toString());
		me.findViewById(R.id.rl_me_firends).performClick();
		// The friends row passes the stored loginType, so the Sina value written before the
		// restart survives it.
		assertEquals(ConstantValue.TYPE_LOGIN_SINA, nextStarted(main).getIntExtra("loginType", 0));
	}
}
