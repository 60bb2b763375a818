/*
 * Opens the settings activity through its own launcher entry and checks that it shows the saved
 * preferences and that each button saves one value. The next portal start then uses those values
 * for page, orientation and window player.
 */
package com.velnelix.kool.tvapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** 从启动器里标为“设置”的入口打开设置页 */
	private static EditUrl open() {
		// The package has more than one launcher entry; the one labelled "设置" is chosen by its
		// label.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		for (ResolveInfo entry : entries) {
			if ("设置".equals(entry.loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString())) {
				EditUrl settings = Robolectric.buildActivity(EditUrl.class,
						new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).setup().get();
				Portal.idle();
				return settings;
			}
		}
		// Fails the test when no launcher entry has that label.
		throw new AssertionError("no settings entry");
	}

	private static String text(EditUrl settings, int id) {
		return ((EditText) settings.findViewById(id)).getText().toString();
	}

	@Test
	public void showsSavedValuesAndTheBuiltInVideoUrl() {
		// videourl is not saved here, so its field shows the built-in default.
		Portal.settings().edit().putString("pageurl", "http://127.0.0.1:9/p/").putString("serverurl", "http://127.0.0.1:9/s/")
				.putString("clienttype", "stb").commit();
		EditUrl settings = open();
		assertEquals("http://127.0.0.1:9/p/", text(settings, R.id.urltext));
		assertEquals("http://127.0.0.1:9/s/", text(settings, R.id.servertext));
		assertEquals("stb", text(settings, R.id.clienttypetext));
		assertEquals("http://10.75.212.20/cms/res/poster/movieasset/126_400.mp4", text(settings, R.id.videourltext));
	}

	@Test
	public void eachButtonSavesItsValueForTheNextPortalStart() throws Exception {
		// 让 Spinner 像真机那样在布局后以选中的行通知选择
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		EditUrl settings = open();
		((EditText) settings.findViewById(R.id.urltext)).setText("http://127.0.0.1:9/typed/");
		// button1 saves urltext as pageurl and shows a toast.
		settings.findViewById(R.id.button1).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("http://127.0.0.1:9/typed/", Portal.settings().getString("pageurl", null));

		((EditText) settings.findViewById(R.id.servertext)).setText("http://127.0.0.1:9/ccbn/");
		// button2 saves servertext; then spinner1's second row is chosen, and button3 saves the
		// client type, which also fills its text with "mobile".
		settings.findViewById(R.id.button2).performClick();
		((Spinner) settings.findViewById(R.id.spinner1)).setSelection(1);
		// Runs the spinner's selection callback before button3 reads the choice.
		Portal.idle();
		settings.findViewById(R.id.button3).performClick();
		assertEquals("mobile", text(settings, R.id.clienttypetext));
		((EditText) settings.findViewById(R.id.videourltext)).setText("http://127.0.0.1:9/w.mp4");
		settings.findViewById(R.id.button5).performClick();
		// Four toasts, one for each of buttons 1, 2, 3 and 5.
		assertEquals(4, ShadowToast.shownToastCount());

		WebViewActivity portal = Portal.start();
		assertEquals("http://127.0.0.1:9/typed/", Portal.lastUrl(portal));
		assertEquals("http://127.0.0.1:9/ccbn/", Portal.settings().getString("serverurl", null));
		// Client type "mobile" gives portrait on the next start.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portal.getRequestedOrientation());
		// The saved videourl makes the portal start a player with that URL.
		assertEquals("http://127.0.0.1:9/w.mp4", shadowOf(portal).getNextStartedActivity().getStringExtra("url"));

		((Spinner) settings.findViewById(R.id.spinner2)).setSelection(1);
		Portal.idle();
		settings.findViewById(R.id.button4).performClick();
		String preset = "http://10.75.53.95:8082/cms/dataEnginerServlet?key=L_204566_00_link_204566_1";
		assertEquals(preset, text(settings, R.id.urltext));
		assertEquals(preset, Portal.settings().getString("pageurl", null));
	}
}
