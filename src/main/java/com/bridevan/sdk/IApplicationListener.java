/*
 * Hooks that an application proxy calls when the base context is attached, when the application is
 * created, and when the configuration changes.
 */
package com.bridevan.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyAttachBaseContext(Context baseContext);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
