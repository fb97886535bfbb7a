/*
 * Persists account records, auth tokens, per-account extras and key/value metadata in a local
 * SQLite database reached through AccountsDbHelper. Each non-private method opens its own helper
 * and database, and the writing ones do all their work inside one transaction. Each non-private
 * method closes the database and helper in a finally block, so no connection is shared between
 * calls. Account names and stored values, except the location value, pass through
 * ResourceUtil.encrypt with the package name before reaching SQL, and reads reverse this with
 * ResourceUtil.decrypt, so lookups must match on the encoded form. The private find helpers work
 * on the caller's open database, and exceptions end up as false, null or a silent return.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/*
 *
 * Storage implementation based on Android database.
 *
 */
public class DbDataStorage {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "DBDataStorage";

    /**
     * Column order matters here because getUserData reads the value with getString(1), so "value"
     * must stay second.
     */
    private static final String[] KEY_VALUE_COLUMNS = new String[] {
            "key", "value"
    };

    /**
     * Stores an encoded value under the key "Userid#" plus the encoded account name in the meta
     * table, inserting a new row or updating the existing one. With ten or more Userid rows
     * present, rows whose value equals the new one are deleted first, including this key's own
     * row, which is then inserted again below. For example, with 12 Userid rows of which two hold
     * v, both are removed before the write; with 9 rows nothing is removed.
     */
    static void saveAdId(Context context, String accountName, String value) {
        String k;
        SQLiteDatabase db = null;
        AccountsDbHelper dbHelper = null;

        try {

            // Encoding both name and value with the package name keeps them in the form earlier
            // writes used, which the delete and findMetaKey below compare against.
            k = ResourceUtil.encrypt(accountName, context.getPackageName());
            String v = ResourceUtil.encrypt(value, context.getPackageName());

            dbHelper = new AccountsDbHelper(context);
            db = dbHelper.getWritableDatabase();
            // Only setTransactionSuccessful commits, so an exception or early exit leaves the
            // transaction uncommitted and endTransaction in the finally block rolls back the
            // delete and the write together.
            db.beginTransaction();

            // once ten or more entries exist, drop the ones holding the same value
            long count = DatabaseUtils.longForQuery(db, "select count(*) from meta WHERE key like 'Userid_%'", null);
            // In the LIKE pattern the underscore matches any one character, so 'Userid_%' covers
            // the "Userid#" keys written here. The empty branch means a count of 9 skips pruning,
            // while a count of 10 runs the delete.
            if(count<10)
            {

            }
            else
                db.delete("meta", "key like 'Userid_%'  AND value=?",
                        new String[]{v});

            // findMetaKey returns the key only when a row exists, so null selects an insert and
            // anything else an update of that same key.
            String str = findMetaKey(db, "Userid#"+k);
            Logger.debug(TAG,"k == "+str);
            if(str==null)
            {
                Logger.debug(TAG,"k case 1");
                ContentValues values = new ContentValues();
                values.put("key", "Userid#"+k);
                values.put("value", v);
                db.insert("meta", null, values);
            }
            else
            {
                Logger.debug(TAG,"k case 2");
                ContentValues values = new ContentValues();
                values.put("value", v);
                db.update("meta", values, "key = ?", new String[]{"Userid#"+k});
            }

            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // Cleanup runs in order: end the transaction, close the database, then close the
            // helper. Each step has its own try so one failure does not skip the rest.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts a row in accounts with the encoded name and the type from AccountTypeUtil, returning
     * true only when the new row was committed. A null name, a name already stored with the same
     * type, an insert failure or any exception returns false, and in each case the transaction is
     * not marked successful.
     */
    static boolean addAccount(Context context, String accountName) {
        if (accountName == null)
            return false;

        SQLiteDatabase db = null;
        AccountsDbHelper dbHelper = null;

        try {
            accountName = ResourceUtil.encrypt(accountName,
                    context.getPackageName());

            dbHelper = new AccountsDbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // The duplicate check uses the encoded name and the current account type, so the same
            // name stored under another type counts as new.
            long count = DatabaseUtils.longForQuery(db, "select count(*) from accounts WHERE name=? AND type=?", new String[]{accountName, AccountTypeUtil.getAccountType(context)});
            if (count > 0) {
                Logger.warn(TAG, "insertAccountIntoDatabase: "
                        + ", skipping since the account already exists");
                return false;
            }

            ContentValues values = new ContentValues();
            values.put("name", accountName);
            values.put("type", AccountTypeUtil.getAccountType(context));
            // SQLiteDatabase.insert returns -1 on failure, which the check below catches; the row
            // id itself is not used further.
            long accountId = db.insert("accounts", "name", values);
            if (accountId < 0L) {
                Logger.warn(TAG, "insertAccountIntoDatabase: "
                        + ", skipping the DB insert failed");
                return false;
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Deletes every auth token of the account with this encoded name and the current type, leaving
     * the account row in place. An unknown account returns without committing, and the caller is
     * told nothing in either case.
     */
    static void removeAuthTokenByAccount(Context context, String account) {
        Logger.debug(TAG,"removeAuthTokenByAccount");

        String k;
        SQLiteDatabase db = null;
        AccountsDbHelper dbHelper = null;

        try {
            k = ResourceUtil.encrypt(account,
                    context.getPackageName());

            dbHelper = new AccountsDbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // The id check lets an unknown account exit early. The delete itself resolves the
            // account again by subquery on the same name and type rather than using this id.
            long accountId = findAccountId(db, k, context);
            if (accountId < 0L) {
                return;
            }

            db.delete("authtokens", "accounts_id=(select _id FROM accounts WHERE name=? AND type=?)", new String[]{k, AccountTypeUtil.getAccountType(context)});
            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Writes a location string under "Location#" plus the encoded account name, inserting or
     * updating as saveAdId does, with only the account name encoded. Pruning at ten or more
     * Location rows likewise removes rows with an equal value, this key's own row included, before
     * the write.
     */
    static void saveLocation(Context context, String accountName, String value) {
        String k;
        SQLiteDatabase db = null;
        AccountsDbHelper dbHelper = null;

        try {

            k = ResourceUtil.encrypt(accountName, context.getPackageName());

            dbHelper = new AccountsDbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // once ten or more entries exist, drop the ones holding the same value
            long count = DatabaseUtils.longForQuery(db, "select count(*) from meta WHERE key like 'Location_%'", null);
            // This uses the same ten-row threshold as saveAdId, with the pattern 'Location_%'
            // matching the "Location#" keys. Here the value is compared and stored unencoded, so
            // the delete argument must stay in the same form as the value written below.
            if(count<10)
            {

            }
            else
                db.delete("meta", "key like 'Location_%'  AND value=?",
                        new String[]{value});

            // Same existence test as in saveAdId: null inserts, otherwise the row for this key is
            // updated in place.
            String str = findMetaKey(db, "Location#"+k);
            Logger.debug(TAG,"k == "+str);
            if(str==null)
            {
                Logger.debug(TAG,"k case 1");
                ContentValues values = new ContentValues();
                values.put("key", "Location#"+k);
                values.put("value", value);
                db.insert("meta", null, values);
            }
            else
            {
                Logger.debug(TAG,"k case 2");
                ContentValues values = new ContentValues();
                values.put("value", value);
                db.update("meta", values, "key = ?", new String[]{"Location#"+k});
            }

            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Upserts a meta row whose key is the accountName argument used as given, unencoded, while the
     * value is encoded. There is no prefix and no pruning, so callers supply the full key.
     * Exceptions are printed and the method returns normally.
     */
    static void saveMetaValue(Context context, String accountName, String value) {
        SQLiteDatabase db = null;
        AccountsDbHelper dbHelper = null;

        try {

            String v = ResourceUtil.encrypt(value, context.getPackageName());

            dbHelper = new AccountsDbHelper(context);
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            // findMetaKey compares on the raw key, which matches how the row is written below.
            String str = findMetaKey(db, accountName);
            if(str==null)
            {
                ContentValues values = new ContentValues();
                values.put("key", accountName);
                values.put("value", v);
                db.insert("meta", null, values);
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put("value", v);
                db.update("meta", values, "key = ?", new String[]{accountName});
            }

            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Store user login token in account
     */
    static boolean setAuthToken(Context context, String accountName,
                                String tokenType, String token, String ttl, String cpTTime) {
        // Replaces the token of one type for an account: the name, token, TTL and time are
        // encoded, any old row of the same type is deleted and a new row inserted. Returns true
        // only after commit. A null name, an unknown account, a failed insert or an exception
        // returns false, and the delete is then rolled back too.
        Logger.debug(TAG,"setAuthToken");

        if (accountName == null) {
            return false;
        }

        String k;
        String valueToken;
        String valueTtl;
        String valueCpTTime;

        SQLiteDatabase db = null;
        AccountsDbHelper dbHelper = null;

        try {

            k = ResourceUtil.encrypt(accountName, context.getPackageName());
            valueToken = ResourceUtil.encrypt(token, context.getPackageName());
            valueTtl = ResourceUtil.encrypt(ttl, context.getPackageName());
            valueCpTTime = ResourceUtil.encrypt(cpTTime, context.getPackageName());

            dbHelper = new AccountsDbHelper(context);
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            long accountId = findAccountId(db, k, context);
            if (accountId < 0L) {
                return false;
            }

            // Deleting every earlier row of this type before inserting leaves exactly one row for
            // this account and type after commit. accountId is a long, so concatenating it adds
            // only digits and a sign to the SQL.
            db.delete("authtokens", "accounts_id=" + accountId + " AND type=?", new String[]{tokenType});
            ContentValues values = new ContentValues();
            values.put("accounts_id", Long.valueOf(accountId));
            values.put("type", tokenType);
            values.put("authtoken", valueToken);
            values.put("authtokenTtl", valueTtl);
            values.put("authtokenTime", valueCpTTime);
            // insert returns -1 on failure; returning here skips setTransactionSuccessful, so the
            // delete above is undone as well.
            long authTokenId = db.insert("authtokens", "authtoken", values);
            if (authTokenId < 0L) {
                return false;
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Get the names of all stored accounts
     */
    public static String[] getAccounts(Context context) {
        // Reads all account names ordered by _id and decodes each one, returning null when there
        // are none. The type column is not filtered, so names of every type come back. On an
        // exception the catch returns the array built so far: null if allocation had not happened,
        // otherwise entries from the failing row onward stay null.
        SQLiteDatabase sqliteDB = null;
        AccountsDbHelper dbHelper = null;

        Cursor accounts = null;
        String[] as = null;
        try {
            dbHelper = new AccountsDbHelper(context);
            sqliteDB = dbHelper.getReadableDatabase();

            //select name from accounts;
            String columns[] = new String[]{"name"};
            String groupBy = null;
            String having = null;
            String orderBy = "_id";
            accounts = sqliteDB.query("accounts", columns, null, null, groupBy, having, orderBy);
            int numOfAccounts = 0;
            if (accounts != null) {
                numOfAccounts = accounts.getCount();
            }

            Logger.debug(TAG,"getAccounts : count == "+numOfAccounts);

            // A null cursor also lands here, since numOfAccounts then stays 0, so the loop below
            // always has at least one row.
            if (numOfAccounts == 0) {
                return null;
            }

            as = new String[accounts.getCount()];
            int i = 0;
            // moveToFirst succeeds because the count is at least one, and the do-while reads each
            // row before testing moveToNext. For example, three rows fill indexes 0, 1 and 2.
            accounts.moveToFirst();
            do {
                as[i++] = ResourceUtil.decrypt(accounts
                        .getString(accounts.getColumnIndex("name")),
                        context.getPackageName());
            } while (accounts.moveToNext());

            return as;
        } catch (Exception e) {
            e.printStackTrace();
            return as;
        } finally {
            try {
                if (accounts != null) {
                    accounts.close();
                }
            } catch (Exception e) {
                //ignore
            }

            try {
                if (sqliteDB != null) {
                    sqliteDB.close();
                }
            } catch (Exception e) {
                //ignore
            }

            try {
                if (dbHelper != null) {
                    dbHelper.close();
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Store extra data in account
     */
    static void setUserData(Context context, String key, String value,
                            String accoutName) {
        // Stores one extra value for an account under a plain-text key, encoding the account name
        // and the value. A null account name is logged and ignored. An unknown account, a failed
        // insert or an exception returns without committing.
        if (accoutName == null) {
            Logger.warn(TAG, "setUserData : accountName is null!");
            return;
        }

        SQLiteDatabase db = null;
        AccountsDbHelper dbHelper = null;

        try {
            accoutName = ResourceUtil.encrypt(accoutName, context.getPackageName());
            String v = ResourceUtil.encrypt(value, context.getPackageName());

            dbHelper = new AccountsDbHelper(context);
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            // The lookup uses the encoded name because addAccount stores names in that form.
            long accountId = findAccountId(db, accoutName, context);
            if (accountId < 0L) {
                return;
            }

            // findExtraId selects insert or update: an existing row for this account and key keeps
            // its _id and only its value changes.
            long extraId = findExtraId(db, accountId, key);
            if (extraId < 0L) {
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("accounts_id", Long.valueOf(accountId));
                values.put("value", v);
                long insertId = db.insert("extras", "key", values);
                if (insertId < 0L) {
                    return;
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("value", v);
                // extraId comes from the _id column, so the concatenated where clause holds only a
                // number.
                db.update("extras", values, "_id=" + extraId, null);
            }

            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get extra data in account
     */
    static String getUserData(Context context, String key,
                              String accountName) {

        // Looks up one extra by key in a single query, resolving the account id by subquery on the
        // encoded name and current type. Returns the decoded value, or null when nothing matches
        // or the account name is null.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        AccountsDbHelper dbHelper = null;
        String value = null;
        if (accountName == null) {
            Logger.warn(TAG, "getUserData : accountName is null!");
            return null;
        }

        String k;

        try {
            k = ResourceUtil.encrypt(accountName, context.getPackageName());

            dbHelper = new AccountsDbHelper(context);
            db = dbHelper.getReadableDatabase();

            String[] whereArgs =
                    {key, k, AccountTypeUtil.getAccountType(context)};
            String limit = null;
            String having = null;
            String groupBy = null;

            cursor = db.query(
                            "extras",
                            KEY_VALUE_COLUMNS,
                            "key = ? and accounts_id=(select _id FROM accounts WHERE name=? "
                                    + "AND type=?)", whereArgs, groupBy,
                            having, limit);

            // The body returns on the first row, so only one match is read even if several rows
            // share the key. Once read, value holds the stored text, so if decrypt throws, the
            // catch returns that still-encoded text; an earlier failure returns null.
            while (cursor != null && cursor.moveToNext()) {
                value = cursor.getString(1);
                return ResourceUtil.decrypt(value,
                        context.getPackageName());
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                //ignore
            }

            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                //ignore
            }

            try {
                if (dbHelper != null) {
                    dbHelper.close();
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Find account ID
     */
    private static long findAccountId(SQLiteDatabase db,
                                      String accountName, Context context) {

        // Returns the _id of the accounts row with this already-encoded name and the current
        // account type, or -1 when none matches. The query runs outside the try, so a failing
        // query throws to the caller's catch. Errors while reading the cursor are swallowed and
        // also give -1.
        String columns[] = new String[]{"_id"};
        String selection = "name=? AND type=?";
        String selectionArgs[] = new String[]{accountName,
                AccountTypeUtil.getAccountType(context)};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = null;
        long accountId = -1L;

        cursor = db.query("accounts", columns, selection,
                selectionArgs, groupBy, having, orderBy);

        try {
            if (cursor.moveToNext()) {
                accountId = cursor.getLong(0);
                return accountId;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return accountId;
    }

    /**
     * Find extra ID
     */
    private static long findExtraId(SQLiteDatabase db,
                                    long accountId, String key) {
        // Returns the _id of the extras row for this account id and key, or -1 if there is none.
        // As in findAccountId, the query can throw to the caller, and only the first row is read.
        String columns[] = new String[]{"_id"};
        String selection = "accounts_id=" + accountId + " AND key=?";
        String selectionArgs[] = new String[]{key};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query("extras", columns, selection,
                selectionArgs, groupBy, having, orderBy);
        long l = -1L;
        try {
            if (cursor.moveToNext()) {
                l = cursor.getLong(0);
                return l;
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return l;
    }

    /**
     * Find meta KEY value
     */
    private static String findMetaKey(SQLiteDatabase db,
                                    String key) {
        // Returns the key itself when a meta row with exactly this key exists, otherwise null, so
        // callers use it as an existence test rather than to read a value. The match is exact
        // equality, unlike the LIKE patterns used for pruning.
        String columns[] = new String[]{"key"};
        String selection = "key= ?";
        String selectionArgs[] = new String[]{key};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query("meta", columns, selection,
                selectionArgs, groupBy, having, orderBy);
        String s = null;
        try {
            if (cursor.moveToNext()) {
                s = cursor.getString(0);
                return s;
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return s;
    }
}
