/*
 * Describes the apk table: its name, the content URI that addresses it, and an ordered column map
 * keyed by file path, which BaseTable.buildCreateSql turns into a CREATE TABLE statement.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApkTable extends BaseTable{
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/apk");
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "apk";
    }

    @Override
    public Map<String, String> getColumns() {
        // Clearing first rebuilds the shared static map from scratch, so every call returns the
        // same eleven entries in this order.
        COLUMNS.clear();
        COLUMNS.put("PATH", "varchar(300) primary key");
        COLUMNS.put("NAME", "varchar(100)");
        COLUMNS.put("FILE_SIZE", "Long");
        COLUMNS.put("VERSION_CODE", "integer");
        COLUMNS.put("VERSION_NAME", "varchar(100)");
        COLUMNS.put("CREATED_DATE", "Long");
        COLUMNS.put("FIRST_SPELL", "char(1)");
        COLUMNS.put("INSTALLED_VERSION_NAME", "varchar(100)");
        COLUMNS.put("PACKAGE_NAME", "varchar(100)");
        COLUMNS.put("SIGNATURES_STR", "text");
        COLUMNS.put("APP_TYPE", "integer default -1");
        return COLUMNS;
    }
}
