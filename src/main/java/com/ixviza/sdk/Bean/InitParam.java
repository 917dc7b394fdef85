package com.ixviza.sdk.Bean;

import android.util.Log;

/**
 * Carries the start-up settings an SDK caller supplies through plain getters and setters: ids, an
 * app key, a start URL, login options, screen orientation, QQ and WeChat credentials, an ad id and
 * an IP address. Only the ad-id accessors do more than copy a value, because each also logs it
 * under the tag HWSDK. Any field that is never set stays at its Java default of null, false or 0.
 * As a result, orientation starts out meaning portrait.
 */
public final class InitParam {
    private String gameId;
    private String appKey;
    private String cpId;
    private String channelId;
    /**
     * Both display switches default to false, so the invite code and other login options stay off
     * unless a setter turns them on.
     */
    private boolean showInviteCode = false;
    private String url;
    private boolean showOtherLogin = false;
    /** 屏幕方向  0 :竖   1 :横 **/
    private int orientation = 0;
    /** QQ 登录 id 和 key **/
    private String qqAppID;
    private String qqAppKey;
    /** 微信 支付 id 和 key**/
    private String wxAppID;
    private String wxAppKey;

    private String adCId;

    private String ipAddress;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isShowInviteCode() {
        return showInviteCode;
    }

    public void setShowInviteCode(boolean showInviteCode) {
        this.showInviteCode = showInviteCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowOtherLogin() {
        return showOtherLogin;
    }

    public void setShowOtherLogin(boolean showOtherLogin) {
        this.showOtherLogin = showOtherLogin;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getQqAppID() {
        return qqAppID;
    }

    public void setQqAppID(String qqAppID) {
        this.qqAppID = qqAppID;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public void setQqAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public String getWxAppKey() {
        return wxAppKey;
    }

    public void setWxAppKey(String wxAppKey) {
        this.wxAppKey = wxAppKey;
    }

    public String getAdCId() {
        // Logs on every read, so each call appends a line; a null id is logged as "nullget".
        Log.d("HWSDK", adCId+"get");
        return adCId;
    }

    public void setAdCId(String adCId) {
        // The log runs before the assignment, using the incoming value; a null argument is logged
        // as "nullset".
        Log.d("HWSDK", adCId+"set");
        this.adCId = adCId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Lists all fields in declaration order; unset strings appear as the word null.
     */
    @Override
    public String toString() {
        return "InitParam [gameId=" + gameId + ", appKey=" + appKey + ", cpId=" + cpId + ", channelId=" + channelId
                + ", showInviteCode=" + showInviteCode + ", url=" + url + ", showOtherLogin=" + showOtherLogin
                + ", orientation=" + orientation + ", qqAppID=" + qqAppID + ", qqAppKey=" + qqAppKey + ", wxAppID="
                + wxAppID + ", wxAppKey=" + wxAppKey + ", adCId=" + adCId + ", ipAddress=" + ipAddress + "]";
    }
}
