/*
 * Callback for the login page's result; IxvizaSdk.onLogin passes type 1.
 */
package com.ixviza.sdk.Interface;

import com.ixviza.sdk.Bean.HWLoginBean;

public interface HWLoginListener {
	/** type 1: 登录成功 */
	void loginListener(int type, HWLoginBean loginBean);
}
