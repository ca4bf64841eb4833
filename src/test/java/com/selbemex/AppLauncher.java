package com.selbemex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.selbemex.view.ActivityAppBreif;
import com.selbemex.view.ActivityWelcom;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android would, under Robolectric, against the backend stand-in: the launcher
 * activity, then each activity it starts (the first-run guide's end button included), and prints
 * what the screen it lands on shows. Run by the README's start command; not one of the tests.
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		System.out.println("Backend stand-in at " + server().getBaseUrl());
		Activity screen = start(ActivityWelcom.class);
		System.out.println("Started " + screen.getClass().getSimpleName());
		// Each pass drives the screen just started. Any screen other than the welcome screen and
		// the guide leaves next null and ends the loop, so only these two are ever passed through.
		while (true) {
			Intent next = null;
			if (screen instanceof ActivityWelcom) {
				Activity welcom = screen;
				// nextStarted takes the intent off the queue, so the one found inside the
				// condition is kept in this array for use after the wait.
				Intent[] started = new Intent[1];
				waitFor("the welcome screen to move on", () -> (started[0] = nextStarted(welcom)) != null);
				next = started[0];
			} else if (screen instanceof ActivityAppBreif) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_appbreif);
				// The end button sits on the guide's last page, so the pager jumps there before
				// the tap.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				settle();
				System.out.println("Tapping the guide's end button");
				screen.findViewById(R.id.bt_appbreif_end).performClick();
				next = nextStarted(screen);
			}
			if (next == null) {
				break;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// setup() takes the activity through create, start and resume, as a normal launch
			// would.
			screen = Robolectric.buildActivity(cls, next).setup().get();
			settle();
			System.out.println("Started " + cls.getSimpleName());
		}
		settle();
		System.out.println("The screen shows:");
		for (String text : texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
