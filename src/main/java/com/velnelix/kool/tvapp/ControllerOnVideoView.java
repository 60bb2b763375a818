/*
 * Floating playback controller for a MediaPlayerControl: rewind, play/pause and fast-forward
 * buttons sit above a seek bar with elapsed and total time. The controller is placed as its own
 * window at the bottom of the screen through WindowManager. setAnchorView builds the views,
 * setMediaPlayer supplies the player, and show() attaches the window, refreshes progress and arms
 * a delayed hide. mHandler drives two timed messages: FADE_OUT calls hide(), and SHOW_PROGRESS
 * refreshes the bar and re-posts itself every second while playing and shown. Button presses,
 * touches and seek-bar drags call show() again, which restarts the hide timer; BACK or MENU hides
 * the controller at once.
 */
package com.velnelix.kool.tvapp;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Formatter;
import java.util.Locale;

public class ControllerOnVideoView extends FrameLayout {
	//Widget内的按钮实现：暂停 播放
	private ImageView back;
	private ImageView pause;
	private ImageView forward;
	
	private SeekBar seekbar; 
	private TextView starttime; 
	private TextView endtime; 

	private View mAnchor; //控制器所依附的View
	private View mRoot; //附加到WindowManager上的根View
	private  LinearLayout contentView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	/**
	 * True from the moment show() attaches the window until hide(); while it is true, show() skips
	 * re-attaching.
	 */
	private boolean mShowing = false;
	private String tag = "WidgetOnVideoView";
	private MediaController.MediaPlayerControl mPlayer;
	/**
	 * Milliseconds the controller stays up after the last interaction before FADE_OUT hides it.
	 */
	private static final int sDefaultTimeout = 3000;
	/**
	 * Set only between onStartTrackingTouch and onStopTrackingTouch; while set, setProgress leaves
	 * the bar alone and the SHOW_PROGRESS loop stops re-posting.
	 */
	private boolean mDragging;
	/**
	 * Message codes for mHandler. hide() cancels only SHOW_PROGRESS, so a pending FADE_OUT can
	 * still fire after a manual hide; it then calls hide() again, which does nothing because
	 * mShowing is false.
	 */
	private static final int FADE_OUT = 0;
	private static final int SHOW_PROGRESS = 1;
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	// 视频名称
	private String moviename = "";
	private int anchor_Width = 0;
	private int anchor_Height = 0;
	private Context mContext;

	
	/**
	 * data must be non-null. Views are not built here, so setAnchorView must run before show() can
	 * attach anything.
	 */
	public ControllerOnVideoView(Context context, Bundle data) {
		super(context);
		mContext = context;
        moviename = data.getString("moviename");
        
	}
	
	private Object otherWidget; //表示与之同步显示的另外一个Widget窗口的逻辑
	public void setOtherWidget(Object otherwidget) {
		this.otherWidget = otherwidget;
	}

	public void setAnchorView(View view) {
		mAnchor = view;
		// The width is read once, here, and sizes the seek bar, so the anchor should already be
		// laid out; a view not yet measured reports 0.
		anchor_Width = mAnchor.getWidth();
		makeControllerView();
	}
	
	protected void makeControllerView() {
		initControllerView();
	}
	
	private void initControllerView(){
		contentView = new LinearLayout(mContext); 
		// Setting mRoot marks the views as built; updatePausePlay does nothing until then.
		mRoot = this;
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams linepareparams = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(linepareparams);
		addView(contentView);
		
		//初始化中间控制按钮的部分
		View toplayout = LayoutInflater.from(mContext).inflate(
				R.layout.controller_top, null);
		back = (ImageView) toplayout.findViewById(R.id.controller_bf_button); 
		pause = (ImageView) toplayout.findViewById(R.id.controller_pause_button);
		forward = (ImageView) toplayout.findViewById(R.id.controller_ff_button);

		//设置控制器上的三个图标的样式
		back.setImageResource(R.drawable.controller_bf_style);
		pause.setImageResource(R.drawable.controller_pause_style);
		forward.setImageResource(R.drawable.controller_ff_style);
		//根据控制器上图标按钮绑定监听事件
		back.setOnClickListener(backlistener);
		pause.setOnClickListener(pauselistener);
		forward.setOnClickListener(forwardlistener);	
		
		//初始化底端进度条相关的部分
		View bottmlayout = LayoutInflater.from(mContext).inflate(
				R.layout.controller_bottom, null); 
		starttime = (TextView)bottmlayout.findViewById(R.id.controller_starttime);
		seekbar = (SeekBar)bottmlayout.findViewById(R.id.controller_seekbar); 
		endtime = (TextView)bottmlayout.findViewById(R.id.controller_endtime);
		
		// The seek bar takes one third of the anchor width; for example, a 1920 px anchor gives a
		// 640 px bar.
		seekbar.setLayoutParams(new LinearLayout.LayoutParams(anchor_Width/3,LinearLayout.LayoutParams.WRAP_CONTENT));

		seekbar.setOnSeekBarChangeListener(seekbarchangelistener);
        // Progress runs from 0 to 1000 (tenths of a percent), so setProgress and onProgressChanged
        // convert to and from milliseconds whatever the video length.
        seekbar.setMax(1000);
		
		mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		contentView.addView(toplayout);
		contentView.addView(bottmlayout);
		
        contentView.setOnClickListener(controllerclick);
	}
	
