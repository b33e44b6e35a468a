/*
 * Declares the resource table, whose rows carry package, version, name, icon, URL and size data
 * and are keyed by a composite of type, resource and package ids.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceTable  extends BaseTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/resource");
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "resource";
    }

    @Override
    public Map<String, String> getColumns() {
        COLUMNS.put("RESOURCE_TYPE_ID", "integer");
        COLUMNS.put("RESOURCE_ID", "integer");
        COLUMNS.put("PACKAGE_ID", "integer");
        COLUMNS.put("CHANNEL_ID", "integer");
        COLUMNS.put("PACKAGE_NAME", "varchar(100)");
        COLUMNS.put("VERSIONCODE", "integer");
        COLUMNS.put("VERSIONNAME", "varchar(100)");
        COLUMNS.put("NAME", "varchar(100)");
        COLUMNS.put("ICON", "varchar(300)");
        COLUMNS.put("URL", "varchar(500)");
        COLUMNS.put("SSL_URL", "text");
        COLUMNS.put("FILE_SIZE", "integer");
        COLUMNS.put("FIRST_SPELL", "char(1)");
        COLUMNS.put("CREATED_DATE", "long");
        COLUMNS.put("NET_ARCHIVE_CNT", "integer");
        COLUMNS.put("EXTENSION", "text");
        COLUMNS.put("ORIGINAL", "integer default 1");
        // This entry is a table constraint, not a column: buildCreateSql appends key, space,
        // value, giving constraint ids primary key (RESOURCE_TYPE_ID,RESOURCE_ID,PACKAGE_ID), and
        // it must stay the last put because SQLite needs table constraints after all column
        // definitions.
        COLUMNS.put("constraint ids primary key", "(RESOURCE_TYPE_ID,RESOURCE_ID,PACKAGE_ID)");
        return COLUMNS;
    }
}
