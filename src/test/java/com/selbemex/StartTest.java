/*
 * Follows the app's launch chain: the welcome screen is started, the test waits for the intent it
 * launches, and the test itself starts the next activity named there. The first test walks
 * welcome, guide and main screen; the second checks what a first launch stores in the "user"
 * preferences and that a second launch skips the guide.
 */
package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.selbemex.util.Utils;
import com.selbemex.view.ActivityAppBreif;
import com.selbemex.view.ActivityWelcom;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The start: welcome, first-run guide, main screen, and the stored logo. */
public class StartTest extends AppTestBase {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	private Intent welcomeUntilNext(ActivityWelcom welcom) {
		// A one-element array lets the lambda keep the intent it polled, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		waitFor("the welcome screen to move on", () -> (next[0] = nextStarted(welcom)) != null);
		return next[0];
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageOpensTheMainScreenAndBackLeavesTheApp() {
		ActivityWelcom welcom = start(ActivityWelcom.class);
		Intent next = welcomeUntilNext(welcom);
		assertEquals(ActivityAppBreif.class.getName(), next.getComponent().getClassName());
		String version = Utils.getAppVersionName(RuntimeEnvironment.getApplication());
		// Passes only if the welcome screen stored false under the app's version name, because a
		// missing key would read as the default true.
		assertFalse(prefs().getBoolean(version, true));

		ActivityAppBreif breif = start(ActivityAppBreif.class);
		ViewPager pager = (ViewPager) breif.findViewById(R.id.vp_appbreif);
		// Moves to the last guide page and lets the UI settle before the end button is tapped.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		settle();
		breif.findViewById(R.id.bt_appbreif_end).performClick();
		assertEquals(FragmentsController.class.getName(), nextStarted(breif).getComponent().getClassName());

		FragmentsController main = start(FragmentsController.class);
		// Back is sent as a down and an up event, as a real key press delivers it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		// One back press on the main screen must finish all three activities of the chain, not
		// just the current one.
		assertTrue(main.isFinishing());
		assertTrue(breif.isFinishing());
		assertTrue(welcom.isFinishing());
	}

	@Test
	public void laterStartGoesStraightToTheMainScreenAndKeepsTheLogoUntilItsTime() {
		Intent first = welcomeUntilNext(start(ActivityWelcom.class));
		assertEquals(ActivityAppBreif.class.getName(), first.getComponent().getClassName());
		assertEquals(server().state().logo.time, prefs().getString("logoCutOffTime", ""));
		String logoUrl = prefs().getString("logoUrl", "");
		assertTrue(logoUrl, logoUrl.startsWith(server().getBaseUrl()));
		assertEquals(1, Collections.frequency(server().calls, "mob_data/start"));

		Intent next = welcomeUntilNext(start(ActivityWelcom.class));
		assertEquals(FragmentsController.class.getName(), next.getComponent().getClassName());
		// The start request is made once on the first launch and not again on the second, while
		// the stored logo is still within its time.
		assertEquals(1, Collections.frequency(server().calls, "mob_data/start"));
	}
}
