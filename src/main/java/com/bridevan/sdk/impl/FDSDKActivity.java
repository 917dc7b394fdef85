/*
 * Hosts a full-screen WebView that loads the URL from the "url" extra and exposes this activity to
 * page scripts as "H5API". Pages call back through the @JavascriptInterface methods. invoke
 * forwards JSON to FDSDKDefaultSDK.request, loginSuccess reports an openId to FDSDK, and close
 * ends the screen. mViewClient filters navigation: listed payment and dial schemes go to other
 * apps, the start URL's host stays in the WebView, and other hosts go to an external viewer. When
 * a "price" extra exists, onPageFinished pushes the payment fields into the page and sets viewType
 * to 1. After a successful invoke, that value decides between loading the finish page and closing.
 */
package com.bridevan.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.utils.FDJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FDSDKActivity extends Activity {

	WebView mWebView;
	LinearLayout containerviewLayout;
	/**
	 * Only onPageFinished sets this to 1, so a payment intent counts as a payment view only after
	 * its first page load completes.
	 */
	private int viewType = 0; // 0:普通  1:支付类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
//		去掉状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
//		去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
//		不指定屏幕方向
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content is set. createContainerView also assigns mWebView, which the
		// loadUrl below relies on.
		setContentView( createContainerView() );
		this.viewType = 0;
		// The same extra is read again in shouldOverrideUrlLoading to compare hosts, so it must
		// stay on the intent.
		String url = getIntent().getStringExtra("url");
		mWebView.loadUrl(url);
	}

	// 生成ContainerView
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private View createContainerView(){
		mWebView = new WebView(this);
		// Every public @JavascriptInterface method below becomes callable from any page shown
		// here, which is why foreign hosts are sent out of this WebView.
		mWebView.addJavascriptInterface(this, "H5API");
		mWebView.requestFocusFromTouch();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// mViewClient is a field initializer, so it is already set by the time onCreate reaches
		// this call.
		mWebView.setWebViewClient(mViewClient);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
//		设置支持js语句
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
//		开启数据库
		settings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dir);
		settings.setGeolocationEnabled(true);
