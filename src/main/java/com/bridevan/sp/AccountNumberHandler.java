/*
 * Keeps a most-recent-first list of number-login accounts and persists it to the FILE_LOGIN_NUMBER
 * preferences file. The format is the same as the other account store: an "accountInfor" JSON
 * object whose "Accounts" entry is the account array as text, plus a "count". Only username and
 * password are written. Entries are read back with Gson into FireNumberUser. The constructor loads
 * the list, and each save or delete rewrites the whole file.
 */
package com.bridevan.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bridevan.sp.config.BridevanConfig;
import com.bridevan.sp.helper.SharedPreferenceHelper;
import com.bridevan.sp.inter.IxvizaNumberAccount;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountNumberHandler implements IxvizaNumberAccount {

	private Context mcontext;
	private SharedPreferences mSharedPreferences;

	public AccountNumberHandler(Context context) {
		mcontext = context;
		fUsersList = new ArrayList<FireNumberUser>();
		mSharedPreferences = SharedPreferenceHelper.getFromsdcard(mcontext,
				BridevanConfig.FILE_LOGIN_NUMBER);
		readFireUsers();
	}

	@Override
	public void saveHwAccount(FireNumberUser user) {
		// An existing entry with the same username is replaced, and the new one goes to index 0,
		// so the list stays unique by username and ordered most recent first.
		if (user != null) {
			FireNumberUser sUser = null;
			for (FireNumberUser fireUser : fUsersList) {
				if (fireUser.getUsername().equals(user.getUsername())) {
					sUser = fireUser;
					break;
				}
			}

			if (sUser != null) {
				fUsersList.remove(sUser);
			}

			fUsersList.add(0, user);

			saveFireUsers();
		}else{
			Log.e("FIRE.LOG", "空值--" + AccountNumberHandler.class.getSimpleName() );
		}
	}

	@Override
	public List<FireNumberUser> getAllUser() {
		return null;
	}

	@Override
	public FireNumberUser getUserForLastLogin() {
		Log.d("FIRE.LOG", "getUserForLastLogin");
		// Returns null when the list is empty.
		return fUsersList.size()==0?null:fUsersList.get(0);
	}

	@Override
	public void deleteUser(String account) {
		Log.d("FIRE.LOG", "deleteUser");
		FireNumberUser sUser = null;

		for (FireNumberUser fireUser : fUsersList) {
			if (fireUser.getUsername().equals(account)) {
				sUser = fireUser;
				break;
			}
		}

		if (sUser != null) {
			fUsersList.remove(sUser);
		}

		// Persists even when nothing was removed.
		saveFireUsers();

	}

	@Override
	public String getCache() {
		Log.d("FIRE.LOG", "getCache");
		return listToJSString();
	}

	@Override
	public void saveHwCache() {

	}

	@Override
	public Map<String, ?> getUserMap(String forName) {
		SharedPreferences forPreferences = SharedPreferenceHelper.getFromsdcard(mcontext,
				forName);
		return forPreferences.getAll();
	}

	private ArrayList<FireNumberUser> fUsersList;

	private void readFireUsers() {
		String accountInfor = mSharedPreferences.getString("accountInfor", null);
		if (accountInfor != null) {
			if (fUsersList == null)
				fUsersList = new ArrayList<FireNumberUser>();
			if (fUsersList.size() != 0)
				fUsersList.clear();

			try {
				JSONObject Infor = new JSONObject(accountInfor);
				String accounts = Infor.getString("Accounts");
				int count = Infor.getInt("count");
				// "Accounts" is stored as text, so it is parsed again as an array.
				JSONArray users = new JSONArray(accounts);
				Gson gson = new Gson();
				Log.d("FIRE.LOG", "获取到：" + users.length());
				for (int i = 0; i < users.length(); i++) {
					String user = users.getString(i);
					// Each element is mapped by Gson. If one element throws, the outer catch stops
					// the loop and keeps only the accounts read before it.
					fUsersList.add(gson.fromJson(user, FireNumberUser.class));
				}
			} catch (Exception e) {
			}
		}
	}

	private void saveFireUsers() {
		// The file is cleared and then rewritten in full through synchronous commits.
		mSharedPreferences.edit().clear().commit();
		String accountsJson = listToJSString();

		JSONObject accountInfo = new JSONObject();

		try {
			accountInfo.put("Accounts", accountsJson);
			accountInfo.put("count", fUsersList.size());
		} catch (Exception e) {
		}
		Log.d("FIRE.LOG", "所有信息：" + fUsersList.size());
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("accountInfor", accountInfo.toString());
		editor.commit();
	}

	private String listToJSString() {
		StringBuilder sBuilder = new StringBuilder();

		for (int index = 0; index < fUsersList.size(); index++) {
			FireNumberUser fireUser = fUsersList.get(index);

			JSONObject obj = new JSONObject();
			try {
				// Only username and password are serialized, so any other FireNumberUser fields
				// are not persisted.
				obj.put("username", fireUser.getUsername());
				obj.put("password", fireUser.getPassword());
			} catch (Exception e) {
			}
			// Commas go between elements only, so an empty list gives "[]".
			if (index < fUsersList.size() - 1) {
				sBuilder.append(obj.toString() + ",");
			} else {
				sBuilder.append(obj.toString());
			}
		}

		return "[" + sBuilder.toString() + "]";
	}
}
