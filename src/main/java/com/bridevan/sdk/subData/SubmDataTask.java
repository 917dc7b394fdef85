/*
 * Background task that submits the first UserExtraData passed to execute through
 * FDSubmitData.submitData; the pre and post hooks are empty, so the result is not acted on.
 */
package com.bridevan.sdk.subData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bridevan.sdk.UserExtraData;

public class SubmDataTask extends AsyncTask<UserExtraData, Void,SubmitResult> {
	private ProgressDialog progressDialog = null;
	private UserExtraData userExtraData;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected SubmitResult doInBackground(UserExtraData... args) {
		// execute must receive at least one argument; any extra ones are ignored.
		userExtraData = args[0];
		return FDSubmitData.submitData(userExtraData);
	}

	@Override
	protected void onPostExecute(SubmitResult  result) {
	}

	/**
	 * Builds a dialog only when none is held, so repeat calls show just one; hideProgressDialog
	 * nulls the field, letting the next call build a fresh one.
	 */
	private void showProgressDialog(Activity context, String title) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(title);
			progressDialog.show();
		}
	}

	private void hideProgressDialog(Activity context) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}
}
