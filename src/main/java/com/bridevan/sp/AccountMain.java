/*
 * Lazily creates one process-wide facade over the account store. The Context passed on the first
 * getInstance call is kept, and later contexts are ignored. init must run before the other
 * methods, which otherwise log and return or return null. Once init has run, each call delegates
 * to an AccountHandler.
 */
package com.bridevan.sp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bridevan.sp.inter.IxvizaAccount;

import java.util.Map;

public class AccountMain {

	private IxvizaAccount mAccount;

	private static AccountMain instance;

	private static Context mContext;

	public static AccountMain getInstance(Context context) {
		if (instance == null) {
			instance = new AccountMain();
			mContext = context;
		}
		return instance;
	}

	public void init() {
		// Creates the handler only once, so repeated init calls do not reload from disk.
		if (mAccount == null)
			mAccount = new AccountHandler(mContext);
	}

	public void save(FireUser user) {
		if (mAccount == null) {
			Log.e("FIRE.LOG", "空值警告---" + AccountMain.class.getSimpleName());
			return;
		}
		mAccount.saveHwAccount(user);
	}
	
	public FireUser getSPuinfo(){
		if (mAccount == null) {
			return null;
		}
		return mAccount.getUserForLastLogin();
	}

	public void saveUserCache() {
		if (mAccount == null) {
			Log.e("FIRE.LOG", "saveUserCache空了");
			return;
		}
		mAccount.saveHwCache();
	}

	public void deleteUser(String account) {
		// A null account is rejected here before the handler compares usernames.
		if (mAccount == null || account == null) {
			Log.e("FIRE.LOG", "删除帐号没有值");
			return;
		}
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
