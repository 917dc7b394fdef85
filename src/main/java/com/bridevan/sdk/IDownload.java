/*
 * Download plugin contract, type id 6, with a single download request method.
 */
package com.bridevan.sdk;

public interface IDownload extends IPlugin {
    public static final int PLUGIN_TYPE = 6;
    public void download(String url, boolean resumable, boolean showNotification);
}
