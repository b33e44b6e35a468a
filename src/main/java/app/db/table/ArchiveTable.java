/*
 * Declares the archive table, keyed by file path, with the column map BaseTable.buildCreateSql
 * uses to emit its CREATE TABLE statement.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArchiveTable extends BaseTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/archive");
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "archive";
    }

    @Override
    public Map<String, String> getColumns() {
        // Unlike ApkTable this map is not cleared, but re-putting the same keys into a
        // LinkedHashMap leaves order and values unchanged between calls.
        COLUMNS.put("PATH", "varchar(300) primary key");
        COLUMNS.put("PACKAGE_NAME", "varchar(100)");
        COLUMNS.put("NAME", "varchar(100)");
        COLUMNS.put("FILE_SIZE", "Long");
        COLUMNS.put("VERSION_CODE", "integer");
        COLUMNS.put("VERSION_NAME", "varchar(100)");
        COLUMNS.put("CREATED_DATE", "Long");
        COLUMNS.put("ARCHIVE_ID", "Long");
        COLUMNS.put("SIGNATURES_STR", "text");
        return COLUMNS;
    }
}
