/*
 * Loads the "url" extra into a full-screen WebView and lets page scripts call the activity's
 * annotated methods. Those calls arrive on a WebView thread, not the UI thread. The starting
 * page's host decides which later links stay inside the WebView; links to any other host go to an
 * outside app. Bridge methods that close the page, show dialogs or redraw the floating view post
 * their work with runOnUiThread. Login, logout and account switches go to the IxvizaSdk singleton,
 * saved accounts go to the AccountMain and AccountNumberMain stores, and a private preferences
 * file answers getItem and setItem.
 */
package com.ixviza.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevan.sp.AccountMain;
import com.bridevan.sp.AccountNumberMain;
import com.bridevan.sp.FireNumberUser;
import com.bridevan.sp.FireUser;
import com.google.gson.Gson;
import com.ixviza.sdk.Api.H5API;
import com.ixviza.sdk.Bean.TrackBean;
import com.ixviza.sdk.utils.EnvelopedDataUtil;
import com.ixviza.sdk.utils.JsonHolder;
import com.ixviza.sdk.utils.Logs;
import com.ixviza.sdk.utils.ResourcesUtils;
import com.ixviza.sdk.utils.ScreenshotUtils;
import com.ixviza.sdk.utils.StatusBarUtils;
import com.ixviza.sdk.view.FloatViewService;
import com.ixviza.sdk.view.HwLoadingProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 的 H5 页面 (登录、支付、用户中心)，自身作为 H5API 交给页面。
 */
