/*
 * Identity plugin contract, type id 7: start identification and query the identified and adult
 * status.
 */
package com.bridevan.sdk;

public interface IIdentify extends IPlugin {

    public static final int PLUGIN_TYPE = 7;
    // 实名认证
    void identify();
    // 判断是否实名
    boolean isIdentify();
    // 判断是否成年
    boolean isAudlt();

}
