/*
 * Plain holder of six string-valued switches, each a public field read and written directly
 * without accessors; toString prints all six for logging.
 */
package com.ixviza.sdk.Bean;

public final class AppConfigBeans {

    public String confirm;//确定支付是否与通知弹窗
    public String customer;// 客服系统内嵌H5
    public String community;// 是否有社区
    public String close;// 按钮是否关闭
    public String quickGame;// 快速游戏
    public String loginRealName;// 是否显示实名认证

    @Override
    public String toString() {
        return "PayParam [confirm=" + confirm + ", customer=" + customer + ", community=" + community + ", close="
                + close + ", quickGame=" + quickGame + ", loginRealName=" + loginRealName + "]";
    }
}