	public void  show() {
		show(sDefaultTimeout);
	}

	public void show(int timeout) {
		// Attaching happens only when the controller is not yet showing and an anchor exists.
		// Later calls skip it but still refresh the button and re-arm both timers below.
		if (!mShowing && mAnchor != null) {
			setProgress(); //设置进度条上的进度
			if (pause != null) {
				pause.requestFocus();
			}

			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			wmParams = new WindowManager.LayoutParams();

			// The controller is a separate overlay window, not a child of the anchor's view
			// hierarchy.
			wmParams.type  = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

			wmParams.x = 0;
			wmParams.y = 0;
			wmParams.width  = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;  
			wmParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

			// Touches outside the controller's bounds pass to the windows behind it instead of
			// being swallowed.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			
			// Prevents adding a view that already has a parent, which WindowManager would reject.
			if (getParent() == null) {
				mWindowManager.addView(this, wmParams);
			}
			mShowing = true;	
		}	
		
		//如果与该Widget绑定的另外一个窗口存在
		if(otherWidget instanceof WidgetOnVideoView) {
			((WidgetOnVideoView)otherWidget).show();
		}
		
		// mPlayer must already be set, because updatePausePlay calls isPlaying once the views
		// exist.
		updatePausePlay();

		// Starts the once-per-second refresh loop in mHandler.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		Message msg = mHandler.obtainMessage(FADE_OUT);
		// With timeout 0 no fade-out is scheduled, and the controller stays up until hide().
		// Otherwise any earlier FADE_OUT is dropped, so only the latest deadline counts.
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}
	
	
	/**
	 * Returns the current position in ms. When there is no player or a drag is in progress, it
	 * returns 0 and updates nothing.
	 */
	public int setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		
		if (seekbar != null) {
			if (duration > 0){
				// Long arithmetic keeps 1000 * position from overflowing int for positions past
				// about 35 minutes. Example: position 90000 of duration 3600000 gives 25. A
				// duration of 0 or less leaves the main progress unchanged.
				long pos = 1000L * position / duration;
				seekbar.setProgress( (int)pos);
			}
			int percent = mPlayer.getBufferPercentage();
			// The buffer percentage (0 to 100) is scaled to the 0–1000 range; for example, 40%
			// becomes 400.
			seekbar.setSecondaryProgress(percent * 10);
		}

		if (endtime != null)
			endtime.setText(stringForTime(duration));
		if (starttime != null)
			starttime.setText(stringForTime(position));

