/*
 * Checks that the two account stores, one for named users and one for phone-number users, keep
 * their accounts in files under the external storage directory and read them back as if in a new
 * process. The test saves, re-saves and deletes through each store and then inspects the files on
 * the card. It then drops both singletons with fresh() and checks that the lists and the last
 * account survived. Calls made before init() must store nothing and throw nothing.
 */
package com.bridevan.sp;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import com.bridevan.sp.config.BridevanConfig;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
	/**
	 * Fills every field the store writes, so the id 7 can still be checked after the reload.
	 */
	private static FireUser user(String name, String pw) {
		FireUser u = new FireUser();
		u.setUsername(name); u.setPassword(pw); u.setType("normal"); u.setSessionId("s"); u.setId(7);
		return u;
	}

	private static FireNumberUser number(String name, String pw) {
		FireNumberUser u = new FireNumberUser();
		u.setUsername(name); u.setPassword(pw);
		return u;
	}

	/** As a new process: the singletons dropped. */
	private static void fresh() throws Exception {
		// Nulling each static instance field makes the next getInstance build a new object, whose
		// init() must then read from storage rather than from memory.
		for (Class<?> c : new Class<?>[] {AccountMain.class, AccountNumberMain.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	private static String names(String cache) throws Exception {
		JSONArray a = new JSONArray(cache);
		StringBuilder sb = new StringBuilder();
		// Joins usernames in list order, e.g. [{"username":"a"},{"username":"old"}] gives "a old".
		for (int i = 0; i < a.length(); i++) sb.append(a.getJSONObject(i).getString("username")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void accountsKeptInExternalFile() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		fresh();
		AccountMain main = AccountMain.getInstance(ctx);
		// before init: nothing stored, nothing thrown
		main.save(user("early", "0"));
		main.deleteUser("early");
		assertNull(main.getSPuinfo());
		assertNull(main.getUserCache());

		// An entry left in the app's internal prefs before init. The assertions below expect init
		// to add it to the list after the later saves, and expect that prefs file to end up empty.
		ctx.getSharedPreferences("userCache", Context.MODE_PRIVATE).edit()
				.putString("user0", "{\"username\":\"old\",\"password\":\"p0\"}").commit();
		main.init();
		main.getUserMap("foreign"); // another file read leaves the saves in the store
		main.save(user("a", "1"));
		main.save(user("b", "2"));
		// Re-saving "a" with a new password updates it instead of adding a duplicate, so the list
		// keeps three names and the last account carries "3".
		main.save(user("a", "3"));
		assertEquals("3", main.getSPuinfo().getPassword());
		assertEquals("a b old", names(main.getUserCache()));
		main.deleteUser("b");
		assertTrue(ctx.getSharedPreferences("userCache", Context.MODE_PRIVATE).getAll().isEmpty());

		AccountNumberMain num = AccountNumberMain.getInstance(ctx);
		num.init();
		num.getUserMap("foreign");
		num.save(number("138", "x"));
		num.save(number("139", "y"));
		num.save(number("138", "z"));
		num.deleteUser("139");

		File dir = new File(Environment.getExternalStorageDirectory() + BridevanConfig.SAVE_PATH);
		assertTrue(new String(Files.readAllBytes(new File(dir, "loginInfo-market.xml").toPath()), "UTF-8")
				.contains("accountInfor"));
		assertTrue(new File(dir, "numberloginInfo-market.xml").exists());
		ctx.getSharedPreferences("appOwn", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
		assertFalse("only the account files sit on the card", new File(dir, "appOwn.xml").exists());
		assertFalse(new File(dir, "foreign.xml").exists());

		// After the reload "b" stays deleted and "a" still has id 7, so deletions and every field
		// reached the file.
		fresh();
		main = AccountMain.getInstance(ctx);
		main.init();
		assertEquals("a old", names(main.getUserCache()));
		assertEquals(7, main.getSPuinfo().getId());
		num = AccountNumberMain.getInstance(ctx);
		num.init();
		assertEquals("138", names(num.getUserCache()));
		assertEquals("z", num.getSPuinfo().getPassword());
	}
}
