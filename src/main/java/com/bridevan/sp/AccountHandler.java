/*
 * Keeps a most-recent-first list of saved login accounts in memory and persists it to the
 * FILE_LOGIN preferences file. The stored value is one "accountInfor" string holding a JSON object
 * whose "Accounts" entry is the account array serialized as text, plus a "count". Construction
 * loads that list, then moves any accounts left in the private "userCache" preferences into it.
 * Every save or delete rewrites the whole file from the in-memory list.
 */
package com.bridevan.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bridevan.sp.config.BridevanConfig;
import com.bridevan.sp.helper.SharedPreferenceHelper;
import com.bridevan.sp.inter.IxvizaAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHandler implements IxvizaAccount {

	private Context mcontext;
	private SharedPreferences mSharedPreferences;

	/**
	 * The steps must run in this order. saveHwAccount, called during migration, persists the
	 * entire list, so loading the stored accounts first keeps them from being overwritten.
	 */
	public AccountHandler(Context context) {
		mcontext = context;
		fUsersList = new ArrayList<FireUser>();
		mSharedPreferences = SharedPreferenceHelper.getFromsdcard(mcontext,
				BridevanConfig.FILE_LOGIN);
		readFireUsers();
		readSdkUserData();
	}

	/**
	 * Loads nothing and leaves the list and preferences unset.
	 */
	public AccountHandler() {
	}

	@Override
	public void saveHwAccount(FireUser user) {
		// Usernames are unique in the list. An existing entry with the same username is replaced,
		// and the saved user goes to index 0. For example, saving b into [a, b] gives [b, a].
		if (user != null) {
			FireUser sUser = null;
			for (FireUser fireUser : fUsersList) {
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
			Log.e("FIRE.LOG", "空值--" + AccountHandler.class.getSimpleName() );
		}
	}

	@Override
	public List<FireUser> getAllUser() {
		return null;
	}

	@Override
	public FireUser getUserForLastLogin() {

		Log.d("FIRE.LOG", "getUserForLastLogin");
		// Index 0 is the most recently saved account. Returns null when no accounts are stored.
		return fUsersList.size()==0?null:fUsersList.get(0);
	}

	@Override
	public void deleteUser(String account) {
		Log.d("FIRE.LOG", "deleteUser");
		FireUser sUser = null;

		for (FireUser fireUser : fUsersList) {
			if (fireUser.getUsername().equals(account)) {
				sUser = fireUser;
				break;
			}
		}

		if (sUser != null) {
			fUsersList.remove(sUser);
		}

		// The file is rewritten even when no username matched.
		saveFireUsers();

	}

	@Override
	public String getCache() {
		Log.d("FIRE.LOG", "getCache");
		return listToJSString();
	}

	@Override
	public Map<String, ?> getUserMap(String forName) {
		// Opens whichever preferences file is named and returns all of its raw entries, not the
		// parsed account list.
		SharedPreferences forPreferences = SharedPreferenceHelper.getFromsdcard(mcontext,
				forName);
		return forPreferences.getAll();
	}

	@Override
	public void saveHwCache() {

	}

	private ArrayList<FireUser> fUsersList;
	/**
	 * Holds the last account migrated by readSdkUserData. Once it is non-null, at least one legacy
	 * entry was parsed.
	 */
	FireUser user;

	private void readFireUsers() {
		// When nothing is stored yet, the list keeps whatever it already held. Otherwise it is
		// cleared and rebuilt.
		String accountInfor = mSharedPreferences.getString("accountInfor", null);
		if (accountInfor != null) {
			if (fUsersList == null)
				fUsersList = new ArrayList<FireUser>();
			if (fUsersList.size() != 0)
				fUsersList.clear();

			try {
				JSONObject Infor = new JSONObject(accountInfor);
				String accounts = Infor.getString("Accounts");
				int count = Infor.getInt("count");
				// "Accounts" holds array text rather than a JSON array, so it is parsed a second
				// time.
				JSONArray users = new JSONArray(accounts);

				for (int i = 0; i < users.length(); i++) {
					String user = users.getString(i);
					try {
						JSONObject userData = new JSONObject(user);
						try {
							FireUser fireUser = new FireUser();
							// Only username is required. An entry without one is skipped silently,
							// while the other fields fall back to null, or 0 for id.
							fireUser.setUsername(userData.getString("username"));
							fireUser.setPassword(userData.optString("password", null));
							fireUser.setType(userData.optString("type", null));
							fireUser.setSessionId(userData
									.optString("sessionId", null));
							fireUser.setId(userData.optInt("id"));
							fUsersList.add(fireUser);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void readSdkUserData() {
		SharedPreferences userCache = mcontext.getSharedPreferences(
				"userCache", Context.MODE_PRIVATE);
		// Checks the legacy keys "user0" through "user10", 11 slots in all. Each parsed entry is
		// saved through saveHwAccount, so the highest index ends up first in the list.
		for (int i = 0; i <= 10; i++) {
			String userJson = userCache.getString("user" + i, null);
			if (userJson != null) {
				try {
					JSONObject json = new JSONObject(userJson);
					String account = json.getString("username");
					String password = json.getString("password");
					user = new FireUser();
					user.setUsername(account);
					user.setPassword(password);
					user.setType("normal");
					user.setSessionId("");
					user.setId(0);
					saveHwAccount(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// The legacy cache is cleared only if at least one entry parsed, so a file with only
		// malformed entries is kept.
		if (user != null) {
			SharedPreferences.Editor editor = userCache.edit();
			editor.clear();
			editor.commit();
		}
	}

	private void saveFireUsers() {
		// Clears the file before writing, and commit writes synchronously, so "accountInfor" is
		// the only key left.
		mSharedPreferences.edit().clear().commit();
		String accountsJson = listToJSString();

		JSONObject accountInfo = new JSONObject();

		try {
			accountInfo.put("Accounts", accountsJson);
			accountInfo.put("count", fUsersList.size());
		} catch (Exception e) {
		}

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("accountInfor", accountInfo.toString());
		editor.commit();
	}

	private String listToJSString() {
		StringBuilder sBuilder = new StringBuilder();

		for (int index = 0; index < fUsersList.size(); index++) {
			FireUser fireUser = fUsersList.get(index);

			JSONObject obj = new JSONObject();
			try {
				obj.put("username", fireUser.getUsername());
				obj.put("password", fireUser.getPassword());
				obj.put("type", fireUser.getType());
				obj.put("sessionId", fireUser.getSessionId());
				obj.put("id", fireUser.getId());
			} catch (Exception e) {
			}
			// Puts commas between elements only, so an empty list gives "[]".
			if (index < fUsersList.size() - 1) {
				sBuilder.append(obj.toString() + ",");
			} else {
				sBuilder.append(obj.toString());
			}
		}

		return "[" + sBuilder.toString() + "]";
	}
}
