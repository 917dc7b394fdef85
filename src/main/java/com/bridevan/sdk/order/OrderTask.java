/*
 * Fetches an order number from the server and then starts the payment with it. onPreExecute shows
 * a blocking progress dialog on the UI thread. doInBackground keeps the payment parameters and
 * requests the order from the URL with the extension. onPostExecute closes the dialog and passes
 * both to onGotOrder. On the main thread, onGotOrder either shows a failure toast or copies the
 * order fields into the parameters and hands them to FDPay.pay.
 */
package com.bridevan.sdk.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.plugin.FDPay;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTask extends AsyncTask<PayParams, Void, FDOrder> {

	private String url;
	private PayParams payParams;
	private ProgressDialog progressDialog = null;
	private String orderExt;
	
	public OrderTask(String url,String ext){
		this.url = url;
		this.orderExt = ext;
	}
	
	@Override
	protected void onPreExecute(){
		showProgressDialog(FDSDK.getInstance().getContext(),"正在获取订单号...");
	}
	
	@Override
	protected FDOrder doInBackground(PayParams... params) {
		// Only the first argument is used; it is kept in a field so onPostExecute, which receives
		// only the order, can still reach it.
		payParams = params[0];
		return FDOrderUtils.getOrder(url,payParams,orderExt);
	}
	/*
	 * 换到主线程去做接下来的支付
	 */
	@Override
	protected void onPostExecute(FDOrder result){
		
		hideProgressDialog(FDSDK.getInstance().getContext());
		onGotOrder(payParams,result);
	}

	private void showProgressDialog(Activity activity, String message) {
        // A second call while a dialog is already open does nothing, so at most one dialog exists
        // per task.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot back out of the dialog while the order request is
            // still running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    private void hideProgressDialog(Activity activity) {
        if (progressDialog != null) {
            try {
                // Any exception from dismiss is swallowed so the order result is still handled.
                progressDialog.dismiss();
            } catch (Exception e) {
                
            }
            // Cleared so a later show call builds a fresh dialog.
            progressDialog = null;
        }
    }
    
    /**
     * 获取到订单号之后进行支付
     * @param params
     * @param order
     */
	private void onGotOrder(final PayParams params,final FDOrder order){ 
		 FDSDK.log("UniSDK", "Get Order Success");
		 FDSDK.getInstance().runOnMainThread(new Runnable() {		
			@Override
			public void run() {	
				if (order == null){
					//order为空代表产生订单号失败，提醒用户重新购买
					Toast.makeText(FDSDK.getInstance().getContext(), "获取订单号失败，麻烦重新购买！", Toast.LENGTH_SHORT).show();
				}else{
					if (order != null){
						FDSDK.log("FDSDK", "订单号:" + order.getOrder());
						FDSDK.log("FDSDK", "扩展数据:" + order.getExtension());
						String jsonData = order.getExtension();
						// The order values are written into the same PayParams object the caller
						// passed to execute.
						params.setOrderID(order.getOrder());
						params.setPayWay(order.getPayWay());
						params.setExtension(jsonData);
						// If the extension is not valid JSON or has no notifyUrl, the error is
						// only printed and payment still goes ahead without setting a notify URL.
						try{
							JSONObject paymentInfo = new JSONObject(jsonData);
							params.setPayNotifyUrl(paymentInfo.getString("notifyUrl"));
						}catch(JSONException e){
							e.printStackTrace();
						}
						
					}
					FDPay.getInstance().pay(params);
				}
			}
		});
	}
}
