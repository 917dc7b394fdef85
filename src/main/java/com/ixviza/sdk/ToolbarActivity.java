/*
 * Shows a web page in a full-screen activity, optionally under a red bar with back, title and
 * close controls. onCreate sets the window flags before super.onCreate and builds the whole layout
 * in code. createContainerView reads the url, hasToolbar and flag extras, configures and loads a
 * WebView, and stacks the bar above it. The activity registers itself as the page's
 * ToolbarCloseAPI bridge, so scripts can close it, open links in other apps, check whether a
 * package is installed, or launch a fixed app. Back navigation walks the WebView history first,
 * and only tears the WebView down and finishes once that history is empty.
 */
package com.ixviza.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixviza.sdk.Api.ToolbarCloseAPI;
import com.ixviza.sdk.utils.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolbarActivity extends Activity implements ToolbarCloseAPI{

	private WebView mWebView;
	
	private LinearLayout toolbarActivity_linearLayout;
	private LinearLayout toolbar_linearLayout;
	private TextView toolbar_textview_content;
	private String url;
	private String hasToolbar;
	private String flag;
	private boolean installed=false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		StatusBarUtils.setWindowStatusBarColor(this);
		// requestWindowFeature must come before any content view is set, which is why it precedes
		// setContentView here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This starts orientation as unspecified; createContainerView may then pin it from the
		// flag extra.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onCreate(savedInstanceState);
		setContentView(createContainerView());
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private View createContainerView(){
		// The flag and hasToolbar extras are required, because equals is called on them directly;
		// if either is missing, a NullPointerException stops the activity from starting.
		url = getIntent().getStringExtra("url");
		hasToolbar = getIntent().getStringExtra("hasToolbar");
		flag=getIntent().getStringExtra("flag");
		// A flag of "1" forces portrait and "2" forces landscape; any other value keeps the
		// unspecified orientation set in onCreate.
		if(flag.equals("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if(flag.equals("2")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mWebView = new WebView(this);
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote inspection of WebView contents is enabled only when the FLAG_DEBUGGABLE bit
			// is set in the app's flags.
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		// Exposes this activity's annotated methods to scripts as window.ToolbarCloseAPI; it is
		// registered before loadUrl so the first page already sees it.
		mWebView.addJavascriptInterface(this, "ToolbarCloseAPI");
		mWebView.requestFocusFromTouch();
		mWebView.setBackgroundColor(3549);
		mWebView.setWebViewClient(mViewClient);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebChromeClient(mChromeClient);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDatabaseEnabled(true);
		// getDir creates the private directory if it does not exist, so the database path always
		// points at a real folder.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setGeolocationEnabled(true);
		// 1024*1024*8 = 8,388,608 bytes, an 8 MB cap on the app cache.
		webSettings.setAppCacheMaxSize(1024*1024*8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// Loading is asynchronous, so onReceivedTitle, which writes to toolbar_textview_content,
		// runs only after this method has created that view.
		mWebView.loadUrl(url);
		toolbar_linearLayout = new LinearLayout(this);
		// The height of 110 is in raw pixels, not dp, so the bar looks taller or shorter depending
		// on screen density.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,110);
		toolbar_linearLayout.setLayoutParams(layoutParams);
		toolbar_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolbar_linearLayout.setBackgroundColor(0xffc53929);
		toolbar_linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is 15 px on the left, top and right and none at the bottom.
		toolbar_linearLayout.setPadding(15,15,15,0);

		Button bt_toolbar_back = new Button(this);
		bt_toolbar_back.setText("返回");
		bt_toolbar_back.setTextSize(15);
		bt_toolbar_back.setGravity(Gravity.CENTER_VERTICAL);
		bt_toolbar_back.setTextColor(Color.WHITE);
		bt_toolbar_back.setBackgroundColor(0xffc53929);
		bt_toolbar_back.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,110));
		// Goes through onBackPressed, so a press steps back in the web history before closing the
		// screen.
		bt_toolbar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolbarActivity.this.onBackPressed();
			}
		});

		toolbar_textview_content = new TextView(this);
		toolbar_textview_content.setText("客服系统");
		toolbar_textview_content.setTextColor(Color.WHITE);
		toolbar_textview_content.setTextSize(20);
		toolbar_textview_content.setGravity(Gravity.CENTER_HORIZONTAL);

		Button toolbar_button_close = new Button(this);
		toolbar_button_close.setText("关闭");
		toolbar_button_close.setGravity(Gravity.END);
		toolbar_button_close.setTextSize(15);
		toolbar_button_close.setTextColor(Color.WHITE);
		toolbar_button_close.setBackgroundColor(0xffc53929);
		toolbar_button_close.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,110));
		toolbar_button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes directly and skips the web history; the WebView is then torn down in
				// onDestroy.
				toolbar_linearLayout.setVisibility(View.GONE);
				finish();
			}
		});
		// With zero widths, the 2:5:2 weights split the bar, giving the back and close buttons 2/9
		// of the width each and the title 5/9. The title's height is 90 px against 110 for the
		// buttons.
		toolbar_linearLayout.addView(bt_toolbar_back,new LinearLayout.LayoutParams(0,110, 2.0f));
		toolbar_linearLayout.addView(toolbar_textview_content,new LinearLayout.LayoutParams(0,90, 5.0f));
		toolbar_linearLayout.addView(toolbar_button_close,new LinearLayout.LayoutParams(0,110, 2.0f));

		toolbarActivity_linearLayout = new LinearLayout(this);
		toolbarActivity_linearLayout.setOrientation(LinearLayout.VERTICAL);
		toolbarActivity_linearLayout.addView(toolbar_linearLayout,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,110));
		toolbarActivity_linearLayout.addView(mWebView,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		// Only "1" shows the bar; any other value sets it to GONE, which removes its space so the
		// WebView fills the full height.
		if(hasToolbar.equals("1")){
			toolbar_linearLayout.setVisibility(View.VISIBLE);
		}else{
			toolbar_linearLayout.setVisibility(View.GONE);
		}

		return toolbarActivity_linearLayout;
	}

	/**
	 * Runs on every resource lookup and resets the configuration to defaults each time, for
	 * example fontScale back to 1.0. As a result, text sizes ignore the user's system font-size
	 * setting.
	 */
	public Resources getResources() {
		Resources res = super.getResources();
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;

	}

	WebChromeClient mChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Replaces the initial "客服系统" text with each page's title as it arrives.
			toolbar_textview_content.setText(title);
		};
	};

	WebViewClient mViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// only pages on the SDK's own host (the one this page came from) load here, where they
			// reach the bridge; other links open outside the app
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ToolbarActivity.this.url).getHost())) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Returning true in both branches cancels the WebView's own load. Same-host links are
			// loaded again through loadUrl, and a link that no app can handle is only logged.
			return true;
		}
	};

	@Override
	public void onBackPressed() {
		webback();
	}
	private void webback() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			destroyWebView();
			finish();
		}
	}

	@Override
	@JavascriptInterface
	public void close() {
		Log.d("HWSDK", "导航条返回");
		// Bridge methods are called on a WebView background thread, so the back handling, which
		// touches the WebView, is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onBackPressed();
			}
		});

	}

	@Override
	@JavascriptInterface
	public void openUrl(String json) {
		try {
			Log.d("HWSDK", "打开浏览器");
			// Expects text such as {"url": "..."}; malformed JSON, a missing url key, or no app
			// able to open the link is caught and logged.
			JSONObject jsonObject = new JSONObject(json);
			String url = (String) jsonObject.get("url");
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(it);
		} catch (JSONException | ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	@JavascriptInterface
	public int getAppStatus(String json) {
		// The result is 1 only when the package_name key is present and that package is installed.
		// Any other case returns 0, including bad JSON or a missing key, which are logged. For
		// example, {"package_name": "p"} returns 1 when p is installed.
		int status = 0;
		try {
			JSONObject data = new JSONObject(json);
			String packageName = data.getString("package_name");
			if(isAppInstalled(packageName)){
				status = 1;
			}else{
				status =0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	@Override
	@JavascriptInterface
	public void startApp() {
		Log.d("HWSDK", "打开app");
		// Always targets this one fixed package, whatever the page wants.
		Intent intent = getPackageManager().getLaunchIntentForPackage("net.ixviza.gamecenter");
		// no launch intent when the app is not installed
		if (intent != null) {
			startActivity(intent);
		}
	}
	private boolean isAppInstalled(String packageName) {
		if (packageName != null) {
			PackageManager pm = this.getPackageManager();
			try {
				// GET_ACTIVITIES only widens what is fetched; installation is judged by whether
				// lookup succeeds, with NameNotFoundException meaning not installed. The result is
				// also written to the installed field.
				PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				installed = info != null;
			} catch (PackageManager.NameNotFoundException e) { installed = false;
			}
			return installed;
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		// The WebView is torn down before super.onDestroy, while the layout fields are still set.
		destroyWebView();
		super.onDestroy();
	}

	public void destroyWebView() {
		// Returns early when the layout was never built, for example if createContainerView threw.
		if (mWebView == null || toolbarActivity_linearLayout == null)
			return;
		// Detaches the WebView from its parent before destroy is called on it.
		toolbarActivity_linearLayout.removeAllViews();
		mWebView.destroy();
	}
}
