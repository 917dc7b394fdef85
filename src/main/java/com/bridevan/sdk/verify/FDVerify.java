/*
 * Performs SDK login verification by posting device, channel and app details to the endpoint
 * configured as FD_AUTH_URL, then turns the JSON reply into a UToken. auth builds the form
 * parameters and a signature and sends them in one blocking post; parseAuthResult reads the reply.
 * Both methods return a default UToken, never null, when anything fails.
 */
package com.bridevan.sdk.verify;

import android.text.TextUtils;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.SDKTools;
import com.bridevan.sdk.utils.EncryptUtils;
import com.bridevan.sdk.utils.FDHttpUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FDVerify {

	public static UToken auth(String extension) {
		UToken ret;
		try {
			// The extension is URL-encoded once here, and that encoded text goes into both the
			// posted parameters and the signature string below.
			extension = URLEncoder.encode(extension, "UTF-8");
			Map<String, String> params = new HashMap<String, String>();
			params.put("appID",
					"" + FDSDK.getInstance().getAppID());
			params.put("channelID", FDSDK.getInstance().getCurrChannel() + "");
			params.put("logicChannelID",
					FDSDK.getInstance().getLogicChannel() + "");
			params.put("extension", extension);

			params.put("imei",
					SDKTools.getIMEI(FDSDK.getInstance().getContext()));
			params.put("mac",
					SDKTools.getMacAddress(FDSDK.getInstance().getContext()));
			params.put("sdkVersionCode", FDSDK.getInstance().getSDKVersionCode());
			params.put("versionCode",
					FDSDK.getInstance().getVersionCode() + "");
			params.put("subID", FDSDK.getInstance().getSubId() + "");

			// Only appID, channelID and the encoded extension are signed, with the app key
			// appended directly after them without a separator, for example
			// "appID=5&channelID=2&extension=abc" followed by the key.
			StringBuilder sb = new StringBuilder();
			sb.append("appID=" + FDSDK.getInstance().getAppID())
					.append("&channelID="
							+ FDSDK.getInstance().getCurrChannel())
					.append("&extension=" + extension)
					.append(FDSDK.getInstance().getAppKey());

			String sign = EncryptUtils.md5(sb.toString()).toLowerCase();
			params.put("sign", sign);

			FDSDK.log("FDSDK", "request params is " + params.toString());
			String result = FDHttpUtils.httpPost(
					FDSDK.getInstance().getURL("FD_AUTH_URL"), params);

			FDSDK.log("FDSDK", " The auth result is " + result);
			ret = parseAuthResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			ret = new UToken();
		}

		return ret;
	}

	private static UToken parseAuthResult(String result) {
		// A null or empty reply counts as a failed auth.
		if ((result == null) || (TextUtils.isEmpty(result))) {
			return new UToken();
		}

		try {
			JSONObject jsonObj = new JSONObject(result);

			// A nonzero errorCode means the server rejected the login. getInt throws if the key is
			// absent, which the catch below turns into an empty token.
			int state = jsonObj.getInt("errorCode");
			if (state != 0) {
				FDSDK.log("FDSDK", "auth failed. the state is " + state);
				return new UToken();
			}

			JSONObject jsonData = jsonObj.getJSONObject("data");
			// The same "userID" field is read twice, once as an int and once as a string, and both
			// values are passed to the token.
			return new UToken(jsonData.getInt("userID"),
					jsonData.getString("sdkUserID"),
					jsonData.getString("userID"),
					jsonData.getString("sdkUserName"),
					jsonData.getString("token"),
					jsonData.getString("extension"));
		} catch (JSONException e) {
			FDSDK.log("FDSDK", "抛了个异常");
			e.printStackTrace();
			return new UToken();
		}
	}
}
