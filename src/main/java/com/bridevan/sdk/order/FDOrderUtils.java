package com.bridevan.sdk.order;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.utils.FDHttpUtils;
import com.bridevan.sdk.utils.FDJsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 到 FD 服务器下单
 */
public class FDOrderUtils {

	/**
	 * @return 订单；请求失败、errorCode 不为 0 或返回数据不对时为 null
	 */
	public static FDOrder getOrder(String url, PayParams data, String extension) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appID", FDSDK.getInstance().getAppID() + "");
			params.put("channelID", FDSDK.getInstance().getCurrChannel() + "");
			params.put("userID", FDSDK.getInstance().getUToken().getUserID() + "");
			params.put("productID", data.getProductId());
			params.put("productName", data.getProductName());
			params.put("productDesc", data.getProductDesc());
			params.put("price", data.getPrice() + "");
			params.put("buyNum", data.getBuyNum() + "");
			params.put("roleID", data.getRoleId());
			params.put("roleName", data.getRoleName());
			params.put("serverID", data.getServerId());
			params.put("extension", extension == null ? "" : extension);
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					e.setValue("");
				}
			}
			params = FDJsonUtils.sortMapByKey(params);
			params.put("sign", FDJsonUtils.reqDataMD5(params));
			String result = FDHttpUtils.httpPost(url, params);
			FDSDK.log("FDSDK", "The order result is " + result);
			if (result == null) {
				return null;
			}
			JSONObject json = new JSONObject(result);
			if (json.getInt("errorCode") != 0) {
				return null;
			}
			JSONObject order = json.getJSONObject("data");
			return new FDOrder(order.getString("orderID"), order.optString("extension"), order.optInt("payWay"));
		} catch (Exception e) {
			FDSDK.log("FDSDK", "get order failed: " + e);
			return null;
		}
	}
}
