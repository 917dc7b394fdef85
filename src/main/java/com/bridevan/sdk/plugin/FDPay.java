/*
 * Routes payments through the pay plugin, held in a lazily created singleton, with
 * SimpleDefaultPay as the fallback after init. orderAndPay either parks the payment until identity
 * is verified or, on the main thread, starts an OrderTask. That task uses the order URL and the
 * plugin's order extension, URL-encoded. When the order arrives, OrderTask calls pay, which
 * forwards the filled parameters to the plugin on the main thread.
 */
package com.bridevan.sdk.plugin;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IPay;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.PluginFactory;
import com.bridevan.sdk.impl.SimpleDefaultPay;
import com.bridevan.sdk.order.OrderTask;

import java.net.URLEncoder;

public class FDPay {
	private static FDPay instance = null;
	private IPay payPlugin;
	/**
	 * Holds only the latest deferred payment; each deferred call overwrites it.
	 */
	public PayParams params = null;
	private FDPay(){
		
	}
	
	public static FDPay getInstance(){
		if(instance == null){
			instance = new FDPay();
		}
		return instance;
	}
	public void init(){
		payPlugin = (IPay)(PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE));
		if(payPlugin == null){
			payPlugin = new SimpleDefaultPay();
		}
	}
	public boolean isSupport(String methodName){
		return payPlugin == null ? false : payPlugin.isSupportMethod(methodName);
	}
	public void orderAndPay(final PayParams data){
		// Auth before paying and not identified yet: the payment waits in params for FDIDActivity.
		if (FDSDK.getInstance().identifyInfo != null && FDSDK.getInstance().identifyInfo.getIsAuth()
				&& !FDIdentify.getInstance().isIdentify()) {
			params = data;
			FDIdentify.getInstance().identify();
			return;
		}
		FDSDK.getInstance().runOnMainThread(new Runnable() {		
			@Override
			public void run() {
				String orderUrl = FDSDK.getInstance().getURL("FD_ORDER_URL");
				FDSDK.log("FDSDK", "the order url is " + orderUrl);
				String orderExt = getOrderExtension();
				// A null extension is passed to OrderTask unencoded; if encoding fails, the raw
				// text is kept.
				if (orderExt != null){
					try{
						orderExt = URLEncoder.encode(orderExt, "UTF-8");
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				OrderTask orderTask = new OrderTask(orderUrl,orderExt);
				// The task is started from the main thread, where Android's AsyncTask expects
				// execute to be called.
				orderTask.execute(data);
			}
		});	
	}
	
	public void pay(final PayParams data){
		if(payPlugin != null){
			FDSDK.getInstance().runOnMainThread(new Runnable() {		
				@Override
				public void run() {
					payPlugin.pay(data);				
				}
			});
		}
	}
	
	public String getOrderExtension(){
		// Null before init has set a plugin.
		return payPlugin == null ? null : payPlugin.getOrderExtension();
	}
}
