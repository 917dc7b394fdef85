/*
 * Keeps the user's identification state for FDSDK. The constructor turns server-style ints into
 * booleans, where nonzero means true, and stores the JSONArray and date string as given.
 * createTime carries the identified flag: FDIDActivity sets it from the auth result and
 * SimpleIdentify.isIdentify reads it.
 */
package com.bridevan.sdk.identify;

import org.json.JSONArray;

public class IdentifyInfo {

    /**
     * Identified flag, despite the name.
     */
    private boolean createTime;
    private boolean isSwitch;
    private boolean isAuth;
    private boolean isAdult;
    /**
     * When true, closing the identification page drops the held payment.
     */
    private boolean forceAuth;
    private JSONArray jsonArray;
    private String dateString;

    public IdentifyInfo(int createTime, int isSwitch, int isAuth, int isAdult, int forceAuth, JSONArray jsonArray, String dateString) {
        this.createTime = createTime != 0;
        this.isSwitch = isSwitch != 0;
        this.isAuth = isAuth != 0;
        this.isAdult = isAdult != 0;
        this.forceAuth = forceAuth != 0;
        this.jsonArray = jsonArray;
        this.dateString = dateString;
    }

    public boolean getCreateTime() {
        return createTime;
    }

    public void setCreateTime(boolean createTime) {
        this.createTime = createTime;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    /**
     * Writes the same field as setIsSwitch; isSwitch and getIsSwitch both read it.
     */
    public void isSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public boolean getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(boolean isAdult) {
        this.isAdult = isAdult;
    }

    public boolean getForceAuth() {
        return forceAuth;
    }

    public void setForceAuth(boolean forceAuth) {
        this.forceAuth = forceAuth;
    }

    public boolean getIsSwitch() {

        return isSwitch;
    }

    public void setIsSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
