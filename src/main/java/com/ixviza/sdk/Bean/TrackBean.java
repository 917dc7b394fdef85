package com.ixviza.sdk.Bean;

import android.content.Context;

/**
 * Collects one tracking record in a single shared instance: ids, device details, an event name,
 * load and click times, and a URL. getInstance creates that instance the first time it is called.
 * On every call it also replaces the static mContext with the context it was given, so mContext
 * holds whatever the most recent caller passed. The fields are public and are also exposed through
 * getters and setters that just copy values.
 */
public class TrackBean {

    /**
     * Static and overwritten by each getInstance call, so it is shared by all callers rather than
     * tied to one instance.
     */
    public static Context mContext;
    private static TrackBean Instance;
    public String gameId;
    public int userId;
    public String imei;
    public String mac;
    /**
     * 设备名称
     */
    public String device;
    public String channelId;
    public String cpId;
    public String eventName;
    /**
     * Both times are longs defaulting to 0 until set; the unit is whatever the caller supplies.
     */
    public long loadTime;
    public long clickTime;
    public String url;

    /**
     * The constructor is public, so callers can still build separate instances outside the shared
     * one.
     */
    public TrackBean() {
    }

    public static TrackBean getInstance(Context mContext) {
        if (Instance == null) {
            Instance = new TrackBean();
        }
        TrackBean.mContext = mContext;
        return Instance;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return this.imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return this.mac;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setCpId(String cpId) {

        this.cpId = cpId;
    }

    public String getCpId() {
        return this.cpId;
    }

    public void setEventName(String eventName) {

        this.eventName = eventName;
    }

    public String getEventName() {
        return this.eventName;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getLoadTime() {
        return this.loadTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public long getClickTime() {
        return this.clickTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        // Never returns null: an unset url comes back as the four-letter string "null".
        return url == null ? "null" : url;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
