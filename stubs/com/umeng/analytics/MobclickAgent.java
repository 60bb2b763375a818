package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent (an outside analytics service, not rebuilt here).
 * It holds only the static calls that the app makes, and sends nothing anywhere.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
