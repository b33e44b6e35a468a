/*
 * Loads the cities of one province with raw SQL on the database that DatabaseProvider returns,
 * rather than through a content URI. Each row's ID, NAME and PROVINCE_ID is copied into a
 * SimpleInfo.
 */
package com.obmelin.dao;

import android.content.Context;
import android.database.Cursor;

import com.obmelin.provider.DatabaseProvider;
import com.obmelin.mgmt.domain.SimpleInfo;

import java.util.ArrayList;
import java.util.List;

public final class CityDao {

    /**
     * The province id is bound as a string argument and not concatenated into the SQL. No matching
     * rows, or a null cursor, gives an empty list.
     */
    public static List<SimpleInfo> queryCitiesByProvince(Context context, final int provinceId) {
        
        // The builder produces "select * from CITY where PROVINCE_ID=?".
        StringBuffer selection = new StringBuffer();
        selection.append("select * from ")
                 .append("CITY")
                 .append(" where ")
                 .append("PROVINCE_ID")
                 .append("=?");
        Cursor cursor = DatabaseProvider.getDatabase(context).rawQuery(selection.toString(), new String[] {String.valueOf(provinceId)});
        List<SimpleInfo> list = new ArrayList<SimpleInfo>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        SimpleInfo simpleInfo = new SimpleInfo();
                        simpleInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        simpleInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                        simpleInfo.setProvinceId(cursor.getInt(cursor.getColumnIndex("PROVINCE_ID")));
                        list.add(simpleInfo);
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
