/*
 * Declares the category_history table, which records click counts and last click time per category
 * and sub-category under an autoincrement _id key; BaseTable builds its CREATE TABLE from the map.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CategoryHistoryTable extends BaseTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/category_history");
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "category_history";
    }

    @Override
    public Map<String, String> getColumns() {
        COLUMNS.put(_ID, "integer primary key autoincrement");
        COLUMNS.put("CATEGORY_ID", "integer");
        COLUMNS.put("CATEGORY_NAME", "varchar(100)");
        COLUMNS.put("SUB_CATEGORY_ID", "integer");
        COLUMNS.put("SUB_CATEGORY_NAME", "varchar(100)");
        COLUMNS.put("CLICK_COUNT", "integer");
        COLUMNS.put("LAST_CLICK_TIME", "integer");
        // This column name is lowercase, unlike the rest; SQLite matches column names
        // case-insensitively, so queries may spell it either way.
        COLUMNS.put("type", "integer default 0");
        return COLUMNS;
    }
}
