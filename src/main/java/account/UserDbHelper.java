/*
 * Stores the accounts that have logged in on this device in a SQLite table named user, one row per
 * MID, and reads them back newest first. All state is static, so getInstance must run first: it
 * keeps the Context and opens the database every other method uses. checkOldUserDbExists must run
 * before loadOldUsers, because it opens the second, older database on external storage that
 * loadOldUsers reads. saveUser is the write path: it tries insertUser and falls back to updateUser
 * when the MID is already stored. Readers skip rows whose ENCRYPTED_STR_V4 is empty, and most
 * failures are swallowed and turned into null, 0, false or an empty list.
 */
package account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.storage.PathConfig;
import app.crypto.CryptoUtil;
import app.geetest.UiHelper;

import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.UserDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDbHelper {
    public static final String TAG = "a";
    public static UserDbHelper instance;
    public static Context context;
    public static SQLiteDatabase database;
    /**
     * Set only by checkOldUserDbExists. Until that finds the old file it stays null, and
     * loadOldUsers then returns an empty list.
     */
    public static SQLiteDatabase oldExternalDatabase;

    /**
     * Static so it can be given a database that is still being created; failures are printed and
     * ignored. MID is the primary key, which is why insertUser checks for an existing row first.
     * insertUser never writes ENCRYPTED_STR or PASSWORD.
     */
    public static void createUserTable(SQLiteDatabase database) {
        try {
            // 通过SQL语句创建表
            database.execSQL("create table if not exists user ( MID Long " + "primary key,TOKEN varchar(100),USERNAME varchar(100),NICKNAME " + "varchar(100),LAST_LOGIN_TIME Long,IS_FAST " + "integer,LOGIN_STR varchar(200)," + "ENCRYPTED_STR_V4 varchar(1024),ENCRYPTED_STR " + "varchar(1024)," + "" +  "PASSWORD varchar(100));");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the single instance under the class lock. The Context and database come from
     * the first caller only, so the argument of any later call is ignored.
     */
    public static synchronized UserDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserDbHelper();
            UserDbHelper.context = context;
            database = new UserDatabase(context).openDatabase();
        }
        return instance;
    }

    /**
     * Looks for user.db.dorrevik under dorrevik/SDK3.1/ on the storage root, but only when
     * CryptoUtil reports external storage usable. When the file exists it is opened and kept in
     * oldExternalDatabase. A missing folder or file, or any exception, gives false and leaves the
     * field unchanged.
     */
    public final boolean checkOldUserDbExists() {
        try {
            if (CryptoUtil.isExternalStorageUsable(context)) {
                File dir = new File(PathConfig.getStorageRoot(context).getAbsolutePath() + "/dorrevik/SDK3.1/");
                if (!dir.exists()) {
                    return false;
                }

                File dbFile = new File(dir, "user.db.dorrevik");
                if (dbFile.exists()) {
                    Log.e(TAG, "AccountHelper checkOldUserDbExists mOldExternalDB exists");
                    oldExternalDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the number of rows removed: 0 when no row matched the MID or when the delete threw.
     */
    public int deleteUser(long mid) {
        int deleted = 0;

        try {
            String[] args = new String[]{Long.toString(mid)};
            deleted = database.delete("user", "MID=?", args);
        } catch (Exception e) {
            ;
        }

        return deleted;
    }

    /**
     * Same row mapping as loadUsers, but run against oldExternalDatabase. A failed query is
     * swallowed, which leaves the cursor null and the list empty.
     */
    public final List<UserTO> loadOldUsers() {
        Cursor cursor = null;
        ArrayList<UserTO> users = new ArrayList<>();

        try {
            String[] columns = UiHelper.getUserPreferenceKeys();

            try {
                if (oldExternalDatabase != null) {
                    cursor = oldExternalDatabase.query("user", columns, null, null, null, null, "LAST_LOGIN_TIME desc");
                }
            } catch (Exception e) {
                ;
            }

            if (cursor != null) {
                cursor.moveToFirst();

                while(!cursor.isAfterLast()) {
                    String encrypted = cursor.getString(cursor.getColumnIndex("ENCRYPTED_STR_V4"));
                    if (!TextUtils.isEmpty(encrypted)) {
                        UserTO user = new UserTO();
                        user.setEncryptedStr(encrypted);
                        user.setMid(cursor.getLong(cursor.getColumnIndex("MID")));
                        user.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
                        user.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
                        user.setNickName(cursor.getString(cursor.getColumnIndex("NICKNAME")));
                        user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME")));
                        user.setLoginStr(cursor.getString(cursor.getColumnIndex("LOGIN_STR")));
                        users.add(user);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed even when mapping throws partway; the users added before the error are still
            // returned.
            if (cursor != null) {
                cursor.close();
            }

        }

        return users;
    }

    /**
     * Returns every stored user with a non-empty ENCRYPTED_STR_V4, newest LAST_LOGIN_TIME first. A
     * missing database or a failed query gives an empty list, and an error midway returns the
     * users read before it.
     */
    public List<UserTO> loadUsers() {
        Cursor cursor = null;
        ArrayList<UserTO> users = new ArrayList<>();

        try {
            String[] columns = UiHelper.getUserPreferenceKeys();
            cursor = queryUsers(columns, null, null, "LAST_LOGIN_TIME desc");
            if (cursor != null) {
                cursor.moveToFirst();

                while(!cursor.isAfterLast()) {
                    // Rows without ENCRYPTED_STR_V4 are skipped, so a user saved with an empty
                    // encrypted string never shows up in a loaded list.
                    String encrypted = cursor.getString(cursor.getColumnIndex("ENCRYPTED_STR_V4"));
                    if (!TextUtils.isEmpty(encrypted)) {
                        UserTO user = new UserTO();
                        user.setEncryptedStr(encrypted);
                        user.setMid(cursor.getLong(cursor.getColumnIndex("MID")));
                        user.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
                        user.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
                        user.setNickName(cursor.getString(cursor.getColumnIndex("NICKNAME")));
                        user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME")));
                        user.setLoginStr(cursor.getString(cursor.getColumnIndex("LOGIN_STR")));
                        users.add(user);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return users;
    }

    /**
     * Walks the rows newest first and returns the first one with a non-empty ENCRYPTED_STR_V4, so
     * a newer row lacking it is passed over. Returns null when queryUsers fails or no row
     * qualifies. The cursor starts before the first row, so the first moveToNext lands on row one.
     */
    public UserTO getLastLoginUser() {
        Cursor cursor = null;
        String[] columns = UiHelper.getUserPreferenceKeys();
        cursor = this.queryUsers(columns, null, null, "LAST_LOGIN_TIME desc");
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        } else {
            UserTO user;
            try {
                while(true) {
                    if (!cursor.moveToNext()) {
                        user = null;
                        break;
                    }

                    String encrypted = cursor.getString(cursor.getColumnIndex("ENCRYPTED_STR_V4"));
                    if (!TextUtils.isEmpty(encrypted)) {
                        user = new UserTO();
                        user.setEncryptedStr(encrypted);
                        user.setMid(cursor.getLong(cursor.getColumnIndex("MID")));
                        user.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
                        user.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
                        user.setNickName(cursor.getString(cursor.getColumnIndex("NICKNAME")));
                        user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME")));
                        user.setLoginStr(cursor.getString(cursor.getColumnIndex("LOGIN_STR")));
                        break;
                    }
                }
            } finally {
                // Closed on every way out of the loop, including an exception thrown by a getter.
                cursor.close();
            }

            return user;
        }
    }

    /**
     * Returns null instead of throwing when getInstance has not opened the database or the query
     * fails. Callers must check for null and close the cursor they get.
     */
    public final Cursor queryUsers(String[] keys, String selection, String[] selectArgs, String orderBy) {
        if (database == null) {
            return null;
        } else {
            Cursor cursor;
            try {
                cursor = database.query("user", keys, selection, selectArgs, null, null, orderBy);
            } catch (Exception e) {
                return null;
            }

            return cursor;
        }
    }

    /**
     * Returns false without writing when a row with this MID already exists, and saveUser takes
     * that as the cue to update instead. If the lookup throws, any row for the MID is deleted
     * first and the insert goes ahead. Returns true only when insert reports a row id above 0, so
     * insert's -1 on failure, or an exception, gives false.
     */
    public final boolean insertUser(UserTO user) {
        ContentValues values = null;
        Cursor cursor = null;

        String[] args = new String[]{Long.toString(user.getMid())};
        boolean exists = true;
        try {
            cursor = queryUsers(new String[]{"MID"}, "MID=?", args, null);
            if (cursor == null || cursor.getCount() <= 0) {
                exists = false;
            }
        } catch (Exception e) {
            // the lookup failed: drop the stored row and insert it again
            deleteUser(user.getMid());
            exists = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        if (exists) {
            return false;
        }

        values = new ContentValues();
        values.put("MID", Long.valueOf(user.getMid()));
        values.put("TOKEN", user.getToken());
        values.put("USERNAME", user.getUserName());
        values.put("NICKNAME", user.getNickName());
        values.put("LAST_LOGIN_TIME", Long.valueOf(user.getLastLoginTime()));
        values.put("LOGIN_STR", user.getLoginStr());
        values.put("ENCRYPTED_STR_V4", user.getEncryptedStr());
        long rowId = 0L;

        try {
            rowId = database.insert("user", null, values);
        } catch (Exception e) {
            ;
        }

        return rowId > 0L;
    }

    /**
     * Ignores null users and MIDs of 0 or below. A missing login time is stamped with the current
     * time in milliseconds, which sorts the user first in loadUsers. Example: MID 42 already
     * stored, insertUser returns false, and updateUser then overwrites that row.
     */
    public void saveUser(UserTO user) {
        if (user != null && user.getMid() > 0L) {
            if (user.getLastLoginTime() <= 0L) {
                user.setLastLoginTime(System.currentTimeMillis());
            }

            boolean inserted = insertUser(user);
            if (!inserted) {
                updateUser(user);
            }
        }

    }

    /**
     * Writes only the fields the user carries. TOKEN, USERNAME and NICKNAME are written only
     * together with a non-empty encrypted string, LAST_LOGIN_TIME only when positive, and
     * LOGIN_STR when not null. Returns the number of rows changed; any error from the update is
     * swallowed and 0 is returned.
     */
    public int updateUser(UserTO user) {
        String[] args = new String[]{Long.toString(user.getMid())};
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(user.getEncryptedStr())) {
            values.put("TOKEN", user.getToken());
            values.put("USERNAME", user.getUserName());
            values.put("NICKNAME", user.getNickName());
        }

        if (user.getLastLoginTime() > 0L) {
            values.put("LAST_LOGIN_TIME", Long.valueOf(user.getLastLoginTime()));
        }

        if (user.getLoginStr() != null) {
            values.put("LOGIN_STR", user.getLoginStr());
        }

        if (!TextUtils.isEmpty(user.getEncryptedStr())) {
            values.put("ENCRYPTED_STR_V4", user.getEncryptedStr());
        }

        int updated = 0;

        try {
            updated = database.update("user", values, "MID=?", args);
        } catch (Exception e) {
            ;
        }

        return updated;
    }
}
