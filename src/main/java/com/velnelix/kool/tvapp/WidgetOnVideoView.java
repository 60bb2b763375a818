/*
 * Floating overlay shown above a video screen in its own window. It inflates the widgetonvideo
 * layout with the movie name taken from the constructor's Bundle and an image that, when clicked,
 * calls VideoViewFullScreenActivity.changeToStbScreen, hides the overlay and finishes the host
 * activity. setAnchorView must be called first, because it builds the content and hide() does
 * nothing until an anchor is set. show() adds the view to the WindowManager and schedules a
 * FADE_OUT message that hides it after the timeout; touch and trackball events show it again and
 * restart that timer.
 */
package com.velnelix.kool.tvapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

public class WidgetOnVideoView extends FrameLayout {
	private MediaController.MediaPlayerControl mPlayer;
	private boolean mShowing = false;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private LinearLayout contentView;
	private Context mContext;
	private View mRoot;
	private View mAnchor;
	private static final int sDefaultTimeout = 3000;
	private String tag = "WidgetOnVideoView";
	private String moviename = "";
	private TextView tv;
	private ImageView iv;

	private static final int FADE_OUT = 0;
	private static final int SHOW = 1;

	public WidgetOnVideoView(Context context, Bundle bundle) {
		super(context);
		mContext = context;
		// The constructor needs a non-null Bundle; a missing moviename entry leaves the title
		// empty of text.
		moviename = bundle.getString("moviename");
	}

	public void setAnchorView(View view) {
		mAnchor = view;
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		removeAllViews();
		// makeControllerView fills contentView as a side effect and returns mRoot unchanged; the
		// view added here is contentView.
		mRoot = makeControllerView();
		addView(contentView, frameParams);
	}

	protected View makeControllerView() {
		initControllerView(mRoot);
		return mRoot;
	}

	private void initControllerView(View v) {
		contentView = new LinearLayout(mContext);
		contentView.setGravity(Gravity.CENTER_VERTICAL);
		contentView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		View childview = LayoutInflater.from(mContext).inflate(R.layout.widgetonvideo, null);
        tv = (TextView) childview.findViewById(R.id.moviename);
        tv.setText(moviename);
        iv = (ImageView) childview.findViewById(R.id.image);
		if (tv != null) {
			tv.setOnClickListener(tvClickListener);
		}
		if (iv != null) {
			iv.setOnClickListener(ivClickListener);
		}
		contentView.addView(childview);
	}

	private OnClickListener tvClickListener = new OnClickListener() {
		public void onClick(View v) {
		}
	};
	private OnClickListener ivClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Notifies the full-screen player, removes the overlay and then finishes the host, so
			// the context passed in must be an Activity.
			VideoViewFullScreenActivity.changeToStbScreen();
			hide();
			((Activity)mContext).finish();
		}
	};

	public void show() {
		show(sDefaultTimeout);
	}

	public void show(int timeout) {
		
		mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// A system-level window puts the overlay above the activity, full width and as tall as its
		// content, at the top centre.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		
		
		// Adds the view only once; later show calls only reset the fade timer.
		if (getParent()==null) {
			mWindowManager.addView(this, wmParams);
		}

		mShowing = true;
		Message msg = mHandler.obtainMessage(FADE_OUT);
		// A timeout of 0 keeps the overlay up with no auto-hide; otherwise any pending FADE_OUT is
		// replaced, e.g. show() at t=0 and a touch at t=2000 move the hide to t=5000.
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	private void updatePausePlay() {
		if (mRoot == null)
			return;
		mPlayer.isPlaying();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW:
			}
		}
	};

	public void hide() {
		if (mAnchor == null) {
			return;
		}
		if (mShowing) {
			try {
				// removeView throws IllegalArgumentException when the view is not attached; that
				// case is logged and mShowing is still cleared.
				mHandler.removeMessages(SHOW);
				mWindowManager.removeView(this);
			} catch (IllegalArgumentException ex) {
				Log.w("MediaController", "already removed");
			}
			mShowing = false;
		}
	}

	public boolean isShowing() {
		return mShowing;
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		show(sDefaultTimeout);
		Log.i(tag, "点击了");
		return true;
	}
	
	@Override
    public boolean onTrackballEvent(MotionEvent ev) {
		show(sDefaultTimeout);
		Log.i(tag, "点击了");
        // Unlike onTouchEvent, this returns false, so the trackball event is not consumed.
        return false;
    }

}
