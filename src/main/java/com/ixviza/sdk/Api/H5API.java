/*
 * Declares every method that page JavaScript may call on the native side once an implementing
 * object is passed to addJavascriptInterface. Each method carries @JavascriptInterface, which on
 * API 17 and later is what makes it visible to scripts, so dropping the annotation hides that
 * method from the page. Arguments arrive as strings, often JSON text. A String or int return goes
 * straight back to the calling script as the result of that call.
 */
package com.ixviza.sdk.Api;

import android.webkit.JavascriptInterface;

public interface H5API {
    @JavascriptInterface
    void editPhone(String account_id, String phone);
    @JavascriptInterface
    void honeRegistere();
    @JavascriptInterface
    void editName(String account_id, String name);
    @JavascriptInterface
    String exitApp();
    @JavascriptInterface
    String getUserInfo();
    @JavascriptInterface
    String getLastInfo();
    @JavascriptInterface
    String getLastNumberInfo();
    @JavascriptInterface
    String getUserNumberInfo();
    @JavascriptInterface
    void localStorageAccount(String json);
    @JavascriptInterface
    void localStorageNumberAccount(String json);
    @JavascriptInterface
    void loginSuccess(String json);
    @JavascriptInterface
    void loginQQWC(String json);
    @JavascriptInterface
    void ChangeAccount(String username);
    @JavascriptInterface
    void close();
    @JavascriptInterface
    void delLocalAccount(String username);
    @JavascriptInterface
    void Invite(String number);
    @JavascriptInterface
    void logout();
    @JavascriptInterface
    void toastApi(String msg);
    @JavascriptInterface
    void switchLogin();
    /**
     * The bridge call is synchronous, so the script waits for this returned String before it goes
     * on.
     */
    @JavascriptInterface
    String getItem(String key);
    @JavascriptInterface
    void setItem(String key, String value);
    @JavascriptInterface
    void removeItem(String key);
    @JavascriptInterface
    void clear();
    @JavascriptInterface
    void startApp(String createGroupId);
    @JavascriptInterface
    void startTrack(String json);
    /**
     * Returns a number rather than a string, so the page receives a JavaScript number.
     */
    @JavascriptInterface
    int getAppStatus(String json);
    @JavascriptInterface
    String sendConfigToH5();
    @JavascriptInterface
    void openUrl(String url);
    @JavascriptInterface
    void loadingHandler(int status);
    @JavascriptInterface
    void copyText(String text);
    @JavascriptInterface
    void toCustomerService(String s);
    @JavascriptInterface
    void fullKeyBoard(String show);
    @JavascriptInterface
    void Screenshot(); // 截屏
    /**
     * Only the implementation decides what shape the JSON text must have; the interface imposes
     * none.
     */
    @JavascriptInterface
    void invoke(String json);
    @JavascriptInterface
    void downloadApk(String json);
    @JavascriptInterface
    void openWebView(String url);
    @JavascriptInterface
    void toAppCommunity(String data);
    @JavascriptInterface
    void  setHwUser();
}
