/*
 * User plugin that hands each IUser call it supports to the IxvizaSDK singleton, passing the
 * activity given at construction where one is needed.
 */
package com.bridevan.sdk;

import android.app.Activity;

import com.bridevan.sdk.utils.Arrays;

/**
 * User plugin. Constructing it initializes IxvizaSDK with the global SDK params.
 */
public class IxvizaUser extends FDUserAdapter {
    private Activity context;
    /**
     * Only these four names make isSupportMethod return true; the other IUser methods report as
     * unsupported.
     */
    private String[] supportedMethods = {"login", "logout", "exit", "submitExtraData"};

    public IxvizaUser(Activity ctx) {
        this.context = ctx;
        IxvizaSDK.getInstance().initSDK(context, FDSDK.getInstance()
                .getSDKParams());
    }

    @Override

    public void login() {
        IxvizaSDK.getInstance().login(context);
    }

    @Override
    public void logout() {
        IxvizaSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(final UserExtraData extraData) {
        // Posted to the main thread, so the network check and any status callback run there
        // instead of on the caller's thread.
        FDSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                IxvizaSDK.getInstance().submitExtraData(context, extraData);
            }
        });
    }

    @Override
    public void exit() {
        IxvizaSDK.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Answers by looking the name up in supportedMethods.
        return Arrays.contain(supportedMethods, methodName);
    }

}