//      设置app缓存大小  
        settings.setAppCacheMaxSize(1024*1024*8);  
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();  
        settings.setAppCachePath(appCachePath);  
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true); 
        
		containerviewLayout = new LinearLayout(this);
		containerviewLayout.setBackgroundColor(Color.TRANSPARENT);
		// The WebView fills the container in both directions, so it covers the whole full-screen
		// window.
		containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return containerviewLayout;
	}
	
	WebViewClient mViewClient = new WebViewClient(){

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView never loads the URL by itself, so a null view or
			// empty URL is simply swallowed.
			if( view == null || TextUtils.isEmpty(url) ){
				return true;
			}
			// The payment scheme goes to an external app, and the activity finishes right after
			// handing it off.
			if( url.startsWith("weixin://wap/pay?") ){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				finish();
			
			}else if( url.startsWith("https://mclient.alipay.com/home/exterfaceAssign") ||
					url.startsWith("https://mcashier.95516.com/mobile/zh_CN") ){
				// These two cashier hosts are loaded inside this WebView even though their host
				// differs from the start URL.
				view.loadUrl(url);
			}else if(url.startsWith("tel:")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				
			}else if(url.startsWith("mqqwpa://im/chat")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// 检测本机是否安装手机QQ
				boolean isExist = intent.resolveActivity(getPackageManager()) != null;
				if( isExist ){
					startActivity(intent);
				}
			}else if( TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost()) ){
				view.loadUrl(url);
			}else{
				// 其他站点的页面不在带H5API的WebView中打开，交给浏览器
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// If no app can open the link, it is dropped silently, because true is still
				// returned below.
				if( intent.resolveActivity(getPackageManager()) != null ){
					startActivity(intent);
				}
			}
			return true; // 消耗掉不让程序继续执行
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 获得传入的支付数据，并且传入JS层
			Intent data = getIntent();
			if( data.hasExtra("price") ){
				String subject = data.getStringExtra("subject");
				String account = data.getStringExtra("account");
				String price = data.getStringExtra("price");
				// The price gets a currency sign in front. For example, "6" from pay() becomes
				// "￥6".
				setPayParams(subject, account, "￥"+price);
				FDSDKActivity.this.viewType = 1;
			}
		};
	};

	
	private void setPayParams(String subject, String account, String price){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("price", price); 
			jsonObject.put("subject", subject);
			jsonObject.put("account", account);
			FDSDK.log("FDSDKActivity", "数据："+jsonObject.toString());
//			调用JS端的payWay方法，传递数据（转义单引号，避免破坏JS字符串）
			String jsonString = jsonObject.toString().replace("'", "\\'");
			// The page must define a global payWay function. The call is made only from
			// onPageFinished, after the page has loaded.
			mWebView.loadUrl("javascript:payWay('"+jsonString+"');");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does not walk WebView history; it destroys the WebView and finishes.
		// Returning true consumes the key, so onBackPressed is normally reached by other routes.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			webback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		webback();
	}
	
	private void webback(){
		// The WebView is torn down before finish so it is not left attached to a finishing
		// activity.
		destroyWebView();
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@JavascriptInterface
	public void invoke(String result) {
//		根据js端传递过来的data，判断用户的行为
		FDSDK.log("FDSDKActivity", "JS数据："+result);
		// WebView calls @JavascriptInterface methods on its own background thread, so the UI work
		// in the callback is posted to the main thread.
		FDSDKDefaultSDK.getInstance().request(result, new RequestCallBack() {
			
			@Override
			public void onResult(int code, JSONObject data) {
				// httpPost already forwards only code 0, so other results never reach this point.
				if (code == 0) {
					FDSDK.getInstance().runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
//							如果是支付界面，直接传给JS层数据
							if (FDSDKActivity.this.viewType == 1) {
								// The payment page stays open and loads the "payFinish" address
								// instead of closing.
								FDSDKActivity.this.mWebView.loadUrl(FDSDK.getInstance().getURL("payFinish"));
							}else {
//								否则直接销毁当前的WebView
								FDSDKActivity.this.webback();	
							}
						}
					});
				}
			}
		});
	}
	
	@JavascriptInterface
	public void close() {
		// Called on the WebView's script thread, so webback, which touches views, is posted to the
		// main thread.
		FDSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				FDSDKActivity.this.webback();
			}
		});
	}
	
	@JavascriptInterface
	public void loginSuccess(String result) {
		FDSDK.log("FDSDKActivity", "loginSuccsee数据："+result);
		// Input that is not JSON is ignored. A JSON object without openId throws and is reported
		// as code 5. This path does not store openId in FDSDKDefaultSDK.
		if( FDJsonUtils.isJson(result) ){
			try {
				JSONObject jsonObj = new JSONObject(result);
				String openId = jsonObj.getString("openId");
				String loginMsg = "openId="+openId;
				FDSDK.getInstance().onLoginResult(loginMsg);
			} catch (Exception e) {
				FDSDK.getInstance().onResult(5, "SDK LOGIN FAIL!");
			}
		}
	}
	
	@JavascriptInterface
	public void logout() {
	}

	@JavascriptInterface
	public String exit() {
		return null;
	}

	@JavascriptInterface
	public void jfResult(String msg) {
		FDSDK.log("FDSDKActivity", "支付结果"+msg);
	}

	@JavascriptInterface
	public void errorToast(String msg) {
		FDSDK.log("FDSDKActivity", "错误提示"+msg);
		Toast.makeText(this, "错误提示:"+msg,Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 销毁 WebView
	 */
	public void destroyWebView(){
		// The WebView is removed from its parent before destroy, and both fields must be set for
		// either step to run.
		if( mWebView != null && containerviewLayout != null ){
			containerviewLayout.removeAllViews();
			mWebView.destroy();
		}
	}
}
