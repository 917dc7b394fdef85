/*
 * Bridge methods that ToolbarActivity implements and exposes to its page's JavaScript under the
 * name ToolbarCloseAPI.
 */
package com.ixviza.sdk.Api;

import android.webkit.JavascriptInterface;

public interface ToolbarCloseAPI {
    @JavascriptInterface
    void close();
    @JavascriptInterface
    void openUrl(String url);
    @JavascriptInterface
    int getAppStatus(String json);
    @JavascriptInterface
    void startApp();
}
