/*
 * Reads every row of the PROVINCE table with a raw query on the database that DatabaseProvider
 * returns. Each row becomes a StatusRecord whose code is the ID column and whose message is the
 * NAME column.
 */
package com.obmelin.dao;

import android.content.Context;
import android.database.Cursor;

import com.obmelin.provider.DatabaseProvider;
import com.obmelin.mgmt.domain.StatusRecord;

import java.util.ArrayList;
import java.util.List;

public final class ProvinceDao {

    public static List<StatusRecord> listProvinces(Context context) {

        Cursor cursor = DatabaseProvider.getDatabase(context).rawQuery("select * from PROVINCE", null);
        // Because the list is built before the null check, a null cursor or an empty table returns
        // an empty list.
        List<StatusRecord> list = new ArrayList<StatusRecord>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        StatusRecord province = new StatusRecord();
                        province.setCode(cursor.getInt(cursor.getColumnIndex("ID")));
                        province.setMessage(cursor.getString(cursor.getColumnIndex("NAME")));
                        list.add(province);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }
}
