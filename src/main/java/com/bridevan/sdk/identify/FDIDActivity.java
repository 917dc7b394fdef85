/*
 * Full-screen WebView activity that shows a real-name identification page from the "url" extra;
 * the page calls back through the JSInterface methods, exposed under the name "FDIDActivity".
 * analyzeFromH5 takes the ID number and name from the page's JSON, and fromH5ToServer signs and
 * posts them. parseAuthResult writes the outcome into FDSDK's IdentifyInfo, then resumes any
 * payment held in FDPay.params through goToPay. The "fcm2" extra picks the mode: with 2, the page
 * receives the "json" extra through onlineTime() after loading, and closeWindow leaves payment
 * state alone.
 */
package com.bridevan.sdk.identify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.plugin.FDPay;
import com.bridevan.sdk.utils.FDJsonUtils;
import com.bridevan.sdk.utils.ReqResult;
import com.bridevan.sdk.utils.RequestParams;
import com.bridevan.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FDIDActivity extends Activity implements JSInterface{
	private WebView mWebView;
	private LinearLayout containerviewLayout;
	/**
	 * Set by analyzeFromH5 from the page's JSON.
	 */
	private String IDNumber;
	private String name;
	/**
	 * -1 when the launching intent has no "fcm2" extra.
	 */
	private int fcm2;
	private int isAdult;
	private int identifyResult;
	private String msg;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView below, which it must precede.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView(createContainerView());
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("url");
		fcm2 = intent.getIntExtra("fcm2", -1);
		FDSDK.log("FDTimeCalculation", "fcm2" + fcm2);
		mWebView.loadUrl(url);
	}

	@SuppressLint({
			"JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private View createContainerView() {
		mWebView = new WebView(this);
		// Page script sees this object as window.FDIDActivity; only @JavascriptInterface methods
		// are callable.
		mWebView.addJavascriptInterface(this, "FDIDActivity");
		mWebView.requestFocusFromTouch();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(mViewClient);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings websetting = mWebView.getSettings();
		websetting.setDefaultTextEncodingName("utf-8");
		websetting.setJavaScriptEnabled(true);
		websetting.setDomStorageEnabled(true);
		websetting.setUseWideViewPort(true);
		websetting.setLoadWithOverviewMode(true);

		// webview处理js带有的点击事件
		websetting.setSupportZoom(true);
		websetting.setBuiltInZoomControls(true);

		websetting.setDatabaseEnabled(true);
		// WebView storage goes to the app's private "database" directory; the app cache is capped
		// at 1024*1024*8 = 8,388,608 bytes.
		String dataBasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		websetting.setDatabasePath(dataBasePath);
		websetting.setGeolocationEnabled(true);
		websetting.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = this.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		websetting.setAppCachePath(appCachePath);
		websetting.setAllowFileAccess(true);
		websetting.setAppCacheEnabled(true);

		containerviewLayout = new LinearLayout(this);
		containerviewLayout.setBackgroundColor(Color.TRANSPARENT);
		containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		return containerviewLayout;
	}

	/**
	 * Every branch returns true, so WebView never loads a URL on its own: ordinary URLs are
	 * reloaded into the same view, and app schemes go to external activities.
	 */
	WebViewClient mViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (view == null || TextUtils.isEmpty(url)) {
				return true;
			}

			// WeChat pay links go to the system, and this activity closes.
			if (url.startsWith("weixin://wap/pay?")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				FDIDActivity.this.startActivity(intent);
				FDIDActivity.this.finish();
			} else if (url
					.startsWith("https://mclient.alipay.com/home/exterfaceAssign")
					|| url.startsWith("https://mcashier.95516.com/mobile/zh_CN")) {
				view.loadUrl(url);
			} else if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				FDIDActivity.this.startActivity(intent);
				// 显式返回值，返回值为true的时候，WebView将不会处理该url，为false的时候，WebView会处理url
				return true;
			} else if (url.startsWith("mqqwpa://im/chat")) {
				// The QQ chat link opens only if some app resolves the intent; otherwise it is
				// silently dropped.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// 跳转到qq,判断是否成功解析此intent
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
				return true;
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageFinished(WebView view, String url) {
			FDSDK.log("FDSDK", "load finish");
			Intent intent = FDIDActivity.this.getIntent();
			if (fcm2 == 2) {
				String onlineTimeJson = intent.getStringExtra("json");
				if (onlineTimeJson != null) {
					mWebView.loadUrl("javascript:onlineTime(" + onlineTimeJson + ")");
					FDSDK.log("FDTimeCalculation", "JSONlalallala" +onlineTimeJson + fcm2);
				}
			}
		};
	};
	
	/**
	 * Expects {"IDNumber": ..., "name": ...}; a missing key throws JSONException, which is
	 * printed, and nothing is sent.
	 */
	@Override
	@JavascriptInterface
	public void analyzeFromH5(String args){
		try {
			JSONObject jsonObject = new JSONObject(args);
			FDSDK.log("FDSDK", "jsonObject is " + jsonObject);
			IDNumber = (String) jsonObject.get("IDNumber");// 解析身份证号
			name = (String) jsonObject.get("name");// 解析名字
			fromH5ToServer();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	@JavascriptInterface
	public void closeWindow(){
		finish();
		if (fcm2 != 2) {
			boolean forceAuth = FDSDK.getInstance().identifyInfo.getForceAuth();
			if (forceAuth) {
				// 强制认证
				FDPay.getInstance().params = null;
			} else {
				// Closed without forced auth: the payment goes on and is not sent back to the check.
				FDSDK.getInstance().identifyInfo.setIsAuth(false);
				goToPay();
			}
		}
	}
	
	@Override
	@JavascriptInterface
	public void closeFCMWindow(){
		finish();
	}
	
	/***
	 * 将H5的信息发送给服务器
	 */
	private void fromH5ToServer() {
		FDSDK.log("FDIDActivity", "IDNumber:" + IDNumber + ", Name:" + name);
		if(IDNumber != null && name != null) {
			Map<String,String> params = new HashMap<String, String>();
			params.put("channelID", "" +FDSDK.getInstance().getCurrChannel());
			params.put("userID", "" +FDSDK.getInstance().getUToken().getUserID());
			params.put("appID", "" +FDSDK.getInstance().getAppID());
			params.put("IDNumber", IDNumber);
			params.put("name", name);
			
			// 验签
			params = FDJsonUtils.sortMapByKey(params);
			String sign = FDJsonUtils.reqDataMD5(params);
			params.put("sign",sign);
			
			final RequestParams reqData = new RequestParams(params, FDSDK.getInstance().getURL("FD_NAMEAUTH_URL"));
			
			RequestTask requestTask = new RequestTask(new ReqResult() {
				@Override
				public void requestResult(final String result) {
					FDSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							parseAuthResult(result);
						}
					});
				}
			});
			requestTask.execute(reqData);
		}
	}
	
	/**
	 * With errorCode 0, a nonzero identifyResult means success; isAdult is read only then. A parse
	 * error shows a failure toast and skips goToPay.
	 */
	private void parseAuthResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int errorCode = jsonObject.getInt("errorCode");
			
			if(errorCode == 0) {
				JSONObject data = jsonObject.getJSONObject("data");
				identifyResult = data.getInt("identifyResult");
				msg = data.getString("msg");
				String ResultString = "";
				boolean isIdentify;
				if (identifyResult != 0) {
					ResultString = "实名认证成功";
				} else {
					ResultString = "实名认证失败，请再次认证";
					}
						
				if (identifyResult != 0) {
					isIdentify = true;
				} else {
					isIdentify = false;
				}
				
				// setCreateTime carries the identified flag that SimpleIdentify.isIdentify reads
				// back.
				FDSDK.getInstance().identifyInfo.setCreateTime(isIdentify);
				if(isIdentify){
					isAdult = data.getInt("isAdult");
					boolean isAudlt = false;
					if (isAdult != 0) {
						isAudlt = true;
					}
					FDSDK.getInstance().identifyInfo.setIsAdult(isAudlt);
				}
			
				final String toast = ResultString;
				// Finishing and the toast are posted to this activity's UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						finish();
						Toast.makeText(FDSDK.getInstance().getContext(), toast, Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Reached for any errorCode, including nonzero ones, as long as parsing did not throw.
			goToPay();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(FDSDK.getInstance().getContext(), "实名认证失败，请再次认证", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void goToPay() {
		FDSDK.log("FDTimeCalculation", "goToPay");
		if (FDPay.getInstance().params != null) {
			PayParams myParams = FDPay.getInstance().params;
			// params is cleared before orderAndPay, so the held payment is resumed at most once
			// here.
			FDPay.getInstance().params = null;
			FDPay.getInstance().orderAndPay(myParams);
		}
	}
}
