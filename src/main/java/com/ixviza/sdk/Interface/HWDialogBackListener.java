package com.ixviza.sdk.Interface;

/**
 * IxvizaSdk.exit acts only on true and ignores a cancel.
 */
public interface HWDialogBackListener {
	/** true: 确定, false: 取消 */
	void back(boolean ok);
}