public class HwWapActivity extends Activity implements H5API {
	private WebView mWebView;
	private TextView mTitle;
	/** 页面自己的 localStorage */
	private SharedPreferences mStore;
	/**
	 * Created by loadingHandler on the first status 1 and reused after that. It stays null if the
	 * page never asks for it, which is why onDestroy checks it.
	 */
	private HwLoadingProgressDialog mLoading;
	private final Gson gson = new Gson();

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		StatusBarUtils.setWindowStatusBarColor(this);
		// requestWindowFeature has to run before setContentView below, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The layout and the ids below are looked up by name, so "hw_wap_p" must hold views named
		// title_title, title_goback, title_close and web_view.
		setContentView(ResourcesUtils.layout(this, "hw_wap_p"));
		// The file name is fixed, so every instance of this activity reads and writes the same
		// keys, including instances started by openWebView.
		mStore = getSharedPreferences("hw_h5_store", Context.MODE_PRIVATE);
		mTitle = (TextView) findViewById(ResourcesUtils.id(this, "title_title"));
		findViewById(ResourcesUtils.id(this, "title_goback")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow shares onBackPressed, so it steps back through page history
				// before it closes the activity.
				onBackPressed();
			}
		});
		findViewById(ResourcesUtils.id(this, "title_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(ResourcesUtils.id(this, "web_view"));
		WebSettings settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Every @JavascriptInterface method below becomes callable from page script as
		// H5API.name(...), with values passed as strings and numbers.
		mWebView.addJavascriptInterface(this, "H5API");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只有 SDK 自己域名 (本页所在的) 的页面在这里打开、能调用 H5API; 其他链接交给外部应用
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
					return false;
				}
				// A link to another path on the starting page's host returns false above and loads
				// here. A link on any other host is opened by openUri, and the WebView stays on
				// the current page.
				openUri(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitle.setText(title);
			}
		});
		// Loaded only after both clients are set, so the first page already uses the host rule and
		// the title callback.
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed first, so a loading dialog the page left showing (status 1 with no later 0) is
		// not left on a closing window.
		if (mLoading != null) {
			mLoading.dismiss();
		}
		mWebView.destroy();
		super.onDestroy();
	}

	/**
	 * Returns the string at key, or "" when the key is missing or the text is not a JSON object;
	 * any exception, null input included, gives "". For example, opt("{\"url\":\"a\"}", "url") is
	 * "a" and opt("x", "url") is "".
	 */
	private static String opt(String json, String key) {
		try {
			return new JSONObject(json).optString(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * ACTION_VIEW lets the system pick an app for the URL. If no app takes it, the exception is
	 * printed and nothing opens.
	 */
	private void openUri(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	@JavascriptInterface
	public void editPhone(String account_id, String phone) {
		HWUser user = IxvizaSdk.getInstance().getUser();
		// Only the current in-memory user changes, and only when account_id equals its uid written
		// in decimal: uid 42 matches "42" but not "042" or " 42".
		if (user != null && String.valueOf(user.getUid()).equals(account_id)) {
			user.setMobile(phone);
		}
	}

	/** 游客绑定手机号后成为正式用户，悬浮球换成正式用户的 */
	@Override
	@JavascriptInterface
	public void honeRegistere() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no current user nothing happens. Otherwise the user stops being a tourist
				// and the floating view is shown from the UI thread.
				HWUser user = IxvizaSdk.getInstance().getUser();
				if (user != null) {
					user.setIsTourists(false);
					FloatViewService.getInstance(HwWapActivity.this).showView();
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void editName(String account_id, String name) {
		HWUser user = IxvizaSdk.getInstance().getUser();
		if (user != null && String.valueOf(user.getUid()).equals(account_id)) {
			user.setUserName(name);
		}
	}

	@Override
	@JavascriptInterface
	public String exitApp() {
		// The page gets "1" at once, before the user chooses anything. exit then shows its confirm
		// dialog on the game activity, and the listener from getExitListener runs only on confirm.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
				IxvizaSdk.getInstance().exit(IxvizaSdk.getInstance().getExitListener());
			}
		});
		return "1";
	}

	/** 本地保存的全部账号 */
	@Override
	@JavascriptInterface
	public String getUserInfo() {
		// Returned exactly as stored. ChangeAccount parses the same text as a JSON array of
		// objects that each have a "username" field.
		return AccountMain.getInstance(this).getUserCache();
	}

	@Override
	@JavascriptInterface
	public String getLastInfo() {
		// Gson turns a missing last account into the text "null".
		return gson.toJson(AccountMain.getInstance(this).getSPuinfo());
	}

	@Override
	@JavascriptInterface
	public String getLastNumberInfo() {
		return gson.toJson(AccountNumberMain.getInstance(this).getSPuinfo());
	}

	@Override
	@JavascriptInterface
	public String getUserNumberInfo() {
		return AccountNumberMain.getInstance(this).getUserCache();
	}

	@Override
	@JavascriptInterface
	public void localStorageAccount(String json) {
		// isJson turns away null, "{}" and anything that is not a JSON object, so a bad or empty
		// payload never replaces a saved account.
		if (EnvelopedDataUtil.isJson(json)) {
			AccountMain.getInstance(this).save(gson.fromJson(json, FireUser.class));
		}
	}

	@Override
	@JavascriptInterface
	public void localStorageNumberAccount(String json) {
		if (EnvelopedDataUtil.isJson(json)) {
			AccountNumberMain.getInstance(this).save(gson.fromJson(json, FireNumberUser.class));
		}
	}

	@Override
	@JavascriptInterface
	public void loginSuccess(String json) {
		// A payload that parseUser can't turn into a user is dropped, and the page stays open.
		final HWUser user = JsonHolder.parseUser(json);
		if (user == null) {
			return;
		}
		// The password comes from the same payload: "p" from {"uid":1,"password":"p"}, or "" when
		// absent. onLogin saves it with the account.
		final String password = opt(json, "password");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// onLogin runs before finish, so the user, the saved account, the floating view
				// and the game's callback are in place when this page closes.
				IxvizaSdk.getInstance().onLogin(user, password);
				finish();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void loginQQWC(String json) {
		loginSuccess(json);
	}

	/** 选中本地的另一个账号: 设为最近登录 */
	@Override
	@JavascriptInterface
	public void ChangeAccount(String username) {
		try {
			// Each cached entry whose "username" equals the argument is passed to save, in list
			// order. A null or unknown name saves nothing. A parse error is printed, and entries
			// after it are not reached.
			JSONArray users = new JSONArray(AccountMain.getInstance(this).getUserCache());
			for (int i = 0; i < users.length(); i++) {
				if (users.getJSONObject(i).optString("username").equals(username)) {
					AccountMain.getInstance(this).save(gson.fromJson(users.getString(i), FireUser.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@JavascriptInterface
	public void close() {
		// Posted to the UI thread like the other calls that end the page; invoke also closes
		// through here.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void delLocalAccount(String username) {
		AccountMain.getInstance(this).deleteUser(username);
	}

	/** 分享邀请码 */
	@Override
	@JavascriptInterface
	public void Invite(String number) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, number);
		startActivity(Intent.createChooser(intent, null));
	}

	@Override
	@JavascriptInterface
	public void logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The user and the floating view are cleared and the game's outlog callback runs
				// before this page closes.
				IxvizaSdk.getInstance().logout();
				finish();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void toastApi(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(HwWapActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void switchLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new login page starts before this one finishes, and its result goes to
				// HWInitListener.switchLogin rather than to the login listener.
				IxvizaSdk.getInstance().switchLogin();
				finish();
			}
		});
	}

	@Override
	@JavascriptInterface
	public String getItem(String key) {
		return mStore.getString(key, null);
	}

	@Override
	@JavascriptInterface
	public void setItem(String key, String value) {
		// commit writes to disk before it returns, and here that happens on the calling WebView
		// thread.
		mStore.edit().putString(key, value).commit();
	}

	@Override
	@JavascriptInterface
	public void removeItem(String key) {
		mStore.edit().remove(key).commit();
	}

	@Override
	@JavascriptInterface
	public void clear() {
		mStore.edit().clear().commit();
	}

	/** 打开游戏中心 (与 ToolbarActivity.startApp 相同) */
	@Override
	@JavascriptInterface
	public void startApp(String createGroupId) {
		// If that package is not installed there is no launch intent, and the call does nothing.
		Intent intent = getPackageManager().getLaunchIntentForPackage("net.ixviza.gamecenter");
		if (intent != null) {
			intent.putExtra("createGroupId", createGroupId);
			startActivity(intent);
		}
	}

	@Override
	@JavascriptInterface
	public void startTrack(final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The page fills url and loadTime on the shared TrackBean, then
				// IxvizaSdk.startTrack adds the event name, the time and the user id. For
				// {"url":"/a","loadTime":120,"eventName":"open"} the bean gets "/a" and 120, and
				// the event is "open".
				TrackBean bean = TrackBean.getInstance(HwWapActivity.this);
				bean.setUrl(opt(json, "url"));
				try {
					bean.setLoadTime(new JSONObject(json).optLong("loadTime"));
				} catch (Exception e) {
					// Text that is not a JSON object sets 0, and a missing loadTime also gives 0
					// through optLong.
					bean.setLoadTime(0);
				}
				IxvizaSdk.getInstance().startTrack(opt(json, "eventName"));
			}
		});
	}

	/** 已安装返回 1，否则 0 (与 ToolbarActivity.getAppStatus 相同) */
	@Override
	@JavascriptInterface
	public int getAppStatus(String json) {
		// Any failure counts as not installed: bad JSON, a missing package_name and an unknown
		// package all return 0.
		try {
			getPackageManager().getPackageInfo(new JSONObject(json).getString("package_name"),
					PackageManager.GET_ACTIVITIES);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	@JavascriptInterface
	public String sendConfigToH5() {
		// Before initSdk the init param is null, and the page gets "null".
		return gson.toJson(IxvizaSdk.getInstance().getInitParam());
	}

	@Override
	@JavascriptInterface
	public void openUrl(String json) {
		openUri(opt(json, "url"));
	}

	@Override
	@JavascriptInterface
	public void loadingHandler(final int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Status 1 shows the dialog, creating it only once; any other value hides it. A 0
				// before any 1 does nothing, and a second 1 reuses the same dialog.
				if (status == 1) {
					if (mLoading == null) {
						mLoading = new HwLoadingProgressDialog(HwWapActivity.this);
					}
					mLoading.show();
				} else if (mLoading != null) {
					mLoading.dismiss();
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void copyText(String text) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	@Override
	@JavascriptInterface
	public void toCustomerService(String s) {
		// The argument is not used; the page opens in ToolbarActivity through IxvizaSdk.
		IxvizaSdk.getInstance().openToolbar("/kefu.html");
	}

	@Override
	@JavascriptInterface
	public void fullKeyBoard(final String show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Only "1" shows the keyboard; any other text, null included, hides it.
				if ("1".equals(show)) {
					imm.showSoftInput(mWebView, 0);
				} else {
					imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void Screenshot() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ScreenshotUtils.getInstance().GetandSaveCurrentImage(HwWapActivity.this);
			}
		});
	}

	/** 支付页的结果: 记下并关闭页面 */
	@Override
	@JavascriptInterface
	public void invoke(String json) {
		// The payload is only logged, and the page closes whatever the result. Nothing here passes
		// the result on to the game.
		Logs.i("invoke " + json);
		close();
	}

	@Override
	@JavascriptInterface
	public void downloadApk(String json) {
		// Handled like openUrl: the URL goes to an outside app through openUri.
		openUri(opt(json, "url"));
	}

	/** 在新的 SDK 页面中打开 */
	@Override
	@JavascriptInterface
	public void openWebView(String url) {
		// The new instance loads this URL first, so its host, not the current page's host, decides
		// which links stay inside it.
		Intent intent = new Intent(this, HwWapActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	@JavascriptInterface
	public void toAppCommunity(String data) {
		IxvizaSdk.getInstance().openToolbar("/community.html");
	}

	/** 把当前用户交给页面的 setHwUser */
	@Override
	@JavascriptInterface
	public void setHwUser() {
		// The user is turned into JSON and placed in a single-quoted script string, with single
		// quotes escaped. With no current user the page gets 'null'. loadUrl is posted to the UI
		// thread, the thread the WebView belongs to.
		final String user = gson.toJson(IxvizaSdk.getInstance().getUser()).replace("'", "\\'");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:setHwUser('" + user + "')");
			}
		});
	}
}
