/*
 * Hosts a portal web page in a WebView and bridges it to native features. Key presses are
 * forwarded to the page's grabEvent script, and the page calls back through the object registered
 * as myJS to play video, store key/value pairs, read settings and exit. Startup reads the portal
 * address and client type from the dmx_ccbn preferences, then a background thread loads the page
 * after a short delay. Page loads and the embedded video player go through one static Handler, so
 * bridge calls made off the main thread post messages instead of touching views. The WebView,
 * dialog and video views sit in static fields that the static helpers and the bridge share.
 */
package com.velnelix.kool.tvapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velnelix.kool.tvapp.utils.FastWebView;
import com.velnelix.kool.tvapp.utils.HttpClientUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//主页面WebView控制
public class WebViewActivity extends Activity implements View.OnKeyListener {

	/**
	 * Static so the static helpers such as loadMyUrl and recordPlayTime can reach it; it is
	 * created in onCreate and set back to null in onDestroy, so those helpers must only run
	 * between the two.
	 */
	private static WebView wv = null;
	/**
	 * Key/value store that the page fills through writeToClient and reads through readFromClient;
	 * being static, entries outlive one activity instance for as long as the process lives, and
	 * nothing here writes them to disk.
	 */
	private static Map<String, String> cookiemap = new HashMap<String, String>();
	private static List<String> datalist = new ArrayList<String>();
	/**
	 * Geometry and source of the embedded player, written by playInnerVideo on the bridge thread
	 * and read when message 2 runs on the main thread; inUrl is also reused by the completion
	 * listener to restart playback.
	 */
	private static int inWidth;
	private static int inHeight;
	private static int inX;
	private static int inY;
	private static String inUrl;
	private static android.widget.VideoView videoview;
	private static RelativeLayout innerView;
	private static ProgressBar innerVideoPd;

	private static final int HELPGROUP = 0;
	/**
	 * Created in preparePage; messages 0 and 1 and onDestroy all call it, so preparePage must run
	 * before any of them.
	 */
	private static ProgressDialog pd = null;

