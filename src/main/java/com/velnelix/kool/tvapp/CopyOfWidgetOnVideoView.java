/*
 * Floating title bar, shown as its own window across the top of the screen, with the movie name
 * and an image that leaves playback. setAnchorView inflates the layout into contentView. show()
 * then adds contentView itself, not this FrameLayout, to WindowManager and schedules a FADE_OUT
 * that calls hide() after the timeout. Tapping the image calls
 * VideoViewFullScreenActivity.changeToStbScreen(), hides the bar and finishes the hosting
 * Activity.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

public class CopyOfWidgetOnVideoView extends FrameLayout{
	//Widget内的按钮实现：暂停 播放
	private TextView tv;
	private ImageView iv;
	
	private View mAnchor; //控制器所依附的View
	private View mRoot; //附加到WindowManager上的根View
	private  LinearLayout contentView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private boolean mShowing = false;
	private String tag = "WidgetOnVideoView";
	
	private MediaController.MediaPlayerControl mPlayer;
	
	private static final int sDefaultTimeout = 3000;
	
	private static final int FADE_OUT = 0;
	private static final int SHOW = 1;
	
	// 视频名称
	private String moviename = "";
	private Context mContext;

	/**
	 * data must be non-null; a missing "moviename" key leaves the name null.
	 */
	public CopyOfWidgetOnVideoView(Context context, Bundle data) {
		super(context);
		mContext = context;
        moviename = data.getString("moviename");
	}

	public void setAnchorView(View view) {
		mAnchor = view;
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		removeAllViews();
		// Each call builds a fresh contentView, replacing the previous reference.
		makeControllerView();
	}
	
	protected View makeControllerView() {
		initControllerView(mRoot);
		return mRoot;
	}
	
	private void initControllerView(View root){
		contentView = new LinearLayout(mContext);
		contentView.setGravity(Gravity.CENTER_VERTICAL);
		contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		View childview = LayoutInflater.from(mContext).inflate(R.layout.widgetonvideo, null);
		tv = (TextView) childview.findViewById(R.id.moviename);
		// The name shown is the one taken from the constructor's Bundle.
		tv.setText(moviename);
		iv = (ImageView) childview.findViewById(R.id.image);
		
		//根据控制器上图标按钮绑定监听事件
        if (tv != null) {
            tv.setOnClickListener(tvClickListener);
        }
        if (iv != null) {
            iv.setOnClickListener(ivClickListener);
        }
        
		contentView.addView(childview);
	}
	
	public void  show() {
		show(sDefaultTimeout);
	}

	public void show(int timeout) {
		// Window parameters are rebuilt on every call, but contentView is added only when it has
		// no parent, so repeat calls just re-arm the timeout.
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type  = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wmParams.x = 0;
		wmParams.y = 0;
		// The bar spans the full screen width with its content's height, anchored at the top.
		wmParams.width  = android.view.ViewGroup.LayoutParams.MATCH_PARENT;  
		wmParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		
		if (contentView.getParent() == null) {
			mWindowManager.addView(contentView, wmParams);
		}
		mShowing = true;
		Message msg = mHandler.obtainMessage(FADE_OUT);
		// With timeout 0 the bar stays up until hide(); otherwise the newest deadline replaces any
		// pending one.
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

    public void hide() {
		// Requires setAnchorView first. Removing an already detached contentView raises
		// IllegalArgumentException, which is logged and ignored.
		if (mAnchor == null)
			return;

		if (mShowing) {
			try {
				mHandler.removeMessages(SHOW);
				mWindowManager.removeView(contentView);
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
		// Returning false lets the trackball event continue to other handlers after the timer
		// restarts.
		return false;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			}
		}
	};

	private OnClickListener tvClickListener = new OnClickListener() {
		public void onClick(View v) {
            
		}
	};
	
	private OnClickListener ivClickListener = new OnClickListener() {
		public void onClick(View v) {
            // mContext must be an Activity, because it is cast below in order to call finish().
            VideoViewFullScreenActivity.changeToStbScreen();
            hide();
            ((Activity)mContext).finish();
		}
	};
	
}
