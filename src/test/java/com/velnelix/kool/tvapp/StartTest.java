/*
 * Checks what the launcher activity loads and how it starts: a saved pageurl, the bundled page
 * when the setting is empty, the default address when it is unset, the progress dialog until the
 * page is fully loaded, and orientation by client type.
 */
package com.velnelix.kool.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLoadsThePageUrlSettingOrTheBundledPageWhenEmpty() throws Exception {
		Portal.settings().edit().putString("pageurl", "http://127.0.0.1:9/portal/").commit();
		WebViewActivity first = Portal.start();
		// A saved pageurl is loaded unchanged.
		assertEquals("http://127.0.0.1:9/portal/", Portal.lastUrl(first));
		// 没有保存视频地址时不打开窗口播放器
		assertNull(shadowOf(first).getNextStartedActivity());

		// An empty string picks the bundled asset, while an unset key, as in the next test, loads
		// a default address.
		Portal.settings().edit().putString("pageurl", "").commit();
		WebViewActivity activity = Portal.start();
		assertEquals("file:///android_asset/test.html", Portal.lastUrl(activity));
		// Opening the asset proves it exists; open throws if it does not.
		activity.getAssets().open("test.html").close();
	}

	@Test
	public void defaultPageShowsProgressUntilLoadedAndClientTypeSetsOrientation() throws Exception {
		WebViewActivity activity = Portal.start();
		assertEquals("http://203.0.113.1:8080/amyv20/", Portal.lastUrl(activity));
		// Without clienttype the activity asks for landscape; with "mobile" it asks for portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// 60 leaves the dialog showing; only 100 dismisses it, after the idle.
		shadowOf(Portal.webView(activity)).getWebChromeClient().onProgressChanged(Portal.webView(activity), 60);
		Portal.idle();
		assertTrue(progress.isShowing());
		shadowOf(Portal.webView(activity)).getWebChromeClient().onProgressChanged(Portal.webView(activity), 100);
		Portal.idle();
		assertFalse(progress.isShowing());

		Portal.settings().edit().putString("clienttype", "mobile").commit();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Portal.start().getRequestedOrientation());
	}
}
