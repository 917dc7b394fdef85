package com.bridevan.sdk.subData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bridevan.sdk.UserExtraData;

public class SubmDataTask extends AsyncTask<UserExtraData, Void,SubmitResult> {
	private ProgressDialog loadingActivity = null;
	private UserExtraData userExtraData;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected SubmitResult doInBackground(UserExtraData... args) {
		userExtraData = args[0];
		SubmitResult sResult = FDSubmitData.submitData(userExtraData);
		return sResult;
	}

	@Override
	protected void onPostExecute(SubmitResult  sResult) {
	}

	private void showProgressDialog(Activity context, String title) {
		if (loadingActivity == null) {
			loadingActivity = new ProgressDialog(context);
			loadingActivity.setIndeterminate(true);
			loadingActivity.setCancelable(false);
			loadingActivity.setMessage(title);
			loadingActivity.show();
		}
	}

	private void hideProgressDialog(Activity context) {
		if (loadingActivity != null) {
			try {
				loadingActivity.dismiss();
			} catch (Exception e) {
			}
			loadingActivity = null;
		}
	}
}
