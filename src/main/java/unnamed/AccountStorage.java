/*
 * Stores and reads account records, per-account user data, auth tokens and a login history, using
 * a local SQLite database opened through AccountsDbHelper and the platform AccountManager. A
 * single shared instance from getInstance holds no state of its own. Each method that touches
 * SQLite opens a fresh helper and database, does its work, and closes both in a finally block, so
 * calls need no set order. Account names and tokens go through ResourceUtil.encrypt with the
 * package name before they reach SQL, and values read back go through ResourceUtil.decrypt.
 * Several methods simply hand off to DbDataStorage, and AccountManager user data is used only for
 * one fixed package tag, with keys of the form tag#key.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Locale;

public class AccountStorage {
    /**
     * Created on the first getInstance call and never replaced; the class keeps no other state.
     */
    private static AccountStorage instance;

    private AccountStorage() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each build a separate
     * instance.
     */
    public static synchronized AccountStorage getInstance() {
        if (instance == null) {
            instance = new AccountStorage();
        }
        return instance;
    }

    /**
     * Passes the key and value unchanged to DbDataStorage.saveAdId; no encryption happens at this
     * level.
     */
    public void saveAccountInfo(Context context, String key, String value) {
        DbDataStorage.saveAdId(context, key, value);
    }

    /**
     * Passes the key and value unchanged to DbDataStorage.saveLocation.
     */
    public void saveAccountExtra(Context context, String key, String value) {
        DbDataStorage.saveLocation(context, key, value);
    }

    public void removeAccount(Context context, String userName) {
        Logger.log("DBDataStorage", "removeAccount");
        SQLiteDatabase sqLiteDatabase = null;
        SQLiteOpenHelper sqLiteOpenHelper = null;
        try {
            // Rows are matched on the encrypted form of the name, so the same encryption must be
            // applied here as when the row was written.
            userName = ResourceUtil.encrypt(userName, context.getPackageName());
            sqLiteOpenHelper = new AccountsDbHelper(context);
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
            // The delete runs inside a transaction, and it is committed only if
            // setTransactionSuccessful is reached; an exception from delete leaves it to be rolled
            // back by endTransaction.
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.delete("accounts", "name=?", new String[]{userName});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction, database close and helper close each sit in their own try, so a
            // failure in one still lets the later ones run.
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sqLiteOpenHelper != null) {
                try {
                    sqLiteOpenHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Delegates to DbDataStorage.removeAuthTokenByAccount with the name as given.
     */
    public void removeAccountExtra(Context context, String userName) {
        DbDataStorage.removeAuthTokenByAccount(context, userName);
    }

    public void saveAccountData(Context context, String key, String value) {
        DbDataStorage.saveMetaValue(context, key, value);
    }

    /**
     * Returns the decrypted stored id, or null when no row matches or any step throws, since the
     * exception is swallowed.
     */
    public String getUserId(Context context, String userName) {
        String iRet = null;
        Cursor c = null;
        SQLiteDatabase sqLiteDatabase = null;
        SQLiteOpenHelper sqLiteOpenHelper = null;
        try {
            userName = ResourceUtil.encrypt(userName, context.getPackageName());
            sqLiteOpenHelper = new AccountsDbHelper(context);
            sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
            // The meta key is built from the encrypted name: if "amy" encrypts to E, the lookup
            // key is "Userid#E". Only the first matching row is read.
            c = sqLiteDatabase.query("meta",
                    new String[]{"value"}, "key = ?",
                    new String[]{"Userid#" + userName}, null, null, null);
            if (c != null && c.moveToNext()) {
                iRet = c.getString(0);
                iRet = ResourceUtil.decrypt(iRet, context.getPackageName());
            }
        } catch (Exception e) {
        } finally {
            // Runs in finally, so it logs either the decrypted value or null, whether or not the
            // lookup succeeded.
            Logger.log("DBDataStorage", "HHHH getUserId value = " + iRet);
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                }
            }
            if (sqLiteOpenHelper != null) {
                try {
                    sqLiteOpenHelper.close();
                } catch (Exception e) {
                }
            }
        }
        return iRet;
    }

    /**
     * Returns null for any package other than the one fixed tag, which also covers the no-data
     * case. Exceptions from the account manager are swallowed, so they also yield null.
     */
    public String getUserData2(Context context, String packageName, String keyName, Account account) {
        String ret = null;
        try {
            if ("LenovoUser".equals(packageName)) {
                String key = packageName + "#" + keyName;
                try {
                    // With no account given, one is resolved by passing the configured account
                    // type to AccountUserResolver.getAccountByName.
                    if (account == null) {
                        String type = AccountTypeUtil.getAccountType(context);
                        account = AccountUserResolver.getAccountByName(context, type);
                    }
                    // The full key is tag#keyName, for example the tag followed by "#Userid".
                    ret = AccountManager.get(context).getUserData(account, key);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void storeAuthToken(Context context, String key, String value, String accountName) {
        DbDataStorage.setUserData(context, key, value, accountName);
    }

    /**
     * Returns whatever DbDataStorage.addAccount reports for this name.
     */
    public boolean hasAccount(Context context, String userName) {
        return DbDataStorage.addAccount(context, userName);
    }

    /**
     * Forwards all five values, in the same order, to DbDataStorage.setAuthToken and returns its
     * result.
     */
    public boolean addAccount(Context context, String accountName, String tokenType,
                              String token, String ttl, String tokenTime) {
        return DbDataStorage.setAuthToken(context, accountName, tokenType,
                token, ttl, tokenTime);

    }

    /**
     * Returns false for any other package. For the fixed tag it returns true even if
     * AccountManager.setUserData throws, because that exception is caught just inside.
     */
    public boolean setUserData2(Context context, String packageName, String keyName, String value, Account account) {
        try {
            if ("LenovoUser".equals(packageName)) {
                String key = packageName + "#" + keyName;
                try {
                    AccountManager.get(context).setUserData(account, key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A "Userid" value is also written to the local store through
                // DbDataStorage.saveAdId, under the bare key name without the tag prefix.
                if ("Userid".equals(keyName)) {
                    DbDataStorage.saveAdId(context, keyName, value);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps one history row per login name and bumps its time, trimming old entries while it
     * scans. It does nothing for a null context or an empty name.
     */
    public void recordHistory(Context context, String userName) {
        SQLiteOpenHelper sqLiteOpenHelper = null;
        SQLiteDatabase database = null;
        try {
            if (context == null || TextUtils.isEmpty(userName)) {
                return;
            }
            // Names are lowercased with the default locale before encryption, so "Amy" and "amy"
            // map to the same history row.
            userName = userName.toLowerCase(Locale.getDefault());
            userName = ResourceUtil.encrypt(userName, context.getPackageName());
            sqLiteOpenHelper = new AccountsDbHelper(context);
            database = sqLiteOpenHelper.getWritableDatabase();
            // Ascending time order puts the oldest entries first, which the trimming below depends
            // on.
            Cursor cursor = database.query("history", null, null, null, null, null, "time asc");
            boolean isExist = false;
            int count = 0;
            if (cursor != null) {
                try {
                    count = cursor.getCount();
                    while (cursor.moveToNext()) {
                        // Column index 1 is read as the stored name, which relies on the table's
                        // column order because all columns are selected.
                        String name = cursor.getString(1);
                        if (userName.equals(name)) {
                            isExist = true;
                            break;
                        } else {
                            // Oldest entries come first; drop them while more than ten remain
                            if (count > 10) {
                                // Example: with 12 rows and the name absent, the first two rows
                                // are deleted (count goes 12, 11, 10), and the insert then brings
                                // the table to 11. Deleting by name removes every row with that
                                // name but lowers count by only one. A match stops the scan early,
                                // so rows after it are not trimmed.
                                database.delete("history", "name=?", new String[]{name});
                                count--;
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }

            }
            // If the name was found, its row's time is updated in place; otherwise a new row is
            // inserted with the current time in milliseconds.
            ContentValues values = new ContentValues();
            values.put("name", userName);
            values.put("time", System.currentTimeMillis());
            if (isExist == true) {
                database.update("history", values, "name=?", new String[]{userName});
            } else {
                database.insert("history", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
            if (sqLiteOpenHelper != null) {
                try {
                    sqLiteOpenHelper.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns false when there is no current value, so clearing an absent key reports no change,
     * and when the account manager refuses the change. The value is removed by setting it to null.
     */
    public boolean clearUserData(Context context, String packageName, String keyName, Account account) {
        try {
            // getUserData2 returns null for any package but the fixed tag, so such packages
            // already return false here.
            String oldValue = getUserData2(context, packageName, keyName, account);
            if (oldValue == null) {
                return false;
            }
            if ("LenovoUser".equals(packageName)) {
                String key = packageName + "#" + keyName;
                try {
                    // The account argument is used exactly as passed, with no resolution step if
                    // it is null.
                    AccountManager.get(context).setUserData(account, key, null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * In the fixed host package, or when the user app is enabled, names come from AccountManager
     * accounts of the configured type. Otherwise they come from DbDataStorage.getAccounts.
     */
    public String[] getAccountNames(Context context) {
        String[] accounts = null;
        if ("com.lenovo.lsf.user".equals(context.getPackageName()) || AccountTypeUtil.isUserAppEnabled(context)) {
            AccountManager accountManager = AccountManager.get(context);
            String accountType = AccountTypeUtil.getAccountType(context);
            Account[] mAccounts = accountManager.getAccountsByType(accountType);
            // No accounts gives null rather than an empty array, so callers must check for null.
            if (mAccounts != null && mAccounts.length > 0) {
                accounts = new String[mAccounts.length];
                int i = 0;
                for (Account account : mAccounts) {
                    accounts[i++] = account.name;
                }
            }
        } else {
            accounts = DbDataStorage.getAccounts(context);
        }
        return accounts;
    }

    /**
     * Inside the fixed host package, AccountManager data is tried first. A null or empty value
     * there falls back to DbDataStorage.getUserData, which is also the only source in any other
     * package.
     */
    public String resolveUserData(Context context, String key, String accountName) {
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            String value = getUserData2(context, "LenovoUser", key, AccountUserResolver.getAccountByName(context, accountName));
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return DbDataStorage.getUserData(context, key, accountName);
    }

    /**
     * Returns the decrypted value of the caller-chosen column for the first token row matching the
     * type and account, or null on no match or error.
     */
    public String getAuthTokenByColumnName(Context context, String userName, String type, String columnName) {
        String authToken = null;
        Cursor c = null;
        SQLiteDatabase sqLiteDatabase = null;
        SQLiteOpenHelper sqLiteOpenHelper = null;
        try {
            Logger.log("DBDataStorage", "getAuthTokenByColumName");
            userName = ResourceUtil.encrypt(userName, context.getPackageName());
            sqLiteOpenHelper = new AccountsDbHelper(context);
            sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
            // The subquery finds the account by its encrypted name and the configured account
            // type, so the same name under another type does not match.
            c = sqLiteDatabase.query("authtokens", new String[]{columnName}, "type = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)", new String[]{type, userName, AccountTypeUtil.getAccountType(context)}, null, null, null);

            if (c != null && c.moveToNext()) {
                authToken = c.getString(0);
                authToken = ResourceUtil.decrypt(authToken, context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                }
            }
            if (sqLiteOpenHelper != null) {
                try {
                    sqLiteOpenHelper.close();
                } catch (Exception e) {
                }
            }
        }
        return authToken;
    }

    /**
     * Same lookup as getAuthTokenByColumnName, but the SSO table stores the encrypted account name
     * directly, with no join to accounts and no account-type check.
     */
    public String getSsoAuthTokenByColumnName(Context context, String userName, String type, String columnName) {
        String authToken = null;
        Cursor c = null;
        SQLiteDatabase sqLiteDatabase = null;
        SQLiteOpenHelper sqLiteOpenHelper = null;
        try {
            Logger.log("DBDataStorage", "getSsoAuthTokenByColumName");
            userName = ResourceUtil.encrypt(userName, context.getPackageName());
            sqLiteOpenHelper = new AccountsDbHelper(context);
            sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
            c = sqLiteDatabase.query("authtokens_sso", new String[]{columnName}, "type = ? and accounts_name = ?", new String[]{type, userName}, null, null, null);
            if (c != null && c.moveToNext()) {
                authToken = c.getString(0);
                authToken = ResourceUtil.decrypt(authToken, context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                }
            }
            if (sqLiteOpenHelper != null) {
                try {
                    sqLiteOpenHelper.close();
                } catch (Exception e) {

                }
            }
        }
        return authToken;
    }

    /**
     * The sso flag picks the table: authtokens_sso when true, authtokens otherwise.
     */
    public void deleteAuthToken2(Context context, String authToken, boolean sso) {
        Logger.log("DBDataStorage", "deleteAuthToken()");
        SQLiteDatabase sqLiteDatabase = null;
        SQLiteOpenHelper sqLiteOpenHelper = null;
        try {
            authToken = ResourceUtil.encrypt(authToken, context.getPackageName());
            sqLiteOpenHelper = new AccountsDbHelper(context);
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            String selection = null;
            // If encryption yields null, no WHERE clause is set, and SQLiteDatabase.delete with a
            // null clause removes every row in the chosen table.
            if (authToken != null) {
                selection = "authtoken= ?";
            }
            String aTables = null;
            if (sso) {
                aTables = "authtokens_sso";
            } else {
                aTables = "authtokens";
            }

            sqLiteDatabase.delete(aTables, selection, authToken != null ? new String[]{authToken} : null);

            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sqLiteOpenHelper != null) {
                try {
                    sqLiteOpenHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
