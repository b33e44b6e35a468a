/*
 * Declares the ff_history table of path-keyed entries; getColumns clears the shared map first, so
 * each call returns exactly these five columns.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FfHistoryTable extends BaseTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/ff_history");
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "ff_history";
    }

    @Override
    public Map<String, String> getColumns() {
        COLUMNS.clear();
        COLUMNS.put("PATH", "varchar(300) primary key");
        COLUMNS.put("NAME", "varchar(100)");
        COLUMNS.put("SIZE", "Long");
        // SIZE's type Long contains none of SQLite's affinity keywords, so that column gets
        // NUMERIC affinity, while TIME's integer gets INTEGER affinity.
        COLUMNS.put("TIME", "integer");
        COLUMNS.put("BATCH", "varchar(100)");
        return COLUMNS;
    }
}
