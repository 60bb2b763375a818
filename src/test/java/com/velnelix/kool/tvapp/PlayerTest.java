/*
 * Drives the full-screen player the way the page does: start the portal, call the bridge's
 * playVedio, then build the player activity from the intent the portal started. The checks cover
 * playback start and resume, the positions written back through the WebView, the controller and
 * widget windows, the remote keys, and the time format. The duration goes onto the video shadow
 * between create and start, and the controller's times and progress are worked out from it. The
 * controller and widget are found among the views added to the WindowManager, not in the
 * activity's own view tree.
 */
package com.velnelix.kool.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Kept so that lastUrl can read the javascript: URLs the player reports through.
	 */
	private WebViewActivity portal;
	private ActivityController<VideoViewFullScreenActivity> player;
	private VideoView video;

	/** 页面调用 myJS.playVedio，门户启动全屏播放器 */
	private void play(int duration) throws Exception {
		portal = Portal.start();
		// The last argument is the start time in ms; the first test expects the position to be
		// 5000 right after start.
		Portal.myJS(portal).playVedio("a1", "电影", "http://127.0.0.1:9/v.mp4", "5000");
		Intent intent = shadowOf(portal).getNextStartedActivity();
		player = Robolectric.buildActivity(VideoViewFullScreenActivity.class, intent);
		player.create();
		// The shadow's duration is set after create but before start, so it is in place before
		// playback begins.
		video = (VideoView) player.get().findViewById(R.id.videoView1);
		((ShadowVideoView) Shadow.extract(video)).setDuration(duration);
		// postCreate and visible give the view a layout; the idle then runs due messages, such as
		// the anchor post from VideoView.setController.
		player.start().postCreate(null).resume().visible();
		Portal.idle();
	}

	private ShadowVideoView shadowVideo() {
		return Shadow.extract(video);
	}

	/** 加到 WindowManager 上的该类型窗口 */
	private <T extends View> T window(Class<T> type) {
		// Gives the first added view of the type, or null if there is none, so assertNull here
		// means that window is not shown.
		ShadowWindowManagerImpl wm = Shadow.extract(player.get().getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	private void touch() {
		// Only ACTION_DOWN is sent, the one action VideoView.onTouchEvent toggles on.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	private static int icon(ImageView view) {
		// The resource id the drawable was created from tells the play icon from the pause icon.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fullScreenPlayerPlaysFromTimeAndReportsThePositionWhenLeft() throws Exception {
		play(600000);
		assertEquals("http://127.0.0.1:9/v.mp4", shadowVideo().getVideoURIString());
		assertTrue(video.isPlaying());
		assertEquals(5000, video.getCurrentPosition());
		assertEquals(View.INVISIBLE, player.get().findViewById(R.id.progressbar).getVisibility());
		// After a seek to 42000, pausing the activity must report that position with the id "a1"
		// through the page.
		video.seekTo(42000);
		player.pause();
		assertEquals("javascript:recordPlayTime('a1' , '42000')", Portal.lastUrl(portal));
		// 只暂停未停止（如被对话框部分遮挡）后回来，继续播放
		player.resume();
		assertTrue(video.isPlaying());
		assertEquals(42000, video.getCurrentPosition());
	}

	@Test
	public void playerClosesAtTheEndReportingZeroAndOnErrorWithAToast() throws Exception {
		play(600000);
		// Completion is sent with a null player; the activity finishes, and the later pause
		// reports '0' rather than a position.
		shadowVideo().getOnCompletionListener().onCompletion(null);
		assertTrue(player.get().isFinishing());
		player.pause();
		assertEquals("javascript:recordPlayTime('a1' , '0')", Portal.lastUrl(portal));

		play(600000);
		// An error with arguments (1, 0) gives the toast and finishes the player.
		shadowVideo().getOnErrorListener().onError(null, 1, 0);
		Portal.idle();
		assertEquals("视频不能播放", ShadowToast.getTextOfLatestToast());
		assertTrue(player.get().isFinishing());

		// 开始播放前就离开：等待播放的轮询随界面销毁停止
		player = Robolectric.buildActivity(VideoViewFullScreenActivity.class, player.get().getIntent()).create().start().resume();
		player.pause().stop().destroy();
		assertFalse(player.get().handler.hasMessages(1));
	}

	@Test
	public void touchShowsControllerAndWidgetWhichHideAfterThreeSeconds() throws Exception {
		play(600000);
		// Before the first touch no controller window exists.
		assertNull(window(ControllerOnVideoView.class));
		touch();
		ControllerOnVideoView controller = window(ControllerOnVideoView.class);
		WidgetOnVideoView widget = window(WidgetOnVideoView.class);
		assertTrue(controller.isShowing());
		assertEquals("电影", ((TextView) widget.findViewById(R.id.moviename)).getText().toString());
		// Start 5000 ms shows as 00:05 and duration 600000 ms as 10:00: mm:ss under one hour.
		assertEquals("00:05", ((TextView) controller.findViewById(R.id.controller_starttime)).getText().toString());
		assertEquals("10:00", ((TextView) controller.findViewById(R.id.controller_endtime)).getText().toString());
		// 3100 ms is past the 3 s hide delay, with some margin; both windows must be gone.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertNull(window(ControllerOnVideoView.class));
		assertNull(window(WidgetOnVideoView.class));

		// The second touch shows both again, and the third hides the controller: each touch flips
		// the shared showing state.
		touch();
		assertTrue(window(WidgetOnVideoView.class) != null && window(ControllerOnVideoView.class) != null);
		touch();
		assertNull(window(ControllerOnVideoView.class));

		// The confirm key sent to the activity must show the controller again.
		player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(controller.isShowing());
		// BACK sent to the controller window hides it, and MENU does too.
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(window(ControllerOnVideoView.class));
		touch();
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(controller.isShowing());
	}

	@Test
	public void controllerButtonsStepPauseAndSeek() throws Exception {
		play(600000);
		touch();
		ControllerOnVideoView controller = window(ControllerOnVideoView.class);
		video.seekTo(60000);
		controller.findViewById(R.id.controller_bf_button).performClick();
		// From 60000, one back step gives 55000 (5000 back); forward from 55000 gives 70000 (15000
		// forward).
		assertEquals(55000, video.getCurrentPosition());
		controller.findViewById(R.id.controller_ff_button).performClick();
		assertEquals(70000, video.getCurrentPosition());

		ImageView pause = (ImageView) controller.findViewById(R.id.controller_pause_button);
		// Pause icon while playing, play icon after a click pauses, pause again after the next
		// click.
		assertEquals(R.drawable.controller_pause_style, icon(pause));
		pause.performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.controller_play_style, icon(pause));
		pause.performClick();
		assertTrue(video.isPlaying());
		assertEquals(R.drawable.controller_pause_style, icon(pause));

		SeekBar bar = (SeekBar) controller.findViewById(R.id.controller_seekbar);
		// 锚点在布局后设置：进度条宽为播放器宽的三分之一
		assertTrue(video.getWidth() > 0);
		// With the positive width check above, this cannot pass trivially as 0 / 3 = 0.
		assertEquals(video.getWidth() / 3, bar.getLayoutParams().width);
		// A user change to 250 of 1000 steps seeks to 250 / 1000 × 600000 = 150000, shown as
		// 02:30.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 250, true);
		assertEquals(150000, video.getCurrentPosition());
		assertEquals("02:30", ((TextView) controller.findViewById(R.id.controller_starttime)).getText().toString());
	}

	@Test
	public void remoteDigitKeysStepBackForwardAndPause() throws Exception {
		play(600000);
		video.seekTo(60000);
		// Key 4 steps back, key 6 steps forward (same step sizes as the buttons), and key 5
		// toggles pause.
		player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
		assertEquals(55000, video.getCurrentPosition());
		player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
		assertEquals(70000, video.getCurrentPosition());
		player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		assertFalse(video.isPlaying());
		player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		assertTrue(video.isPlaying());
	}

	@Test
	public void widgetImageSwitchesToTheSetTopBox() throws Exception {
		play(600000);
		video.seekTo(42000);
		touch();
		// Clicking the widget image reports recordCutScreen with the current position 42000,
		// removes the widget and finishes the player.
		window(WidgetOnVideoView.class).findViewById(R.id.image).performClick();
		assertEquals("javascript:recordCutScreen('a1' , '42000')", Portal.lastUrl(portal));
		assertNull(window(WidgetOnVideoView.class));
		assertTrue(player.get().isFinishing());
	}

	@Test
	public void timesSwitchToHoursFromOneHourUp() throws Exception {
		play(3725000);
		// 3599000 ms is still under an hour, so 59:59; 3725000 ms = 3725 s = 1 h 2 min 5 s, so
		// 1:02:05; progress 3599000 / 3725000 × 1000 = 966.2, truncated to 966.
		video.seekTo(3599000);
		touch();
		ControllerOnVideoView controller = window(ControllerOnVideoView.class);
		assertEquals("59:59", ((TextView) controller.findViewById(R.id.controller_starttime)).getText().toString());
		assertEquals("1:02:05", ((TextView) controller.findViewById(R.id.controller_endtime)).getText().toString());
		SeekBar bar = (SeekBar) controller.findViewById(R.id.controller_seekbar);
		assertEquals(966, bar.getProgress());
	}

	@Test
	public void windowPlayerStartedFromTheSavedVideoUrlPlaysClosesAndGoesToPage() throws Exception {
		// A saved videourl makes the portal open the window player at start, not the full-screen
		// one.
		Portal.settings().edit().putString("videourl", "http://127.0.0.1:9/w.mp4").commit();
		portal = Portal.start();
		Intent intent = shadowOf(portal).getNextStartedActivity();
		assertEquals(VideoViewWindowScreenActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<VideoViewWindowScreenActivity> window =
				Robolectric.buildActivity(VideoViewWindowScreenActivity.class, intent).setup();
		VideoView view = (VideoView) window.get().findViewById(R.id.videoview);
		ShadowVideoView shadow = Shadow.extract(view);
		assertEquals("http://127.0.0.1:9/w.mp4", shadow.getVideoURIString());
		assertTrue(view.isPlaying());
		// Pausing and resuming the window player keeps it playing.
		window.pause().resume();
		assertTrue(view.isPlaying());
		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(window.get().isFinishing());

		window = Robolectric.buildActivity(VideoViewWindowScreenActivity.class, intent).setup();
		// gotopage finishes the window and the portal loads the bundled 404 page; awaitUrl polls
		// because that load reaches the WebView through the main thread.
		window.get().findViewById(R.id.gotopage).performClick();
		assertTrue(window.get().isFinishing());
		Portal.awaitUrl(portal, "file:///android_asset/404.html");
	}
}
