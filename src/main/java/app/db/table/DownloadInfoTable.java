/*
 * Declares the download_info table for download records: source URLs with backups, package and
 * version data, status, byte counts, retry counters and file paths, under an autoincrement _id
 * key. Its ordered column map feeds BaseTable.buildCreateSql.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadInfoTable extends BaseTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/download_info");
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "download_info";
    }

    @Override
    public Map<String, String> getColumns() {
        // _ID comes from BaseColumns, so the key column is named _id, the name Android cursor
        // adapters expect.
        COLUMNS.put(_ID, "integer primary key autoincrement");
        COLUMNS.put("URL", "text");
        COLUMNS.put("SSL_URL", "text");
        COLUMNS.put("NAME", "text");
        COLUMNS.put("DOWNLOAD_TYPE", "integer");
        COLUMNS.put("UPGRADE_PACKAGE_NAME", "text");
        COLUMNS.put("PACKAGE_NAME", "text");
        COLUMNS.put("ICON_URL", "text");
        COLUMNS.put("ETAG", "text");
        COLUMNS.put("VERSION_CODE", "integer");
        COLUMNS.put("VERSION_NAME", "text");
        COLUMNS.put("STATUS", "integer");
        COLUMNS.put("RESOURCE_TYPE_ID", "integer");
        COLUMNS.put("RESOURCE_COUNT", "integer");
        COLUMNS.put("RESOURCE_ID", "integer");
        COLUMNS.put("PACKAGE_ID", "integer");
        COLUMNS.put("CHANNEL_ID", "integer");
        COLUMNS.put("LAST_MODIFICATION", "integer");
        COLUMNS.put("CREATED_DATE", "integer");
        COLUMNS.put("FIRST_SPELL", "text");
        COLUMNS.put("ERROR_MSG", "text");
        // A default of -1 separates a row whose total size was never set from one with zero bytes.
        COLUMNS.put("TOTAL_BYTES", "integer default -1");
        COLUMNS.put("CURRENT_BYTES", "integer");
        COLUMNS.put("TOTAL_TIME", "integer");
        COLUMNS.put("PATH", "text");
        COLUMNS.put("MAX_RETRY_COUNT", "integer");
        COLUMNS.put("RETRY_COUNT", "integer");
        COLUMNS.put("REMARK", "text");
        // VISIBLE defaults to 1, so rows inserted without it count as visible.
        COLUMNS.put("VISIBLE", "integer default 1");
        COLUMNS.put("SD_PATH", "text");
        // REAL_URL is declared blob, unlike the other URL columns, which are text.
        COLUMNS.put("REAL_URL", "blob");
        // Defaults to 0, so rows inserted without a parse time read back 0 rather than null.
        COLUMNS.put("REAL_URL_PARSE_TIME", "long default 0");
        COLUMNS.put("MIME_TYPE", "text");
        COLUMNS.put("URL_BACKUP", "text"); //url备份字段
        COLUMNS.put("SSL_URL_BACKUP", "text"); //sslurl备份字段
        COLUMNS.put("URL_SWITCH_COUNT","integer");//http下载地址切换的的次数
        COLUMNS.put("SSL_URL_SWITCH_COUNT","integer");//https下载地址切换次数
        COLUMNS.put("USE_HTTPS_URL_TAG","integer");//是否使用https地址
        return COLUMNS;
    }
}
