/*
 * Application listener for this channel; all three proxy hooks are empty, so attach, create and
 * configuration changes trigger no extra work here.
 */
package com.bridevan.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 该渠道无需实现接口
 *
 */
public class IxvizaProxyApplication implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
