package com.bridevan.sdk.order;

/**
 * FD 下单结果：订单号、扩展数据（含 notifyUrl 的 JSON 串）和支付方式
 */
public class FDOrder {
	private String order;
	private String extension;
	private int payWay;

	public FDOrder(String order, String extension, int payWay) {
		this.order = order;
		this.extension = extension;
		this.payWay = payWay;
	}

	public String getOrder() {
		return order;
	}

	public String getExtension() {
		return extension;
	}

	public int getPayWay() {
		return payWay;
	}
}
