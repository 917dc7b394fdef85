/*
 * Lazily creates one process-wide facade over the number-login account store. It keeps the Context
 * from the first getInstance call only. init must be called before use, or each method logs and
 * returns, or returns null. After init, each call forwards to an AccountNumberHandler, which loads
 * the stored accounts when it is built.
 */
package com.bridevan.sp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bridevan.sp.inter.IxvizaNumberAccount;

import java.util.Map;

public class AccountNumberMain {

	private IxvizaNumberAccount mAccount;

	private static AccountNumberMain instance;

	private static Context mContext;

	public static AccountNumberMain getInstance(Context context) {
		if (instance == null) {
			instance = new AccountNumberMain();
			mContext = context;
		}
		return instance;
	}

	public void init() {
		// The handler is built once, so calling init again does not reread the file.
		if (mAccount == null)
			mAccount = new AccountNumberHandler(mContext);
	}

	public void save(FireNumberUser user) {
		if (mAccount == null) {
			Log.e("FIRE.LOG", "空值警告---" + AccountNumberMain.class.getSimpleName());
			return;
		}

		mAccount.saveHwAccount(user);
	}

	public FireNumberUser getSPuinfo() {
		if (mAccount == null) {
			return null;
		}
		Log.e("FIRE.LOG", "空值警告---getSPuinfo");
		return mAccount.getUserForLastLogin();
	}

	public void saveUserCache() {
		if (mAccount == null) {
			Log.e("FIRE.LOG", "saveUserCache空了");
			return;
		}
		Log.e("FIRE.LOG", "saveUserCache空了");
		mAccount.saveHwCache();
	}

	public void deleteUser(String account) {
		// Both a missing handler and a null account end the call without deleting anything.
		if (mAccount == null || account == null) {
			Log.e("FIRE.LOG", "删除帐号没有值");
			return;
		}
		Log.e("FIRE.LOG", "删除帐号没有值");
		mAccount.deleteUser(account);
	}

	public String getUserCache() {
		if (mAccount == null) {
			return null;
		} else {
			Log.e("FIRE.LOG", "getUserCache");
			return mAccount.getCache();
		}
	}

	@Deprecated
	public Map<String, ?> getUserMap(@NonNull String fileName) {
		if (mAccount == null) {
			return null;
		}
		return mAccount.getUserMap(fileName);
	}

}
