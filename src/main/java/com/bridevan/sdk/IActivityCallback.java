/*
 * Activity lifecycle, result, back-press and new-intent events that a plugin registers through
 * FDSDK.setActivityCallback to receive.
 */
package com.bridevan.sdk;

import android.content.Intent;

public interface IActivityCallback {
    void onCreate();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onNewIntent(Intent intent);
    void onRestart();

}
