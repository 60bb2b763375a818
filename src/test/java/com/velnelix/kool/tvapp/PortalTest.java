/*
 * Tests the portal activity's glue to its page: keys passed to the page, link routing in the
 * WebViewClient, alert and confirm dialogs, the options menu, and the myJS bridge calls. Each test
 * starts through Portal.start, so preferences written before it take effect.
 */
package com.velnelix.kool.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	@Test
	public void remoteKeysReachThePageAsGrabEvents() throws Exception {
		WebViewActivity portal = Portal.start();
		WebView wv = Portal.webView(portal);
		// Robolectric 的 WebView 不把按键交给监听器：像 View.dispatchKeyEvent 那样调用注册的监听器
		View.OnKeyListener listener = ReflectionHelpers.getField(
				ReflectionHelpers.callInstanceMethod(wv, "getListenerInfo"), "mOnKeyListener");
		// Pairs of Android key code and the number the page must receive in grabEvent; ENTER and
		// DPAD_CENTER give the same number. Each key must be consumed (true).
		int[][] keys = { { KeyEvent.KEYCODE_BACK, 187 }, { KeyEvent.KEYCODE_MENU, 189 },
				{ KeyEvent.KEYCODE_ENTER, 13 }, { KeyEvent.KEYCODE_DPAD_CENTER, 13 }, { KeyEvent.KEYCODE_DPAD_UP, 38 },
				{ KeyEvent.KEYCODE_DPAD_DOWN, 40 }, { KeyEvent.KEYCODE_DPAD_LEFT, 37 }, { KeyEvent.KEYCODE_DPAD_RIGHT, 39 } };
		for (int[] key : keys) {
			assertTrue(listener.onKey(wv, key[0], new KeyEvent(KeyEvent.ACTION_DOWN, key[0])));
			assertEquals("javascript:grabEvent(" + key[1] + ")", Portal.lastUrl(portal));
		}
		// BACK too is passed to the page rather than closing the activity.
		assertFalse(portal.isFinishing());
	}

	@Test
	public void videoLinksOpenThePlayerPortalLinksLoadInTheWebViewAndOtherSitesOutside() throws Exception {
		Portal.settings().edit().putString("pageurl", "http://127.0.0.1:9/portal/").commit();
		WebViewActivity portal = Portal.start();
		WebView wv = Portal.webView(portal);
		// A stream link is intercepted (true) and opens the full-screen player with time 0.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1:9/a.m3u8"));
		Intent intent = shadowOf(portal).getNextStartedActivity();
		assertEquals(VideoViewFullScreenActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:9/a.m3u8", intent.getStringExtra("url"));
		assertEquals(0, intent.getIntExtra("time", -1));

		// A link on the same host as pageurl loads in the WebView and starts no activity; the link
		// at 510 differs only in host and goes outside through ACTION_VIEW.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1:9/next.html");
		Portal.awaitUrl(portal, "http://127.0.0.1:9/next.html");
		assertNull(shadowOf(portal).getNextStartedActivity());

		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.2:9/other.html"));
		intent = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.2:9/other.html", intent.getDataString());
	}

	@Test
	public void alertAndConfirmAnswerThePage() throws Exception {
		WebViewActivity portal = Portal.start();
		WebView wv = Portal.webView(portal);
		final List<Boolean> answers = new ArrayList<Boolean>();
		JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				answers.add(result.getResult());
			}
		};
		// true means the app shows its own dialog; its positive button confirms the result as
		// true.
		assertTrue(shadowOf(wv).getWebChromeClient().onJsAlert(wv, "", "你好", new JsResult(receiver)));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你好", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Portal.idle();
		assertEquals(List.of(true), answers);

		shadowOf(wv).getWebChromeClient().onJsConfirm(wv, "", "删除？", new JsResult(receiver));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Portal.idle();
		assertEquals(List.of(true, true), answers);
		JsResult cancelled = new JsResult(receiver);
		shadowOf(wv).getWebChromeClient().onJsConfirm(wv, "", "删除？", cancelled);
		// In the confirm dialog the neutral button is the cancel path.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Portal.idle();
		// Robolectric 的 JsResult.cancel() 只记下取消
		assertTrue(shadowOf(cancelled).wasCancelled());
	}

	@Test
	public void optionsMenuCancelsOrExits() throws Exception {
		WebViewActivity portal = Portal.start();
		// Two items: the first leaves the activity running, the second finishes it.
		Menu menu = shadowOf(portal).getOptionsMenu();
		assertEquals("取消", menu.getItem(0).getTitle().toString());
		assertEquals("退出乐享家", menu.getItem(1).getTitle().toString());
		shadowOf(portal).clickMenuItem(0);
		assertFalse(portal.isFinishing());
		shadowOf(portal).clickMenuItem(1);
		assertTrue(portal.isFinishing());
	}

	@Test
	public void bridgeDataCalls() throws Exception {
		WebViewActivity portal = Portal.start();
		WebViewActivity.MyJavaScript js = Portal.myJS(portal);
		js.show();
		String url = Portal.lastUrl(portal);
		assertTrue(url.startsWith("javascript:contactlist('") && url.endsWith("')"));
		// 24 is the length of the prefix "javascript:contactlist('" (11 + 12 + 1); the last 2
		// characters "')" are dropped as well.
		JSONArray contacts = new JSONArray(url.substring(24, url.length() - 2));
		assertEquals(2, contacts.length());
		assertEquals("jerry", contacts.getJSONObject(1).getString("name"));
		js.show("一条消息");
		assertEquals("一条消息", ShadowToast.getTextOfLatestToast());

		// An unknown key gives "", not null; an empty value or an empty key is not written, so k1
		// stays v1 and "" stays unset.
		assertEquals("", js.readFromClient("k1"));
		js.writeToClient("k1", "v1");
		js.writeToClient("k1", "");
		js.writeToClient("", "v2");
		assertEquals("v1", js.readFromClient("k1"));
		assertEquals("", js.readFromClient(""));

		// Without locCity a fixed failure text is returned; once it is saved, the saved city is
		// returned.
		assertEquals("获取城市失败", js.getCityName());
		Portal.settings().edit().putString("locCity", "西安").commit();
		assertEquals("西安", js.getCityName());
		// "1" on the first call, then "0".
		assertEquals("1", js.getIsFirstIn());
		assertEquals("0", js.getIsFirstIn());
		assertEquals("kool-tvbox", js.getClientId());
	}

	@Test
	public void deviceUniqueIdIsStableAndBuiltFromTheDeviceIds() throws Exception {
		WebViewActivity portal = Portal.start();
		// The permission is needed for the device id to be read; the id comes from the device id,
		// SIM serial and ANDROID_ID set here. The same inputs give the same id, and a changed
		// device id gives a different one.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) portal.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSimSerialNumber("898600");
		Settings.Secure.putString(portal.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		WebViewActivity.MyJavaScript js = Portal.myJS(portal);
		String id = js.getDeviceUniqueId();
		assertEquals(id, js.getDeviceUniqueId());
		shadowOf(tm).setDeviceId("860000000000002");
		assertFalse(id.equals(js.getDeviceUniqueId()));
	}

	@Test
	public void triggerPadPostsToTheServerSetting() throws Exception {
		// Port 0 picks a free port; the handler records method and URI only.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final List<String> received = new ArrayList<String>();
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			Portal.settings().edit().putString("serverurl",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/ccbn/").commit();
			Portal.myJS(Portal.start()).triggerPad();
			// Exactly one POST to serverurl plus the fixed path.
			assertEquals(List.of("POST /ccbn/butOnClick/but_insert.jsp"), received);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void innerVideoPlaysAtItsPlaceLoopsAndIsDestroyed() throws Exception {
		WebViewActivity portal = Portal.start();
		VideoView video = (VideoView) portal.findViewById(R.id.innerVideo);
		View progress = portal.findViewById(R.id.innerVideoProgressBar);
		ShadowVideoView shadow = Shadow.extract(video);
		assertEquals(View.GONE, video.getVisibility());

		// Arguments are width, height, x and y of the container's AbsoluteLayout params, then the
		// URL.
		Portal.myJS(portal).playInnerVideo(320, 180, 40, 60, "http://127.0.0.1:9/in.mp4");
		Portal.idle();
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) portal.findViewById(R.id.innerVideoLayout)
				.getLayoutParams();
		assertEquals(List.of(320, 180, 40, 60), List.of(lp.width, lp.height, lp.x, lp.y));
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals("http://127.0.0.1:9/in.mp4", shadow.getVideoURIString());
		assertTrue(video.isPlaying());
		// One second later the shadow is playing, so the progress bar is hidden.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, progress.getVisibility());

		video.pause();
		// Completion starts playback again, so it is playing even after the pause.
		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(video.isPlaying());
		shadow.getOnErrorListener().onError(null, 1, 0);
		assertEquals("播放错误", ShadowToast.getTextOfLatestToast());

		Portal.myJS(portal).destroyInnerVideo();
		Portal.idle();
		// Destroy stops playback and hides both the video and the progress bar.
		assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
		assertEquals(View.GONE, video.getVisibility());
		assertEquals(View.GONE, progress.getVisibility());

		// 播放开始前就销毁：等待条的轮询随之停止
		Portal.myJS(portal).playInnerVideo(320, 180, 40, 60, "http://127.0.0.1:9/in.mp4");
		Portal.idle();
		Portal.myJS(portal).destroyInnerVideo();
		Portal.idle();
		assertFalse(WebViewActivity.handler.hasMessages(4));
	}

	@Test
	public void appExitAsksAgainThenEndsTheAppOnASecondCallWithinTwoSeconds() throws Exception {
		WebViewActivity portal = Portal.start();
		WebViewActivity.MyJavaScript js = Portal.myJS(portal);
		// The first call only shows a toast; 2100 ms is past the 2 s window, so the second call
		// counts as a first one and shows a second toast.
		js.appExit();
		assertEquals("再按一次退出[乐享家]", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100);
		js.appExit();
		assertEquals(2, ShadowToast.shownToastCount());

		final List<Integer> exits = new ArrayList<Integer>();
		// Stands in for System.exit: it records the status and throws so that the JVM keeps
		// running; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit");
			}
		});
		try {
			js.appExit();
		} catch (SecurityException expected) {
		} finally {
			// Cleared in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
		// The third call, right after the second, exits with status 0 and shows no new toast.
		assertEquals(List.of(0), exits);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void pageTextIsHandedOnEscaped() throws Exception {
		WebViewActivity portal = Portal.start();
		WebViewActivity.changeToPageText("it's a \\ \"x\"\nend");
		// Inside the single quotes, ' becomes \', a backslash becomes \\ and a newline becomes \n;
		// double quotes stay as they are.
		assertEquals("javascript:showEditText('it\\'s a \\\\ \"x\"\\nend')", Portal.lastUrl(portal));
	}
}
