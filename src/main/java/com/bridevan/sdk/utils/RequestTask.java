/*
 * Runs one HTTP POST off the main thread. onPreExecute shows a non-cancelable progress dialog on
 * the SDK context, doInBackground posts the given RequestParams through FDHttpUtils, and
 * onPostExecute hides the dialog, logs the reply and passes it to the ReqResult callback.
 */
package com.bridevan.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bridevan.sdk.FDSDK;

/**
 * 
 * 描述：网络请求Task
 * 
 */
public class RequestTask extends AsyncTask<RequestParams, Void, String> {
	
	private ProgressDialog progressDialog = null;
	private ReqResult reqResult = null;

	public RequestTask(ReqResult reqResult){
		this.reqResult = reqResult;
	}
	
	@Override
	protected void onPreExecute() {
		showProgressDialog(FDSDK.getInstance().getContext(), "正在请求服务器...");
	}
	
	@Override
	protected String doInBackground(RequestParams... params) {
		// Only the first argument is used, so execute must get at least one RequestParams.
		RequestParams request = params[0];
		return FDHttpUtils.httpPost(request.reqAddress, request.params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		hideProgressDialog(FDSDK.getInstance().getContext());
		FDSDK.log("FDSDK", "请求结果:"+result);
		reqResult.requestResult(result);
	}

    /**
     * 显示进度条
     * @param activity
     * @param title
     */
    private void showProgressDialog (Activity activity, String title){
    	
    	// The null check keeps this task to one dialog, and hideProgressDialog clears the field so
    	// the dialog is dismissed once.
    	if(progressDialog == null){
    		progressDialog = new ProgressDialog(activity);
    		progressDialog.setIndeterminate(true);
    		progressDialog.setCancelable(false);
    		progressDialog.setMessage(title);
    		progressDialog.show();
    	}
    }
    
    /**
     * 隐藏进度条
     * @param activity
     */
    private void hideProgressDialog(Activity activity){
    	
    	if(progressDialog != null){
    		try{
    			progressDialog.dismiss();
    		}
    		catch(Exception e){
    			
    		}
    		progressDialog = null;
    	}
    }
	
}