		return position;
	}
	
  	/**
  	 * Example: 3725000 ms is 3725 s and prints as 1:02:05, while 65000 ms prints as 01:05.
  	 * Fractions of a second are dropped.
  	 */
  	private String stringForTime(int timeMs) {
      int totalSeconds = timeMs / 1000;

      int seconds = totalSeconds % 60;
      int minutes = (totalSeconds / 60) % 60;
      int hours   = totalSeconds / 3600;

      // The Formatter appends to mFormatBuilder, so clearing it first keeps earlier results out of
      // this one.
      mFormatBuilder.setLength(0);
      if (hours > 0) {
          return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
      } else {
          return mFormatter.format("%02d:%02d", minutes, seconds).toString();
      }
	}

	/**
	 * The buttons, the seek bar and the refresh loop all call the player without checking it, so
	 * set it before showing.
	 */
	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}
	
	// There are two scenarios that can trigger the seekbar listener to trigger:

	// The first is the user using the touchpad to adjust the posititon of the
	// seekbar's thumb. In this case onStartTrackingTouch is called followed by
	// a number of onProgressChanged notifications, concluded by onStopTrackingTouch.
	// We're setting the field "mDragging" to true for the duration of the dragging
	// session to avoid jumps in the position in case of ongoing playback.

	// The second scenario involves the user operating the scroll ball, in this
	// case there WON'T BE onStartTrackingTouch/onStopTrackingTouch notifications,
	// we will simply apply the updated position without suspending regular updates.

	private SeekBar.OnSeekBarChangeListener seekbarchangelistener= new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the controller up for the whole drag; onStopTrackingTouch
            // restores the normal timeout.
            show(3600000);
            mDragging = true;
            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        	if(fromuser){
 					long duration = mPlayer.getDuration();
                    // Maps the bar position back to ms. For example, progress 250 of duration
                    // 3600000 seeks to 900000; long arithmetic avoids overflow.
                    long newposition = (duration * progress) / 1000L;
                    mPlayer.seekTo( (int) newposition);
                    if (starttime != null)
                        starttime.setText(stringForTime( (int) newposition));
        	}
        }

        //当拖动结束，设置新的位置，开始进入update刷新状态
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            setProgress();
            updatePausePlay();
            show(sDefaultTimeout);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };
    
	private OnClickListener backlistener=new OnClickListener(){
			public void onClick(View v) {				
				int pos = mPlayer.getCurrentPosition();
	        	// The rewind button jumps 5000 ms back, then refreshes the bar and restarts the
	        	// hide timer.
	        	pos -= 5000;
	        	mPlayer.seekTo(pos);
	            setProgress();
				show(sDefaultTimeout);
			}
		};
		
	private OnClickListener pauselistener=new OnClickListener(){
			public void onClick(View v) {				
				doPauseResume();
				show(sDefaultTimeout);
			}
		};
		
	private OnClickListener forwardlistener=new OnClickListener(){
			public void onClick(View v) {				
				int pos = mPlayer.getCurrentPosition();
	        	// The fast-forward button jumps 15000 ms ahead.
	        	pos += 15000;
	        	mPlayer.seekTo(pos);
	            setProgress();
				show(sDefaultTimeout);
			}
		};	
	
	/**
	 * Toggles playback, then swaps the button icon to match the new state.
	 */
	public void doPauseResume() {
       	if (mPlayer.isPlaying())
       	    mPlayer.pause();
       	else 
       	    mPlayer.start();
       	updatePausePlay();
    }

    private void updatePausePlay() {
		if (mRoot == null || pause == null)
			return;
		// The button shows the pause image while playing and the play image otherwise.
		if (mPlayer.isPlaying()) 
			pause.setImageResource(R.drawable.controller_pause_style);
		else 
			pause.setImageResource(R.drawable.controller_play_style);
	}

    public void hide() {
		// Without an anchor, show() never attached a window, so there is nothing to remove.
		if (mAnchor == null)
			return;

		if (mShowing) {
			try {
				mHandler.removeMessages(SHOW_PROGRESS);
				// An IllegalArgumentException means the window was already detached. mShowing is
				// still reset, so a later show() re-attaches.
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
		// Any touch on the controller restarts the hide timer and is consumed.
		show(sDefaultTimeout);
		Toast.makeText(mContext, "controller touch", Toast.LENGTH_LONG).show();
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK and MENU close the controller and are consumed; other keys get default handling.
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU)) { // 执行这里
			hide();
			Toast.makeText(mContext, "controller onKeyDown", Toast.LENGTH_LONG).show();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	
	/**
	 * Runs for both the down and the up event of a key, so BACK or MENU hides on each.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		int key = event.getKeyCode();
		if ((key == KeyEvent.KEYCODE_BACK
				|| key == KeyEvent.KEYCODE_MENU)) { // 执行这里
			hide();
			Toast.makeText(mContext, "controller dispatchKeyEvent", Toast.LENGTH_LONG).show();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	/**
	 * The handler is bound to the looper of the thread that constructs this view, so hide() and
	 * view updates run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int	pos;
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				pos = setProgress();
				if (!mDragging && mShowing && mPlayer.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// The next refresh lands on the next whole second of playback; at pos 12300
					// the delay is 700 ms. The loop stops once dragging, hidden or paused, until
					// show() or onStopTrackingTouch posts SHOW_PROGRESS again.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	};

private OnClickListener controllerclick = new OnClickListener() {
		public void onClick(View v) {
        	// A click on the content area only shows a toast.
        	Toast.makeText(mContext, "controller click", Toast.LENGTH_LONG).show();
		}
	};
	

}
