/*
 * Opens the recommended apps page from the side menu and checks two things. The list must show the
 * apps and their descriptions from the server, and a row's download button must start a view
 * intent for that app's link.
 */
package com.selbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.selbemex.view.mainmodule.FragmentAppShare;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import org.junit.Test;

import java.util.List;

/** The recommended apps of the main screen's menu. */
public class AppsTest extends AppTestBase {

	@Test
	public void menuListsTheAppsAndATapOpensTheLink() {
		FragmentsController main = start(FragmentsController.class);
		// The sliding menu is opened first so that its apps entry can be tapped.
		main.findViewById(R.id.iv_common_slidingmenu).performClick();
		main.findViewById(R.id.tv_menu_apps).performClick();
		settle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof FragmentAppShare);
		ListView list = (ListView) main.findViewById(R.id.slv_app_list);
		waitFor("the apps", () -> texts(list).contains("手作相机"));
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.containsAll(List.of("手作相机", "给作品拍出好照片", "配色卡", "毛线配色灵感")));
		// The third visible row is expected to be the app with the colors link.
		list.getChildAt(2).findViewById(R.id.ib_share_app_load).performClick();
		Intent open = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://apps.example/colors", open.getDataString());
	}
}
