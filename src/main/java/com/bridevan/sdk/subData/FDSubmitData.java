/*
 * Reports a game role (app and channel ids, role id, name and level, server id, create time) to
 * the FD_SUBMIT_URL endpoint as a signed POST and turns the JSON reply into a SubmitResult.
 * submitData builds, signs and posts the parameters, then hands the reply to parseSubmitResult. An
 * exception on either side yields null, so a non-null result only means errorCode 0 with an
 * object-shaped data field.
 */
package com.bridevan.sdk.subData;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.UserExtraData;
import com.bridevan.sdk.utils.FDHttpUtils;
import com.bridevan.sdk.utils.FDJsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报用户角色信息（必须接入）
 */
public class FDSubmitData {
	public static SubmitResult submitData(UserExtraData userExtraData) {
		SubmitResult result = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", FDSDK.getInstance().getAppID() + "");
			params.put("channelId", FDSDK.getInstance().getCurrChannel() + "");

			params.put("roleId", userExtraData.getRoleID());
			params.put("roleName", userExtraData.getRoleName());

			params.put("roleLevel", userExtraData.getRoleLevel());

			params.put("serverId", userExtraData.getServerID() + "");

			params.put("createTime", String.valueOf(userExtraData.getCreateTime()));
			// Keys are reordered before signing, and sign is put only afterwards, so it is not
			// part of the input it signs.
			params = FDJsonUtils.sortMapByKey(params);
			String sign = FDJsonUtils.reqDataMD5(params);
			params.put("sign", sign);
			String submResult = FDHttpUtils.httpPost(FDSDK.getInstance().getURL("FD_SUBMIT_URL"), params);
			FDSDK.log("FDSDK","request params is "+ params.toString()+ "-- The submit result is " +submResult);			
			result = parseSubmitResult(submResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static SubmitResult parseSubmitResult(String submitResult) {
		SubmitResult result = null;
		try {
			if (submitResult != null) {
				JSONObject jsonObj = new JSONObject(submitResult);
				int state = jsonObj.getInt("errorCode");
				if (state != 0) {
					FDSDK.log("FDSDK","get order failed. the state is " + state);
				} else {
					String data = jsonObj.getString("data");
					if (data.contains("{") && data.contains("}")) {
						// The parsed value is discarded; the call only matters because it throws,
						// leaving the result null, when data is not a JSON object.
						jsonObj.getJSONObject("data");
						result = new SubmitResult();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}
