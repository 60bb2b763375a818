/*
 * Plays the video at the intent's url extra in a window with a standard MediaController. It closes
 * when the video finishes or when the gotopage button is pressed. Its lifecycle matches the
 * full-screen player: onPause() saves the position and stops playback, and onResume() reloads the
 * URI, starts it and seeks back.
 */
package com.velnelix.kool.tvapp;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.MediaController;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;

public class VideoViewWindowScreenActivity extends Activity implements View.OnClickListener {
    private static final int TIME = 2000;
    private Button button;
    LayoutInflater flater;
    private Gallery gallery;
    private View galleryview;
    int[] imgs;
    Intent intent;
    private MediaController mMediaController;
    private Uri mUri;
    private VideoView mVideoView;
    PopupWindow pw;
    public static final String TAG = "VideoViewWindowScreenActivity";
    private int mPositionWhenPaused = -1;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int popupHeight = 0;
    private boolean isPopupShow = false;
    private final int POPUPHIDE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_window_screen);
        this.mVideoView = (VideoView) findViewById(R.id.videoview);
        this.intent = getIntent();
        // getExtras() must be non-null and url present, since both Log.i() and Uri.parse() need a
        // non-null string.
        String url = (String) this.intent.getExtras().get("url");
        Log.i("videoURL", url);
        this.mUri = Uri.parse(url);
        this.mMediaController = new MediaController(this);
        this.mVideoView.setMediaController(this.mMediaController);
        getDisplayScreenSize();
        this.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        this.button = (Button) findViewById(R.id.gotopage);
        this.button.setOnClickListener(this);
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPause() {
        // Saved in milliseconds before stopPlayback(), so that onResume() can seek back to it
        // after reloading the URI.
        this.mPositionWhenPaused = this.mVideoView.getCurrentPosition();
        this.mVideoView.stopPlayback();
        Log.d(TAG, "OnStop: mPositionWhenPaused = " + this.mPositionWhenPaused);
        Log.d(TAG, "OnStop: getDuration = " + this.mVideoView.getDuration());
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        // The URI is set again on every resume because onPause() stops playback, even when the
        // activity was not stopped. -1 means there is no saved position, so the first resume plays
        // from the start. Resetting to -1 keeps a later resume from seeking again to a stale position.
        this.mVideoView.setVideoURI(this.mUri);
        this.mVideoView.start();
        if (this.mPositionWhenPaused >= 0) {
            this.mVideoView.seekTo(this.mPositionWhenPaused);
            this.mPositionWhenPaused = -1;
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        finish();
        super.onDestroy();
    }

    public void getDisplayScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // A quarter of the screen height, e.g. 180 on a 720-pixel-high display.
        this.popupHeight = this.screenHeight / 4;
    }

    @Override
    public void onClick(View v) {
        if (v == this.button) {
            finish();
            // finish() only schedules the close, so this static call still runs and makes
            // WebViewActivity load the bundled 404.html asset page.
            WebViewActivity.loadMyUrl("file:///android_asset/404.html");
        }
    }
}
