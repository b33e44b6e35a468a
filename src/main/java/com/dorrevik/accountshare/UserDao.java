/*
 * Stores and reads logged-in user records in a SQLite "user" table through one static database
 * that every method shares. Reads go through queryUsers, which calls open first, so the database
 * is created on first use. The insert, update and delete helpers only check that helper is set, so
 * a lone deleteByMid does nothing until some read, save or open has run. saveUser works as an
 * upsert: insertIfAbsent adds a new row keyed by MID, and otherwise saveUser updates chosen
 * columns. Errors are caught and turned into null, empty or zero results.
 */
package com.dorrevik.accountshare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorrevik.accountshare.core.UserColumns;
import com.dorrevik.accountshare.core.UserDatabase;

import java.util.ArrayList;
import java.util.List;

public final class UserDao {

    /**
     * A non-null helper marks that open has run. It is assigned before openDatabase, so if that
     * call throws, database stays null, open never retries, and queryUsers then returns null.
     */
    private static UserDatabase helper;
    private static SQLiteDatabase database;

    /**
     * Only the first call, while helper is null, builds the database; later calls ignore their
     * context argument. Errors are printed, not rethrown.
     */
    public static void open(Context context){
        try {
            if (helper == null) {
                helper = new UserDatabase(context);
                database = helper.openDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the most recently logged-in user whose ENCRYPTED_STR is non-empty, or null when
     * there is no such row or the query fails.
     */
    public static UserTO getLastLoginUser(Context context) {
        UserTO result = null;
        // Newest first: with rows at times 300 and 200, the row at 300 is checked first, and it is
        // returned unless its encrypted string is empty.
        Cursor cursor = queryUsers(context, UserColumns.getColumns(), null, null, "LAST_LOGIN_TIME desc");
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String encryptedStr = cursor.getString(cursor.getColumnIndex("ENCRYPTED_STR"));
                if (!TextUtils.isEmpty(encryptedStr)) {
                    result = new UserTO();
                    result.setEncryptedStr(encryptedStr);
                    result.setMid(cursor.getLong(cursor.getColumnIndex("MID")));
                    result.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
                    result.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
                    result.setNickName(cursor.getString(cursor.getColumnIndex("NICKNAME")));
                    result.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME")));
                    result.setLoginStr(cursor.getString(cursor.getColumnIndex("LOGIN_STR")));
                    return result;
                }
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the same newest-first order and encrypted-string filter as getLastLoginUser but keeps
     * every match. The returned list is never null.
     */
    public static List<UserTO> getAllUsers(Context context) {
        List<UserTO> users = new ArrayList<UserTO>();
        Cursor cursor = null;
        try {
            cursor = queryUsers(context, UserColumns.getColumns(), null, null, "LAST_LOGIN_TIME desc");
            if (cursor == null) {
                return users;
            }
            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String encryptedStr = cursor.getString(cursor.getColumnIndex("ENCRYPTED_STR"));
                if (!TextUtils.isEmpty(encryptedStr)) {
                    UserTO userTO = new UserTO();
                    userTO.setEncryptedStr(encryptedStr);
                    userTO.setMid(cursor.getLong(cursor.getColumnIndex("MID")));
                    userTO.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
                    userTO.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
                    userTO.setNickName(cursor.getString(cursor.getColumnIndex("NICKNAME")));
                    userTO.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME")));
                    int isFast = cursor.getInt(cursor.getColumnIndex("IS_FAST"));
                    userTO.setLoginStr(cursor.getString(cursor.getColumnIndex("LOGIN_STR")));
                    users.add(userTO);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Returns null when the database could not be opened or the query threw; callers treat null as
     * no rows.
     */
    private static Cursor queryUsers(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        open(context);
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.query("user", projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            cursor = null;
        }
        return cursor;
    }

    /**
     * Null users and users with mid <= 0 are ignored. A missing last-login time is set to now on
     * the caller's own object.
     */
    public static void saveUser(Context context, UserTO loginUser) {
        if (loginUser != null && loginUser.getMid() > 0) {
            if (loginUser.getLastLoginTime() <= 0) {
                loginUser.setLastLoginTime(System.currentTimeMillis());
            }
            // False means the row already exists or the insert failed; both cases fall through to
            // an update by MID, which changes 0 rows if no row exists.
            if (!insertIfAbsent(context, loginUser)) {
                String where = "MID=?";
                String[] selectionArgs = new String[]{Long.toString(loginUser.getMid())};
                ContentValues values = new ContentValues();
                // Token, user name and nickname are overwritten only when an encrypted string is
                // present, so saving a partial user keeps the stored identity fields.
                if (!TextUtils.isEmpty(loginUser.getEncryptedStr())) {
                values.put("TOKEN", loginUser.getToken());
                    values.put("USERNAME", loginUser.getUserName());
                    values.put("NICKNAME", loginUser.getNickName());
                }
                if (loginUser.getLastLoginTime() > 0) {
                    values.put("LAST_LOGIN_TIME", loginUser.getLastLoginTime());
                }
                // A null login string leaves the stored value alone, while an empty string
                // overwrites it.
                if (loginUser.getLoginStr() != null) {
                    values.put("LOGIN_STR", loginUser.getLoginStr());
                }
                if (!TextUtils.isEmpty(loginUser.getEncryptedStr())) {
                    values.put("ENCRYPTED_STR", loginUser.getEncryptedStr());
                }
                updateUser(values, where, selectionArgs);
            }
        }
    }

    // 仅在新插入记录时返回true；记录已存在时返回false，由调用方更新
    private static boolean insertIfAbsent(Context context, UserTO loginUser) {
        if (loginUser == null) return false;

        Cursor cursor = null;
        boolean hasItem = false;
        boolean inserted = false;

        try {
            final String SELECT = "MID=?";
            final String[] ARGS = new String[]{Long.toString(loginUser.getMid())};
            final String[] PROJECTION = new String[]{"MID"};
            // Projects only MID, because the row count alone decides whether the user exists.
            cursor = queryUsers(context, PROJECTION, SELECT, ARGS, null);
            if (null != cursor && cursor.getCount() > 0) {
                hasItem = true;
            }
        } catch (Exception e) {
            // If the lookup throws, any row for this MID is deleted and treated as absent, so a
            // fresh insert follows.
            deleteByMid(loginUser.getMid());
            hasItem = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!hasItem) {
            ContentValues values = new ContentValues();
            values.put("MID", loginUser.getMid());
            values.put("TOKEN", loginUser.getToken());
            values.put("USERNAME", loginUser.getUserName());
            values.put("NICKNAME", loginUser.getNickName());
            values.put("LAST_LOGIN_TIME", loginUser.getLastLoginTime());
            values.put("LOGIN_STR", loginUser.getLoginStr());
            values.put("ENCRYPTED_STR", loginUser.getEncryptedStr());
            // SQLiteDatabase.insert returns the new row id, or -1 on error; the helper also yields
            // 0 when it has no database, so only a positive id counts.
            if (insertUser(values) > 0) {
                inserted = true;
            }
        }
        return inserted;
    }

    /**
     * Returns 0 when helper is null or the insert throws.
     */
    private static long insertUser(ContentValues values) {
        long result = 0;
        if (helper != null) {
            try {
                result = database.insert("user", null, values);
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Returns the number of rows changed, or 0 when helper is null or the update throws.
     */
    private static int updateUser(ContentValues values, String where, String[] selectionArgs) {
        int result = 0;
        if (helper != null) {
            try {
                result = database.update("user", values, where, selectionArgs);
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 根据mid从user表中删除一条记录
     */
    public static int deleteByMid(long mid) {
        int count = 0;
        try {
            // Has an effect only after open has run, since deleteUsers checks helper; otherwise it
            // returns 0.
            count = deleteUsers("MID=?", new String[]{Long.toString(mid)});
        } catch (Exception e) {

        }
        return count;
    }

    private static int deleteUsers(String where, String[] selectionArgs){
        int result = 0;
        if (helper != null) {
            try {
                result = database.delete("user", where, selectionArgs);
            } catch (Exception e) {

            }
        }
        return result;
    }
}
