/*
 * Tracks clicks per combination of category, sub-category and type in the category click table.
 * recordClick looks up the row for the combination, then either increments its CLICK_COUNT and
 * refreshes LAST_CLICK_TIME, or inserts a new row with a count of 1. queryTopCategories reads back
 * the most-clicked rows as RecentCategoryTO objects. Both methods use the category click content
 * URI.
 */
package com.obmelin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.api.to.RecentCategoryTO;
import app.database.ContentHelper;
import com.obmelin.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

public final class CategoryClickDao {

    /**
     * The limit of eight rows is carried inside the sort-order argument. Rows are ordered by click
     * count, and rows with equal counts put the more recent click first.
     */
    public static List<RecentCategoryTO> queryTopCategories(Context context) {
        Uri uri = DatabaseProvider.getCategoryClickUri();
        Cursor cursor = ContentHelper.query(context, context.getContentResolver(),
                uri, null, null, null, "CLICK_COUNT desc, LAST_CLICK_TIME desc limit 8");

        List<RecentCategoryTO> list = new ArrayList<RecentCategoryTO>();

        try {

            // do/while after moveToFirst reads the first row before advancing; an empty result
            // leaves the list empty.
            if (cursor.moveToFirst()) {

                do {
                    RecentCategoryTO vit = new RecentCategoryTO();
                    vit.setCategoryId(cursor.getInt(cursor
                            .getColumnIndex("CATEGORY_ID")));
                    vit.setCategoryName(cursor.getString(cursor
                            .getColumnIndex("CATEGORY_NAME")));
                    vit.setSubCategoryId(cursor.getInt(cursor
                            .getColumnIndex("SUB_CATEGORY_ID")));
                    vit.setSubCategoryName(cursor.getString(cursor
                            .getColumnIndex("SUB_CATEGORY_NAME")));
                    vit.setClickCount(cursor.getInt(cursor
                            .getColumnIndex("CLICK_COUNT")));
                    vit.setLastClickTime(cursor.getLong(cursor
                            .getColumnIndex("LAST_CLICK_TIME")));
                    // The lowercase "type" column name matches the key used by the insert in
                    // recordClick.
                    vit.setType(cursor.getInt(cursor
                            .getColumnIndex("type")));

                    list.add(vit);
                } while (cursor.moveToNext());
            }

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * When subCategory is null or special, SUB_CATEGORY_ID becomes -1 and the name becomes empty,
     * so all such clicks on one category and type share one row.
     */
    public static void recordClick(Context context, CategoryTO category, CategoryTO subCategory) {
        RecentCategoryTO vit = new RecentCategoryTO();
        vit.setCategoryId(category.getId().longValue());
        vit.setCategoryName(category.getName());
        vit.setType(category.getType());
        if (subCategory != null && !subCategory.isSpecial()) {
            vit.setSubCategoryId(subCategory.getId().longValue());
            vit.setSubCategoryName(subCategory.getName());
        } else {
            vit.setSubCategoryId(-1L);
            vit.setSubCategoryName("");
        }
        // The same timestamp is used for both the update branch and the insert branch.
        vit.setLastClickTime(System.currentTimeMillis());
        Uri uri = DatabaseProvider.getCategoryClickUri();

        int clickCount = 0;
        String where = "CATEGORY_ID = ? and SUB_CATEGORY_ID = ? and type = ?";
        // The arguments are built by string concatenation: category 3 with no sub-category and
        // type 1 gives {"3", "-1", "1"}.
        String whereArgs[] = new String[] {
                vit.getCategoryId() + "", vit.getSubCategoryId() + "", vit.getType() + "" };

        Cursor cursor = ContentHelper.query(context, context.getContentResolver(),
                uri, null, where, whereArgs, null);

        try {

            // Only the first matching row's count is read; the update below applies that count
            // plus one to every row the where clause matches.
            if (cursor.moveToFirst()) {
                clickCount = cursor
                        .getInt(cursor
                                .getColumnIndex("CLICK_COUNT"));
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }

        // Existing row: bump the counter; otherwise insert a new row with one click.
        if (clickCount > 0) {

            // The branch depends on the stored count, not on whether a row was found, so a matched
            // row holding 0 takes the insert path.
            ContentValues contentValues = new ContentValues();

            // A stored count of 4 becomes 5.
            contentValues.put("CLICK_COUNT", clickCount + 1);
            contentValues.put("LAST_CLICK_TIME", vit.getLastClickTime());

            // Reuses the lookup's where clause and arguments, so the update hits the same rows the
            // lookup read.
            ContentHelper.update(context, context.getContentResolver(), uri, contentValues, where, whereArgs);
        } else {
            ContentValues contentValues = new ContentValues();

            contentValues.put("CATEGORY_ID", vit.getCategoryId());
            contentValues.put("CATEGORY_NAME", vit.getCategoryName());
            contentValues.put("SUB_CATEGORY_ID", vit.getSubCategoryId());
            contentValues.put("SUB_CATEGORY_NAME", vit.getSubCategoryName());
            contentValues.put("CLICK_COUNT", 1);
            contentValues.put("LAST_CLICK_TIME", vit.getLastClickTime());
            // The type is stored as a Long under the lowercase "type" column.
            contentValues.put("type", Long.valueOf(vit.getType()));
           
            ContentHelper.insert(context, context.getContentResolver(), uri, contentValues);
        }


    }

}
