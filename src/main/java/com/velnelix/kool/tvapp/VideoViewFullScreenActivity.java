/*
 * Plays one video full screen from the url, name, assetid and time extras of the launching intent,
 * and reports where it stopped back to WebViewActivity. onCreate() binds the views and starts the
 * WAITFORPLAY poll. It then reads the extras, with time becoming the resume point, attaches the
 * widget and controller overlays, and reads the display size. Each onResume() loads the URI,
 * starts it and seeks to the saved point. Each onPause() stores the current position, or 0 after
 * completion, passes it with the asset id to recordPlayTime(), and stops playback. The video view
 * and asset id are static so that the static changeToStbScreen() can reach them.
 */
package com.velnelix.kool.tvapp;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class VideoViewFullScreenActivity extends Activity {
    private static final int PLAYERROR = 2;
    private static final int SCREEN_DEFAULT = 1;
    private static final int SCREEN_FULL = 0;
    public static final String TAG = "VideoViewFullScreenActivity";
    private static final int WAITFORPLAY = 1;
    /**
     * Static and reassigned by each onCreate(), so it refers to the view of the latest instance;
     * both the handler and changeToStbScreen() read it.
     */
    private static VideoView mVideoView;
    private static ProgressBar waitpb;
    private boolean isFullScreen = true;
    private Uri mUri;
    /**
     * Playback position in milliseconds to seek to on the next resume; onResume() skips the seek
     * for any negative value, so -1 means none.
     */
    private int mPositionWhenPaused = -1;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int popupHeight = 0;
    private Intent intent;
    private static String assetid = "";
    private String moviename = "";
    private WidgetOnVideoView mWidget;
    private ControllerOnVideoView mController;
    private boolean isCompleted = false;
    private boolean isWidgetShow = false;
    /**
     * A double tap flips isFullScreen and consumes the event; a single tap is only logged and
     * returns false, leaving the tap unconsumed.
     */
    private GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i(TAG, "onSingleTap");
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            isFullScreen = !isFullScreen;
            Log.i(TAG, "onDoubleTap");
            return true;
        }
    });
    // WAITFORPLAY polls until playback starts and hides the progress bar; PLAYERROR shows a toast
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAITFORPLAY:
                    // WAITFORPLAY re-posts itself every 1000 ms until playback has begun or onDestroy()
                    // drops it. It then hides the progress bar and drops any queued polls.
                    if (mVideoView.isPlaying()) {
                        waitpb.setVisibility(View.INVISIBLE);
                        handler.removeMessages(WAITFORPLAY);
                        return;
                    } else {
                        handler.sendEmptyMessageDelayed(WAITFORPLAY, 1000L);
                        return;
                    }
                case PLAYERROR:
                    Toast.makeText(VideoViewFullScreenActivity.this, "视频不能播放", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_full_screen);
        initView();
        prepareInitData();
        setMoudle();
        getDisplayScreenSize();
    }

    @Override
    public void onResume() {
        // onPause() stops playback, so the video is loaded and started again on every resume.
        mVideoView.setVideoURI(this.mUri);
        mVideoView.start();
        if (this.mPositionWhenPaused >= 0) {
            mVideoView.seekTo(this.mPositionWhenPaused);
            this.mPositionWhenPaused = -1;
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initView() {
        mVideoView = (VideoView) findViewById(R.id.videoView1);
        waitpb = (ProgressBar) findViewById(R.id.progressbar);
        // Posted before prepareInitData() sets the URI, so the first polls find nothing playing
        // and keep re-posting until onResume() has started the video.
        this.handler.sendEmptyMessage(WAITFORPLAY);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaplayer) {
                Log.i(TAG, "调用setOnCompletionListener()");
                // finish() leads to onPause(), where this flag replaces the end position with 0
                // before it is recorded.
                isCompleted = true;
                finish();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
                Log.i(TAG, "调用setOnErrorListener()");
                // The toast is shown by the handler after this callback returns, still using this
                // activity as its context although finish() has been called.
                handler.sendEmptyMessage(PLAYERROR);
                finish();
                return false;
            }
        });
    }

    private void prepareInitData() {
        this.intent = getIntent();
        // getExtras() must be non-null. The time extra can be any object whose string form is a
        // decimal integer, e.g. Integer 90000 or "90000"; if it is absent, String.valueOf() yields
        // "null" and parseInt() throws NumberFormatException.
        String url = (String) this.intent.getExtras().get("url");
        this.moviename = (String) this.intent.getExtras().get("name");
        assetid = (String) this.intent.getExtras().get("assetid");
        int time = Integer.parseInt(String.valueOf(this.intent.getExtras().get("time")));
        this.mUri = Uri.parse(url);
        // Stored as the resume point. onResume() loads and starts the video, then seeks here.
        this.mPositionWhenPaused = time;
    }

    private void setMoudle() {
        // One bundle carrying only the movie name is handed to both overlays, and the controller
        // is then given the widget as well.
        Bundle data = new Bundle();
        data.putString("moviename", this.moviename);
        this.mWidget = new WidgetOnVideoView(this, data);
        mVideoView.setWidget(this.mWidget);
        this.mController = new ControllerOnVideoView(this, data);
        mVideoView.setController(this.mController);
        this.mController.setOtherWidget(this.mWidget);
    }

    @Override
    public void onPause() {
        // Read before stopPlayback() further down, while the player still holds the video.
        this.mPositionWhenPaused = mVideoView.getCurrentPosition();
        Log.i(TAG, "调用onPause()");
        if (this.isCompleted) {
            this.mPositionWhenPaused = 0;
        }
        // recordPlayTime() gets the position in milliseconds with the static asset id, e.g. 125000
        // after stopping at 2:05.
        WebViewActivity.recordPlayTime(assetid, this.mPositionWhenPaused);
        mVideoView.stopPlayback();
        Log.i(TAG, "onPause(): mPositionWhenPaused = " + this.mPositionWhenPaused + " assetid =" + assetid);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "调用 onDestroy()");
        // Stops the WAITFORPLAY poll when playback never began.
        this.handler.removeMessages(WAITFORPLAY);
        super.onDestroy();
    }

    private void getDisplayScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // A quarter of the screen height, e.g. 270 on a 1080-pixel-high display.
        this.popupHeight = this.screenHeight / 4;
    }

    /**
     * Static, so it uses the view and asset id set by the latest instance; calling it before any
     * onCreate() meets a null mVideoView.
     */
    public static void changeToStbScreen() {
        WebViewActivity.changeToStbScreen(assetid, mVideoView.getCurrentPosition());
    }

    private void setVideoScale(int flag) {
        switch (flag) {
            case SCREEN_FULL:
                Log.i(TAG, "screenWidth: " + this.screenWidth + " screenHeight: " + this.screenHeight);
                mVideoView.setVideoScale(this.screenWidth, this.screenHeight);
                // SCREEN_DEFAULT clears the full-screen flag again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            case SCREEN_DEFAULT:
                int videoWidth = mVideoView.getVideoWidth();
                int videoHeight = mVideoView.getVideoHeight();
                int mWidth = this.screenWidth;
                // SCREEN_DEFAULT takes 25 pixels off the height and fits the video inside that
                // area without changing its aspect ratio. It compares cross products to avoid
                // dividing. For a 1280x720 screen and a 640x360 video, the area is 1280x695.
                // Because 640*695 = 444800 is less than 1280*360 = 460800, the width shrinks to
                // 444800 / 360 = 1235, giving 1235x695. If either video dimension is 0, the whole
                // area is used.
                int mHeight = this.screenHeight - 25;
                if (videoWidth > 0 && videoHeight > 0) {
                    if (videoWidth * mHeight > mWidth * videoHeight) {
                        mHeight = (videoHeight * mWidth) / videoWidth;
                    } else if (videoWidth * mHeight < mWidth * videoHeight) {
                        mWidth = (videoWidth * mHeight) / videoHeight;
                    }
                }
                Log.i(TAG, "screenWidth: " + this.screenWidth + " screenHeight: " + this.screenHeight);
                mVideoView.setVideoScale(mWidth, mHeight);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The digit keys 4, 6 and 5 go back 5 s, go forward 15 s, and pause or resume. The event
        // is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_4) {
            mVideoView.seekTo(mVideoView.getCurrentPosition() - 5000);
            this.mController.setProgress();
        } else if (keyCode == KeyEvent.KEYCODE_6) {
            mVideoView.seekTo(mVideoView.getCurrentPosition() + 15000);
            this.mController.setProgress();
        } else if (keyCode == KeyEvent.KEYCODE_5) {
            this.mController.doPauseResume();
        }
        // Keys this method does not consume, such as BACK, keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
