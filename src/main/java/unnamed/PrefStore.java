/*
 * Stores strings in the "pay_default" preferences file, encrypted with the app's package name
 * passed as the key. Construction clears that file when its ENCRYPT flag is missing, and on every
 * construction it also wipes the "userdata" and "userid" files. All writes commit synchronously
 * through one editor created at construction.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	public PrefStore(Context ctx) {
		initPrefs(ctx);
	}

	private void initPrefs(Context ctx) {
		prefs = ctx.getSharedPreferences("pay_default", 0);
		prefsEditor = prefs.edit();

		boolean isEncrypted = prefs.getBoolean("ENCRYPT", false);
		// The clear is committed before the flag is written, so the flag survives. Anything stored
		// without the flag is dropped once.
		if (!isEncrypted) {
			prefsEditor.clear();
			prefsEditor.commit();
			prefsEditor.putBoolean("ENCRYPT", true);
			prefsEditor.commit();
		}

		// Runs on every construction, not only the first.
		try {
			SharedPreferences userdata = ctx.getSharedPreferences("userdata", 0);
			SharedPreferences.Editor editor = userdata.edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			SharedPreferences useridData = ctx.getSharedPreferences("userid", 0);
			SharedPreferences.Editor editor = useridData.edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failures are only printed; the previous stored value stays.
	 */
	public void saveEncrypted(Context ctx, String key, String plainValue) {
		try {
			String encrypted = ResourceUtil.encrypt(plainValue, ctx.getPackageName());
			prefsEditor.putString(key, encrypted);
			prefsEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String loadDecrypted(Context ctx, String key, String fallback) {
		// When the key is absent, the fallback itself goes through decrypt. The fallback is
		// returned when the value is empty, when decryption throws or when it yields an empty
		// string.
		String encrypted = prefs.getString(key, fallback);
		try {
			if (!TextUtils.isEmpty(encrypted)) {
				String decrypted = ResourceUtil.decrypt(encrypted, ctx.getPackageName());
				return TextUtils.isEmpty(decrypted) ? fallback : decrypted;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fallback;
	}

	public void removeValue(String key) {
		prefsEditor.remove(key);
		prefsEditor.commit();
	}
}
