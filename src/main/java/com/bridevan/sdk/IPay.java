package com.bridevan.sdk;

/**
 * 支付接口，定义支付函数，需要实现该接口
 * 
 *
 */
public interface IPay extends IPlugin {
	/**
	 * Plugin type id 2. getOrderExtension may return null, as IxvizaPay does.
	 */
	public static final int PLUGIN_TYPE = 2;

	public void pay(PayParams params);

	public String getOrderExtension();
}
