package com.dorrevik.accountshare.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import account.UserDbHelper;

/**
 * Opens the local account database that holds the "user" table.
 */
public class UserDatabase extends SQLiteOpenHelper {
    public static final String NAME = "user.db";

    public UserDatabase(Context context) {
        super(context.getApplicationContext(), NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        UserDbHelper.createUserTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UserDbHelper.createUserTable(db);
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }
}
