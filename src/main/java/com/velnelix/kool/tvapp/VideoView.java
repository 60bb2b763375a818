/*
 * Extends the platform video view with a controller and a title widget. The constructor puts in
 * its own prepared listener, which stores the video size and then calls any listener set later
 * through the overridden setter. Touch and the confirm keys reach the controller only after
 * setController has run. The widget gets its anchor at once, but the controller's anchor is set in
 * a post so that it sees the laid-out width.
 */
package com.velnelix.kool.tvapp;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 播放器View：在系统VideoView之上挂接控制器和标题Widget，触摸或确认键显示/隐藏控制器
 */
public class VideoView extends android.widget.VideoView {
	/**
	 * Null until setController; onTouchEvent and onKeyDown skip toggling while it is null.
	 */
	private ControllerOnVideoView mController;
	private WidgetOnVideoView mWidget;
	/**
	 * Only stored by the override below; called from the constructor's listener after the size
	 * fields are updated.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	/**
	 * Stays 0 until the first prepared callback; getVideoWidth and getVideoHeight return these
	 * cached values, not live ones.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 准备完成时记下视频尺寸，再交给外部设置的监听
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	/**
	 * Keeps the internal listener in place and only changes what it forwards to, so the size is
	 * still recorded even when null is passed here.
	 */
	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setWidget(WidgetOnVideoView widget) {
		// The widget must be non-null: it is used at once as the anchor and player target.
		mWidget = widget;
		mWidget.setAnchorView(this);
		mWidget.setMediaPlayer(this);
	}

	public void setController(ControllerOnVideoView controller) {
		mController = controller;
		mController.setMediaPlayer(this);
		// 控制器按锚点当时的宽度计算进度条，所以等布局完成后再设置锚点
		post(new Runnable() {
			public void run() {
				mController.setAnchorView(VideoView.this);
			}
		});
	}

	/**
	 * Callers check mController for null first, so this method does not.
	 */
	private void toggleController() {
		if (mController.isShowing()) {
			mController.hide();
		} else {
			mController.show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN toggles, so one tap toggles once and not again on move or up; the event
		// still goes to super, whose result is returned.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mController != null) {
			toggleController();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The confirm keys are consumed here only while a controller exists; without one they fall
		// through to the platform handling.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && mController != null) {
			toggleController();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setVideoScale(int width, int height) {
		// Needs layout params to exist already, so the view must be inflated or added first; the
		// sizes are written and then applied again.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	/**
	 * Size from the last prepared callback; 0 before any video is prepared.
	 */
	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}
}