	// handler处理消息内容
	static Handler handler = new Handler() {
		// 重写handleMessage方法,根据msg中what的值判断是哪个方法发过来的消息
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 shows the loading dialog, 1 dismisses it, 2 starts the embedded
			// video at the stored position, 3 stops it, 4 polls once a second until playback has
			// started so the spinner can be hidden.
			switch (msg.what) {
			// 根据消息类型判断
			case 0:
				// 显示等待进度框
				pd.show();
				break;
			case 1:
				// 隐藏等待进度框（关闭而非只隐藏，onDestroy时不会遗留窗口）
				pd.dismiss();
				break;
			case 2: // 内部videoView开始播放
				// Places the container at (inX, inY) with the page-supplied size, e.g.
				// playInnerVideo(640, 360, 20, 40, url) gives a 640x360 box whose top-left corner
				// is 20 px right and 40 px down.
				innerView.setLayoutParams(new AbsoluteLayout.LayoutParams(inWidth, inHeight, inX, inY));
				innerVideoPd.setVisibility(View.VISIBLE);
				// Starts the one-second poll (case 4) that hides the spinner once the player
				// reports it is playing.
				handler.sendEmptyMessageDelayed(4, 1000);
				videoview.setVideoURI(Uri.parse(inUrl));
				videoview.setVisibility(View.VISIBLE);
				videoview.start();
				break;
			case 3: // 内部videoView停止播放
				videoview.stopPlayback();
				videoview.setVisibility(View.GONE);
				innerVideoPd.setVisibility(View.GONE);
				// Drops any pending poll so a stopped player does not keep rescheduling case 4.
				handler.removeMessages(4);
				break;
			case 4: // 设定的等待时间后取消videoview的等待条
				// Reschedules itself every 1000 ms while the player is not playing, so the poll
				// runs until playback starts or message 3 removes it.
				if (videoview.isPlaying()) {
					innerVideoPd.setVisibility(View.INVISIBLE);
					handler.removeMessages(4);
				} else {
					handler.sendEmptyMessageDelayed(4, 1000);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	String tag = "WebViewActivity";
	/**
	 * Filled from preferences in preparePage; pageurl is also the reference origin for the link
	 * check in shouldOverrideUrlLoading.
	 */
	private String pageurl = "";
	private String serverurl = "";
	private String clienttype = "";
	private String lasttempurl = "";
	private String videourl = "";
	private Map<String, String> uuEvent_value = new HashMap<String, String>();
	// 首次点击返回按钮的时间
	private long exitTime = 0;
	private int maxVolume = 0; // 系统最大音量
	private int currentVolume = 0; // 系统当前音量
	private AudioManager mAudioManager = null; // 音频管理器

	// 画面所需资源初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the window throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.main);
		wv = new FastWebView(getApplicationContext());
		LinearLayout mll = (LinearLayout) findViewById(R.id.webView1);
		mll.addView(wv);
		wv.setBackgroundColor(Color.BLACK);
		wv.setOnKeyListener(this);
		// preparePage must run before any loadMyUrl because it creates pd; its delayed load only
		// reaches the main thread after onCreate returns, by which time prepareVideoView has bound
		// the video views.
		prepareData();
		preparePage();
		prepareVideoView();

		// 在线参数更新
		MobclickAgent.updateOnlineConfig(this);

		// 统计应用启动数据
		MobclickAgent.onEvent(this, "start");
	}

	// 页面处理工作
	@SuppressLint("SetJavaScriptEnabled")
	protected void onResume() {
		// 支持中文，否则页面中的中文显示乱码
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		// 启动缩放控制按钮
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		wv.getSettings().setJavaScriptEnabled(true);
		// Exposes a MyJavaScript instance to page scripts as myJS; its public methods are the
		// calls the page can make into the app.
		wv.addJavascriptInterface(new MyJavaScript(), "myJS");
		WebViewClient wvc = new WebViewClient() {
			// 在WebViewClient中重写shouldOverrideUrlLoading方法，该方法有两个形参，返回false
			// 表示此url默认由系统处理，返回true 表示由应用程序处理
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri page = Uri.parse(pageurl), link = Uri.parse(url);
				// Only the end of the URL is checked, so a link such as a.mp4?t=1 does not match
				// and falls through to the origin check.
				if (url.endsWith(".3gp") || url.endsWith(".mp4") || url.endsWith(".m3u8")) {
					Intent i = new Intent(WebViewActivity.this, VideoViewFullScreenActivity.class);
					i.putExtra("url", url);
					i.putExtra("time", 0);
					startActivity(i);
				} else if (!(link.getScheme() + "://" + link.getAuthority())
						.equalsIgnoreCase(page.getScheme() + "://" + page.getAuthority())) {
					// 门户（pageurl）以外的网站不在带myJS接口的WebView中打开，交给系统处理
					try {
						// If no app handles the link it is only logged and nothing opens.
						startActivity(new Intent(Intent.ACTION_VIEW, link));
					} catch (ActivityNotFoundException e) {
						Log.w(tag, "no activity for " + url);
					}
				} else {
					// Remembers the last in-portal link, then loads it through loadMyUrl, which
					// also shows the loading dialog.
					lasttempurl = url;
					loadMyUrl(url);
				}
				// Always true, so the WebView never navigates by itself; each branch above does
				// the work.
				return true;
			}
		};
		wv.setWebViewClient(wvc);

		WebChromeClient wvcc = new WebChromeClient() {
			//重载webview的alert警告框
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Replaces the default alert with a dialog that cannot be dismissed by back, so
				// the page's script waits until OK calls result.confirm().
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
			//重载webview的confirm确认框
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Confirm works the same way: OK resolves true and the neutral Cancel button
				// resolves false, and since the dialog is not cancellable one of them always
				// completes the JsResult.
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				builder.setTitle("删除确认");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setNeutralButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
			//重载webview的prompt输入提示框
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			//重载webview的 webstorage.db
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater){
				//进行quota的扩充操作
				quotaUpdater.updateQuota(204800+1);
			}
			//重载webview里的progress提示
			public void onProgressChanged(WebView view, int progress) { 
				// Only a load that reaches 100 dismisses the dialog opened by loadMyUrl; a page
				// that never reaches 100 leaves it on screen.
				if(progress == 100) { 
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		};
		wv.setWebChromeClient(wvcc);
		super.onResume();
		// Paired with onPageEnd and onPause in onPause to bound each analytics session.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	// 回收页面资源
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity; pd must already
		// exist, as preparePage guarantees.
		if (pd.isShowing()) {
			pd.dismiss();
		}
		if (wv != null) {
			// Blanks the page, detaches it from the same container onCreate added it to, destroys
			// it, and clears the static reference so it no longer holds the destroyed view.
			wv.loadUrl("about:blank");
			((LinearLayout) findViewById(R.id.webView1)).removeView(wv);
			wv.destroy();
			wv = null;
		}
		super.onDestroy();
	}

	// 显示等待框并加载url，都交给主线程处理（WebView只能在主线程调用，桥接方法在子线程中调用此方法）
	public static void loadMyUrl(final String url) {
		// Message 0 and the load runnable go onto the same queue in order, so the dialog is shown
		// before loading starts; message 1 from onProgressChanged closes it.
		handler.sendEmptyMessage(0);
		handler.post(new Runnable() {
			public void run() {
				wv.loadUrl(url);
			}
		});
	}

	// 通知页面记录播放时间
	public static void recordPlayTime(String assetid, int time) {
		// Calls the page's recordPlayTime with both values as quoted strings, e.g. ("A1", 120)
		// gives javascript:recordPlayTime('A1' , '120'); wv.loadUrl is called directly, so callers
		// must be on the main thread.
		String url = "javascript:recordPlayTime('" + assetid + "' , '" + time + "')";
		wv.loadUrl(url);
	}

	// 切换到机顶盒观看，通知页面记录切屏
	public static void changeToStbScreen(String assetid, int time) {
		// Same pattern as recordPlayTime, but it calls the page's recordCutScreen.
		String url = "javascript:recordCutScreen('" + assetid + "' , '" + time + "')";
		wv.loadUrl(url);
	}

	// 修改页面输入框中的内容
	public static void changeToPageText(String textContent) {
		// 转义后放入JS字符串，避免内容中的引号破坏脚本
		String escaped = String.valueOf(textContent).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// Example: it's becomes it\'s, so the call is javascript:showEditText('it\'s'); a null
		// textContent becomes the text null through String.valueOf.
		String url = "javascript:showEditText('" + escaped + "')";
		wv.loadUrl(url);
	}

	// 画面所需资源初始化，读取配置中的pageurl等值
	public void preparePage() {
		// The dialog is only built here; handler messages 0 and 1 show and dismiss it.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		// 读取SharedPreferences中的配置
		try {
			SharedPreferences settings = getSharedPreferences("dmx_ccbn", Context.MODE_PRIVATE);
			// With no stored pageurl a built-in portal address is used; a stored empty string
			// instead selects the bundled test page below.
			pageurl = settings.getString("pageurl", "http://203.0.113.1:8080/amyv20/");
			serverurl = settings.getString("serverurl", "");
			clienttype = settings.getString("clienttype", "");
			videourl = settings.getString("videourl", "");
			if (pageurl.equals("")) {
				pageurl = "file:///android_asset/test.html";
			}
			Log.i(tag, "init pageurl= " + pageurl);
			// Only the exact value mobile gives portrait; anything else, including empty, forces
			// landscape.
			if (clienttype.equals("mobile")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			// 设置了视频地址时打开窗口播放器
			if (!videourl.equals("")) {
				startActivity(new Intent(this, VideoViewWindowScreenActivity.class).putExtra("url", videourl));
			}

			// The first load waits 800 ms on a background thread; loadMyUrl hands the work to the
			// main-thread handler, so calling it from here is allowed.
			new Thread() {
				public void run() {
					try {
						sleep(800);
						loadMyUrl(pageurl);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
			Log.i(tag, "init serverurl= " + serverurl + " clienttype = " + clienttype);
		} catch (Exception e) {
			// A failure while reading settings is logged; if it happens before the thread starts,
			// no page is loaded.
			Log.e("Read File", "读取配置文件异常", e);
		}
	}

	// videoView初始化，监听事件设置等等
	public void prepareVideoView() {
		// Binds the static views that handler messages 2 to 4 use; this must happen before the
		// page first calls playInnerVideo.
		videoview = (android.widget.VideoView) findViewById(R.id.innerVideo);
		innerView = (RelativeLayout) findViewById(R.id.innerVideoLayout);
		innerVideoPd = (ProgressBar) findViewById(R.id.innerVideoProgressBar);
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			// 循环播放
			public void onCompletion(MediaPlayer mp) {
				Log.i(tag, "====setOnCompletionListener====");
				// Restarting from inUrl on completion makes the embedded video loop until message
				// 3 stops it.
				videoview.setVideoURI(Uri.parse(inUrl));
				videoview.start();
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so the player shows no default error
				// dialog and the completion listener is not called.
				innerVideoPd.setVisibility(View.INVISIBLE);
				Toast.makeText(WebViewActivity.this, "播放错误", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

	// 按键事件转发给页面的grabEvent处理
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled; each listed key becomes a grabEvent call with a fixed
		// code and is consumed, so back and menu do not reach the activity's default handling
		// while the WebView has focus. Other keys and all key-up events return false and fall
		// through.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				wv.loadUrl("javascript:grabEvent(187)");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				wv.loadUrl("javascript:grabEvent(189)");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				wv.loadUrl("javascript:grabEvent(13)");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				wv.loadUrl("javascript:grabEvent(38)");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				wv.loadUrl("javascript:grabEvent(40)");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				wv.loadUrl("javascript:grabEvent(37)");
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				wv.loadUrl("javascript:grabEvent(39)");
				return true;
			}
		}
		return false;
	}

	// 菜单创建
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 0 does nothing when picked; only item 1 finishes the activity in
		// onOptionsItemSelected.
		menu.add(HELPGROUP, 0, 0, "取消");
		menu.add(HELPGROUP, 1, 1, "退出乐享家");
		return super.onCreateOptionsMenu(menu);
	}

	// 菜单选项被选择
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			finish();
			break;
		}
		// Returns true for every item, including 0, so every selection counts as consumed.
		return true;
	}

	// 画面所需资源初始化
	public void prepareData() {
		// datalist is static, so each onCreate in the same process appends these two entries
		// again.
		datalist.add("qujiangnongye");
		datalist.add("205243");
	}

	// Java与JavaScript交换数据接口
	class MyJavaScript {
		/**
		 * Passes the JSON text from generateData to the page's contactlist function as a
		 * single-quoted string.
		 */
		public void show() {
			String url = "javascript:contactlist('" + generateData() + "')";
			wv.loadUrl(url);
		}

		public void show(String data) throws UnsupportedEncodingException {
			Toast.makeText(WebViewActivity.this, data, Toast.LENGTH_SHORT).show();
		}

		public void triggerPad() {
			// serverurl设置为Pad服务器的根地址，未设置时用默认地址
			String base = serverurl.equals("") ? "http://10.75.53.90:8083/ccbn/" : serverurl;
			HttpClientUtil.getHttpContent(base + "butOnClick/but_insert.jsp", 3000);
		}

		/**
		 * Builds a JSON array of two fixed objects, e.g.
		 * [{"id":12,"name":"tom","phone":"66666666"},…]; on a JSONException the result is an empty
		 * string.
		 */
		private String generateData() {
			String keepdata = "";
			try {
				JSONObject obj_1 = new JSONObject();
				obj_1.put("id", 12);
				obj_1.put("name", "tom");
				obj_1.put("phone", "66666666");
				JSONObject obj_2 = new JSONObject();
				obj_2.put("id", 13);
				obj_2.put("name", "jerry");
				obj_2.put("phone", "88888888");
				JSONArray arr = new JSONArray();
				arr.put(obj_1);
				arr.put(obj_2);
				keepdata = arr.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return keepdata;
		}

		public void writeToClient(String key, String value) {
			Log.i(tag, "key = " + key + " value = " + value);
			// Key and value must both be non-null and non-empty, otherwise nothing is stored, so
			// an empty value can neither overwrite nor erase an earlier one.
			if (key != null && !key.equals("")) {
				if (null != value && !value.equals("")) {
					cookiemap.put(key, value);
				}
			}
		}
		
		public String getDeviceUniqueId() {
			final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	        final String tmDevice, tmSerial, androidId;
	        // Concatenating with an empty string turns a null result into the text null, so
	        // hashCode is never called on null.
	        tmDevice = "" + tm.getDeviceId();
	        tmSerial = "" + tm.getSimSerialNumber();
	        androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	        // The ANDROID_ID hash fills the high 64 bits; the device-id hash shifted left 32 bits,
	        // ORed with the SIM serial hash, fills the low 64 bits.
	        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
	        return deviceUuid.toString();
		}
		
		public String getClientId() {
			ApplicationInfo appInfo = null;
			try {
				// Reads the KOOL_CLIENT value from the application's manifest meta-data.
				appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return appInfo.metaData.getString("KOOL_CLIENT");
		}

		public String getCityName() {
			SharedPreferences settings = getSharedPreferences("dmx_ccbn", Context.MODE_PRIVATE);
			String cityName = settings.getString("locCity","");
			if (cityName==""||cityName.isEmpty()||cityName==null) {
				cityName = "获取城市失败";
			}
			return cityName;
		}
		
		public String getIsFirstIn() {
			String s;
			SharedPreferences settings = getSharedPreferences("dmx_ccbn", Context.MODE_PRIVATE);
			// The first call returns 1 and commits false, so every later call returns 0, also
			// after a restart, because the flag lives in preferences.
			Boolean isFirstIn = settings.getBoolean("isFirstIn",true);
			if (isFirstIn) {
				s = "1";
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("isFirstIn", false);
				editor.commit();
			} else {
				s = "0";
			}
			return s;
		}

		public String readFromClient(String key) {
			if (null != cookiemap && cookiemap.size() != 0) {
				// Returns an empty string for a missing key or an empty map, never null.
				return cookiemap.get(key) == null ? "" : cookiemap.get(key);
			} else {
				return "";
			}
		}

		public void playVedio(String assetid, String name, String url, String time) {
			String toPlayUrl = "";
			if (!"".equals(url)) {
				toPlayUrl = url;
			}
			Intent intent = new Intent(WebViewActivity.this, VideoViewFullScreenActivity.class);
			intent.putExtra("url", toPlayUrl);
			intent.putExtra("assetid", assetid);
			intent.putExtra("name", name);
			// time travels as a String extra here, while shouldOverrideUrlLoading puts the int 0
			// under the same key.
			intent.putExtra("time", time);
			Log.i(tag, "url = " + toPlayUrl + " assetid = " + assetid + " name = " + name + " time= " + time);
			startActivity(intent);
		}

		public void playInnerVideo(int width, int height, int x, int y, String url) {
			// Stores geometry and URL in static fields and leaves the view work to handler message
			// 2 on the main thread, because bridge calls arrive on another thread.
			inWidth = width;
			inHeight = height;
			inX = x;
			inY = y;
			inUrl = url;
			handler.sendEmptyMessage(2);
		}

		public void destroyInnerVideo() {
			// Message 3 stops playback and hides the embedded player on the main thread.
			handler.sendEmptyMessage(3);
		}

		public void appExit() { // 再按一次退出程序
			// A second call within 2000 ms of the last toast exits, e.g. calls at t=0 and t=1500
			// exit, while a second call at t=2500 only shows the toast again and restarts the
			// window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出[乐享家]", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// 桥接方法在子线程中运行，释放资源和退出交给主线程
				runOnUiThread(new Runnable() {
					public void run() {
						onDestroy();
						System.exit(0);
					}
				});
			}
		}
	}
}
