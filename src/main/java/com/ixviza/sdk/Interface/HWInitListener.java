/*
 * Callbacks the game passes to initSdk: init result, switch-account login, logout.
 */
package com.ixviza.sdk.Interface;

import com.ixviza.sdk.Bean.HWLoginBean;

public interface HWInitListener {
	/** 初始化结果 */
	void initListener(int type, String result);

	/** 切换账号后重新登录成功 */
	void switchLogin(int type, HWLoginBean loginBean);

	/** 注销账号 */
	void outlog();
}
