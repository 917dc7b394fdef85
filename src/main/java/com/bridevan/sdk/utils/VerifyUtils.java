/*
 * Shows a login or payment form in an AlertDialog, posts the entered fields on a background thread
 * and reports the server reply through FDSDK. verify and payVerify each build a Handler that
 * parses the reply and then call showView, which builds the form and starts the request from the
 * positive button. The static dialogs field passes the clicked dialog to the Handler, and the
 * static isLogin flag gates payment.
 */
package com.bridevan.sdk.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.PayResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyUtils {
	public static Boolean isLogin = false;
	/**
	 * Type codes for verify, payVerify and showView; showView treats any value other than
	 * VERIFY_LOGIN as a payment form.
	 */
	public static int VERIFY_LOGIN = 1;
	public static int VERIFY_PAY = 2;
	/**
	 * The positive button sets this before each request starts, so the Handler that later closes
	 * it always finds the dialog clicked last.
	 */
	public static DialogInterface dialogs;

	/**
	 * 登录验证
	 * 
	 * @param address
	 *            登录请求url
	 */
	public static void verify(String address, int type) {
		/**
		 * 创建一个handler接收传递过来的验证结果
		 */
		final Handler handler = new Handler() {
			// The no-argument Handler binds to the Looper of the thread that called verify,
			// normally the main thread, and this runs there for each reply.
			public void dispatchMessage(Message msg) {
				String result = (String) msg.obj;
				try {
					if (result != null) {
						JSONObject jsonObj = new JSONObject(result);
						int errorCode = jsonObj.getInt("errorCode");

						if (errorCode == 0) {
							// mShowing is restored first because an earlier invalid attempt may
							// have set it false, and dismiss skips a dialog whose flag is false.
							setDialog(dialogs, true);
							dialogs.dismiss();
							if (type == VERIFY_LOGIN) {
								// 已经登录
								isLogin = true;
								// uid和username
								String uid = jsonObj.getJSONObject("data").getString("uid");
								String name = null;
								try {
									name = new String(jsonObj.getJSONObject("data").getString("name").getBytes(), "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// Reports code 4 and then passes the raw reply to onLoginResult;
								// the failure paths below report code 5.
								FDSDK.getInstance().onResult(4, "fdsdk login success");
								FDSDK.log("FDSDK", "登录成功：uid=" + uid + ",name=" + name);
								FDSDK.getInstance().onLoginResult(result);

							}
						} else {
							FDSDK.getInstance().onResult(5, "fdsdk login fail");
							Toast.makeText(FDSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						FDSDK.getInstance().onResult(5, "fdsdk login fail");
						Toast.makeText(FDSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					FDSDK.getInstance().onResult(5, "fdsdk login fail");
				}

			}

		};
		/**
		 * 显示
		 */
		showView(type, handler, address);

	}

	/**
	 * 支付验证
	 * 
	 * @param address
	 *            支付请求url
	 */
	public static void payVerify(String address, int type, final PayParams data) {
		/**
		 * 创建一个handler接收传递过来的验证结果
		 */
		final Handler handler = new Handler() {
			public void dispatchMessage(Message msg) {
				String result = (String) msg.obj;
				try {
					if (result != null) {
						JSONObject jsonObj = new JSONObject(result);
						int errorCode = jsonObj.getInt("errorCode");

						if (errorCode == 0) {
							setDialog(dialogs, true);
							dialogs.dismiss();
							// Builds a PayResult only for VERIFY_PAY: productName comes from the
							// reply, while the product id and extension come from the PayParams
							// passed in.
							if (type == VERIFY_PAY) {
								String orderId = jsonObj.getJSONObject("data").getString("orderId");
								String productName = null;
								try {
									productName = new String(jsonObj.getJSONObject("data").getString("productName").getBytes(), "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								FDSDK.getInstance().onResult(10, "fdsdk pay success");

								String payAccount = jsonObj.getJSONObject("data").getString("payAccount");
								String money = jsonObj.getJSONObject("data").getString("money");
								Toast.makeText(FDSDK.getInstance().getContext(),
										"支付成功update：orderId=" + orderId + "  productName=" + productName + "  payAccount=" + payAccount + "  money=" + money,
										Toast.LENGTH_LONG).show();
								
								PayResult pr = new PayResult();
								pr.setProductID(data.getProductId());
								pr.setProductName(productName);
								pr.setExtension(data.getExtension());
								FDSDK.getInstance().onPayResult(pr);
							}
						} else {
							// Both a non-zero errorCode and a null reply report code 11, as a
							// JSONException does.
							FDSDK.getInstance().onResult(11, "fdsdk pay fail");
							Toast.makeText(FDSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						FDSDK.getInstance().onResult(11, "fdsdk pay fail");
						Toast.makeText(FDSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					FDSDK.getInstance().onResult(11, "fdsdk pay fail");
				}

			}

		};
		/**
		 * 显示
		 */
		showView(type, handler, address);

	}

	private static void showView(final int type, final Handler handler, final String address) {
		LinearLayout layout = new LinearLayout(FDSDK.getInstance().getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText etName = new EditText(FDSDK.getInstance().getContext());
		etName.setHint(type == VERIFY_LOGIN ? "请输入用户名" : "请输入商品名称");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are raw pixels, 40 on the left, top and right and 10 at the bottom, and
		// every field shares them.
		layoutParams.setMargins(40, 40, 40, 10);
		layout.addView(etName, layoutParams);
		final EditText etPsw = new EditText(FDSDK.getInstance().getContext());
		// etMoney is always created, but it is added to the layout and read only for payment
		// forms.
		final EditText etMoney = new EditText(FDSDK.getInstance().getContext());
		layout.addView(etPsw, layoutParams);
		if (type == VERIFY_LOGIN) {
			etPsw.setHint("请输入密码");
		} else {
			etPsw.setHint("请输入支付账户");
			etMoney.setHint("请输入支付金额");
			layout.addView(etMoney, layoutParams);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(FDSDK.getInstance().getContext());
		builder.setView(layout).setTitle(type == VERIFY_LOGIN ? "用户登录" : "支付")
				.setPositiveButton(type == VERIFY_LOGIN ? "确定" : "支付", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						VerifyUtils.dialogs = dialog;

						// The first two fields must both be non-empty. Otherwise mShowing is set
						// false, so the dialog stays open with the entered text.
						if (!TextUtils.isEmpty(etName.getText().toString()) && !TextUtils.isEmpty(etPsw.getText().toString())) {
							final Map<String, String> map = new HashMap<String, String>();
							if (type == VERIFY_LOGIN) {
								map.put("name", etName.getText().toString());
								map.put("password", etPsw.getText().toString());
							} else {
								map.put("productName", etName.getText().toString());
								map.put("payAccount", etPsw.getText().toString());
							}

							if (type == VERIFY_PAY) {
								if (TextUtils.isEmpty(etMoney.getText().toString())) {
									Toast.makeText(FDSDK.getInstance().getContext(), "金额不能为空", Toast.LENGTH_LONG).show();
									// An empty amount gets the same keep-open handling, and
									// nothing is sent.
									setDialog(dialog, false);
									return;
								}
								map.put("money", etMoney.getText().toString());
							}
							// Payment is refused until a login succeeds in this process, because
							// only the login Handler sets the static isLogin.
							if (type == VERIFY_PAY && !isLogin) {
								Toast.makeText(FDSDK.getInstance().getContext(), "请先登录", Toast.LENGTH_LONG).show();
								setDialog(dialog, false);
							} else {
								// 启动线程通过请求返回值
								new Thread(new Runnable() {
									public void run() {

										// httpPost blocks, so it runs on a new thread. The reply
										// goes to the Handler's thread through sendMessage, and
										// the Handler treats a null reply as failure.
										String reString = FDHttpUtils.httpPost(address, map);
										System.out.println("返回值：" + reString);
										Message message = new Message();
										message.obj = reString;
										handler.sendMessage(message);
									}
								}).start();

							}
						} else {
							setDialog(dialog, false);
							Toast.makeText(FDSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "用户名或密码不能为空" : "商品名称或支付账户不能为空",
									Toast.LENGTH_LONG).show();
						}

					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel restores mShowing so that the dialog closes normally.
						setDialog(dialog, true);
					}
				}).create().show();
	}

	/**
	 * 通过反射修改对话框的mShowing，控制点击按钮后对话框是否关闭
	 * 
	 * @param dialog
	 * @param isShow
	 */
	public static void setDialog(DialogInterface dialog, Boolean isShow) {
		try {
			// The field is looked up on the direct superclass of the dialog's runtime class. If
			// that class does not declare mShowing, the exception is printed and the dialog keeps
			// its current behaviour.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isShow);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
