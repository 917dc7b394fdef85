package com.bridevan.sdk;

/**
 * 支付结果，交给 IFDSDKListener.onPayResult
 */
public class PayResult {
	private String productID;
	private String productName;
	private String extension;

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
