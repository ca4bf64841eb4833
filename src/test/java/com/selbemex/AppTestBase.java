package com.selbemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbemex.engine.UserEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.User;
import com.selbemex.stub.StubServer;
import com.selbemex.util.AESUtils4;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.BroadcastUtils;
import com.selbemex.util.ImageLoaderUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend stand-in runs in-process (one per JVM, reset before each
 * test) and HttpClientAdapter is pointed at it; the app's static state is cleared, since
 * Robolectric keeps statics between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static StubServer server;

	protected StubServer server() {
		return server;
	}

	@Before
	public void startBackend() {
		if (server == null) {
			server = StubServer.start(0);
		}
		server.reset();
		System.setProperty(HttpClientAdapter.SERVER_PROPERTY, server.getBaseUrl());
		// Cookies, the image loader and the GloableParams fields below all outlive a test. Without
		// this, a login, unread count or cached page from one test shows up in the next.
		HttpClientAdapter.clearCookieStore();
		ImageLoaderUtil.stop();
		GloableParams.logOutUser();
		GloableParams.noReadCount = 0;
		GloableParams.noReadCountCom = 0;
		GloableParams.noReadCountReply = 0;
		GloableParams.noReadCountMe = 0;
		GloableParams.noReadCountLetter = 0;
		GloableParams.appsInfo = null;
		GloableParams.guideCatesInfo = null;
		GloableParams.FRAGMENT_HOME_DATA = null;
		GloableParams.FRAGMENT_RANKING_DATA = null;
		GloableParams.FRAGMENT_TOPIC_DATA = null;
		GloableParams.TopicPageCurrentIndex = 0;
		GloableParams.region = null;
		GloableParams.loginType = ConstantValue.TYPE_LOGIN_NORMAL;
		GloableParams.setRecentOtherRelationChanged(false);
	}

	/** Runs the main looper (and its delayed messages) until the condition holds, or fails after 10 s. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time, while each round also moves the looper's clock on by 50
		// ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idleFor moves the paused main looper's clock forward, so delayed messages come due.
			// The sleep below gives background request threads real time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// This is checked after the condition, so a condition first met in the last round
			// still passes.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets pending requests finish and their results reach the screen. */
	protected static void settle() {
		// 20 rounds move the looper's clock on by 1 s and take at least 200 ms of real time.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs in with the app's own engine and broadcast, as ActivityLogin does. */
	protected static User loginAs(String account, String password) {
		// keyStr is built from key, and key is sent with the encrypted fields.
		String key = "abcd";
		String keyStr = "KEY_PREFIX" + key + "KEY_PREFIX";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", AESUtils4.encrypt(account, keyStr));
		params.put("password", AESUtils4.encrypt(password, keyStr));
		params.put("key", key);
		UserEngine engine = BeanFactory.getImpl(UserEngine.class);
		assertTrue(engine.requestUser("http://www.crafts.example/index.php?m=Mob_member&a=cookielogin", params));
		User user = engine.getLoginUser();
		// On failure the assertion shows the server's message.
		assertTrue(user.getMsg(), user.isStatus());
		// Without the broadcast, screens that listen for login would not see this one.
		BroadcastUtils.sendLoginBroad(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Requests made during setup finish and reach the screen before the caller inspects it.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next activity that the given one started, or null. */
	protected static Intent nextStarted(Activity activity) {
		// This consumes the intent: a second call returns the next one started, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the visible TextViews under a view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden or gone view is skipped with its whole subtree. TextViews with empty text are
		// skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
