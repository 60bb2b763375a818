/*
 * Static helpers the tests share: the app's preference file, starting the launcher activity,
 * reading the WebView's last URL and its bridge object, and advancing the main looper. start comes
 * first; the other helpers read the activity it returns.
 */
package com.velnelix.kool.tvapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 测试辅助：像启动器那样启动门户页面，并读取它的 WebView。 */
final class Portal {

	private Portal() {
	}

	static SharedPreferences settings() {
		// Tests write here before Portal.start so that the started activity reads their values.
		return RuntimeEnvironment.getApplication().getSharedPreferences("dmx_ccbn", Context.MODE_PRIVATE);
	}

	/** 按包管理器给出的启动 Intent 启动，并等待 800 ms 后由主线程完成的首次页面载入。 */
	static WebViewActivity start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Resolved from the manifest, so the launcher activity is started; the cast at the end
		// requires it to be WebViewActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// At most 200 × 25 ms = 5 s of real sleep, idling the main looper each round; it stops
		// early once any URL is loaded, and returns even if none is.
		for (int i = 0; i < 200 && lastUrl(activity) == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		idle();
		return (WebViewActivity) activity;
	}

	/** 等主线程把 loadMyUrl 交来的 url 交给 WebView */
	static void awaitUrl(Activity activity, String url) throws InterruptedException {
		// Same 5 s bound; if the URL never comes, the assertion reports the last URL seen.
		for (int i = 0; i < 200 && !url.equals(lastUrl(activity)); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(url, lastUrl(activity));
	}

	static WebView webView(Activity activity) {
		// The WebView is the first child of the layout with id webView1, not that view itself.
		return (WebView) ((LinearLayout) activity.findViewById(R.id.webView1)).getChildAt(0);
	}

	static String lastUrl(Activity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	/** 页面通过 myJS 调用的桥接对象 */
	static WebViewActivity.MyJavaScript myJS(Activity activity) {
		// The object the activity registered under the name myJS.
		return (WebViewActivity.MyJavaScript) shadowOf(webView(activity)).getJavascriptInterface("myJS");
	}

	/** 让主线程处理到期的消息，并走完一帧（同步屏障在帧里才移除） */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
