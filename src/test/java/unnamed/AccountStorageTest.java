/*
 * Checks AccountStorage's SQLite-backed records under Robolectric. It adds an account name, stores
 * realm tokens, user data and a user id for it, reads the raw table to see that the name is stored
 * encrypted, and removes the account again. The steps share one test because each depends on the
 * account added first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountStorage storage = AccountStorage.getInstance();

    @Test
    public void storesAnAccountWithItsTicketsAndReadsThemBack() throws Exception {
        // With no accounts, the name list is null, not an empty array.
        assertNull(storage.getAccountNames(context));
        // hasAccount stores the name and returns true when it was new.
        assertTrue(storage.hasAccount(context, "alice@example.com"));
        // a second add of the same name is refused
        assertFalse(storage.hasAccount(context, "alice@example.com"));
        assertArrayEquals(new String[] {"alice@example.com"}, storage.getAccountNames(context));

        // Each ticket and its TTL are kept per name and realm, and read back by column name.
        assertTrue(storage.addAccount(context, "alice@example.com", "realm.example", "st-1", "7200", "100"));
        assertEquals("st-1", storage.getAuthTokenByColumnName(context, "alice@example.com", "realm.example", "authtoken"));
        assertEquals("7200", storage.getAuthTokenByColumnName(context, "alice@example.com", "realm.example", "authtokenTtl"));

        storage.storeAuthToken(context, "TgtData", "tgt-1", "alice@example.com");
        assertEquals("tgt-1", storage.resolveUserData(context, "TgtData", "alice@example.com"));
        // Storing under the same key replaces the old value, and an unknown account gives null.
        storage.storeAuthToken(context, "TgtData", "tgt-2", "alice@example.com");
        assertEquals("tgt-2", storage.resolveUserData(context, "TgtData", "alice@example.com"));
        assertNull(storage.resolveUserData(context, "TgtData", "bob@example.com"));

        storage.saveAccountInfo(context, "alice@example.com", "10001");
        assertEquals("10001", storage.getUserId(context, "alice@example.com"));

        // nothing is kept in plain text on the device
        SQLiteDatabase db = new AccountsDbHelper(context).getReadableDatabase();
        // The row is read from the table directly, bypassing AccountStorage. The name only comes
        // back when decrypted with the package name.
        Cursor accounts = db.query("accounts", new String[] {"name"}, null, null, null, null, null);
        assertTrue(accounts.moveToFirst());
        String stored = accounts.getString(0);
        accounts.close();
        assertFalse(stored.contains("alice"));
        assertEquals("alice@example.com", ResourceUtil.decrypt(stored, context.getPackageName()));
        db.close();

        // Removing the only account brings the name list back to null.
        storage.removeAccount(context, "alice@example.com");
        assertNull(storage.getAccountNames(context));
    }
}
