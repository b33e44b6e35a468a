/*
 * Declares the app table, keyed by package name, with its name, content URI and ordered column
 * definitions that BaseTable.buildCreateSql expands into a CREATE TABLE statement.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppTable extends BaseTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/app");
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "app";
    }

    @Override
    public Map<String, String> getColumns() {
        // The map is not cleared here, but on a repeat call each put replaces the value under the
        // same key, and a LinkedHashMap keeps a re-inserted key at its first position, so the
        // column order stays stable across calls.
        COLUMNS.put("PACKAGE_NAME", "varchar(100) primary key");
        COLUMNS.put("NAME", "varchar(100)");
        COLUMNS.put("FILE_SIZE", "Long");
        COLUMNS.put("VERSION_CODE", "integer");
        COLUMNS.put("VERSION_NAME", "varchar(100)");
        COLUMNS.put("INSTALL_LOCATION", "varchar(10)");
        COLUMNS.put("CREATED_DATE", "Long");
        COLUMNS.put("FIRST_SPELL", "char(1)");
        COLUMNS.put("UPGRADABLE_CNT", "integer");
        COLUMNS.put("SIGNATURES_STR", "text");
        COLUMNS.put("ARCHIVE_CNT_R", "integer default 0");
        COLUMNS.put("ARCHIVE_CNT_L", "integer default 0");
        COLUMNS.put("ARCHIVE_UPDATE_TIME", "long");
        COLUMNS.put("APP_TYPE", "integer default -1");
        COLUMNS.put("INSTALL_PATH", "varchar(300)");
        COLUMNS.put("START_TIME", "long");
        COLUMNS.put("DURATION_TIME", "long");
        COLUMNS.put("IGNORE_UPDATE", "integer default 0");
        return COLUMNS;
    }
}
