/*
 * Holds one Activity reference and offers game-event hooks for role creation, game entry and exit,
 * level-ups, in-game activities, coin flows, payments and items, each taking a SdkStatRoleInfo.
 * Every event method here has an empty body, so calling one does nothing unless a subclass
 * overrides it. init and setActivity are the only methods that change state.
 */
package com.meldelia.sdkstat;

import android.app.Activity;

public class SdkStatListener {
    /**
     * Starts null and stays null until init or setActivity runs, so getActivity returns null
     * before either call.
     */
    private Activity mActivity = null;

    public Activity getActivity()
    {
        return mActivity;
    }

    public void setActivity(Activity mActivity)
    {
        this.mActivity = mActivity;
    }

    /**
     * Only stores the activity; appKey is accepted but never read or kept.
     */
    public void init(Activity activity, String appKey)
    {
        this.mActivity = activity;
    }

    public  void onResume() {

    }

    public void onDestroy() {

    }

    public void createRole(SdkStatRoleInfo roleInfo)
    {

    }

    public void enterGame(SdkStatRoleInfo roleInfo)
    {
    }

    public void exitGame(SdkStatRoleInfo roleInfo)
    {
    }

    public void levelUp(SdkStatRoleInfo roleInfo)
    {

    }

    public void startActivity(SdkStatRoleInfo roleInfo, String activityName)
    {

    }

    public void finishActivity(SdkStatRoleInfo roleInfo, String activityName, String activityResult, String activityScore)
    {

    }

    public void gainCoins(SdkStatRoleInfo roleInfo, String gainType, String gainAmount, String coinBalance)
    {

    }

    public void consumeCoins(SdkStatRoleInfo roleInfo, String consumeType, String consumeAmount, String coinBalance)
    {

    }

    public void payForCoins(SdkStatRoleInfo roleInfo, String payType, String payAmount, String cyEarnTime)
    {

    }

    public void payFailed(SdkStatRoleInfo roleInfo, double price, String order, String onlinePayPlatform, String rechargeMethod)
    {

    }

    public void paySuc(SdkStatRoleInfo roleInfo, double price, String order, String onlinePayPlatform)
    {
    }

    public void paySuccess(Activity activity, SdkStatRoleInfo roleInfo, String productId, String orderid)
    {

    }

    public void gainItems(SdkStatRoleInfo roleInfo, String itemName, String itemNum, String gainMethod)
    {

    }

    public void useItems(SdkStatRoleInfo roleInfo, String itemName, String useType, String productionMethod)
    {

    }
}
