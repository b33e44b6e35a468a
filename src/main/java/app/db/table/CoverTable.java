/*
 * Declares the cover table, keyed by URL and holding blob DATA with start and end times, plus a
 * projection helper that lists its columns.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CoverTable extends BaseTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/cover");
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "cover";
    }

    @Override
    public Map<String, String> getColumns() {
        COLUMNS.put("URL", "text primary key");
        COLUMNS.put("DATA", "blob");
        COLUMNS.put("START_TIME", "long default 0");
        COLUMNS.put("END_TIME", "long default 0");
        COLUMNS.put("data_count","long default 0");
        COLUMNS.put("forward_Url","text");
        COLUMNS.put("resource_id","long default 0");
        COLUMNS.put("resource_type","long default 0");
        COLUMNS.put("is_bottom_ad","int default 0");
        return COLUMNS;
    }

    /**
     * Every column of the table, for queries that read whole rows.
     */
    public static String[] projection() {
        // Each call builds a throwaway instance to fill the shared COLUMNS map, then copies its
        // keys into a new array in insertion order, URL first and is_bottom_ad last.
        return new CoverTable().getColumns().keySet().toArray(new String[0]);
    }
}
