/*
 * Declares the gift_account table, with an autoincrement _id key and per-row account, password,
 * item and channel data; its ordered column map feeds BaseTable.buildCreateSql.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GiftAccountTable extends BaseTable {
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/gift_account");

    @Override
    public String getTableName() {
        return "gift_account";
    }

    @Override
    public Map<String, String> getColumns() {
        // _id comes from BaseColumns, and SQLite assigns it on insert because of autoincrement.
        COLUMNS.put(_ID, "integer primary key autoincrement");
        COLUMNS.put("ACCOUNT_ID", "integer");
        COLUMNS.put("PASSWORD", "varchar(100)");
        COLUMNS.put("ACCOUNT", "varchar(100)");
        COLUMNS.put("CHANNEL_ID", "integer");
        COLUMNS.put("ITEM_ID", "integer");
        COLUMNS.put("ITEM_NAME", "varchar(100)");
        COLUMNS.put("ITEM_DESCRIPTION", "text");
        COLUMNS.put("ACCOUNT_USAGE", "text");
        // EXPIRE_DATE and EXCHANGE_DATE are varchar, so they hold dates as text and compare as
        // strings, not numbers.
        COLUMNS.put("EXPIRE_DATE", "varchar(100)");
        COLUMNS.put("EXCHANGE_DATE", "varchar(100)");
        COLUMNS.put("SALESETTING_ID", "integer");
        COLUMNS.put("ICON", "text");
        COLUMNS.put("MID", "integer");
        COLUMNS.put("HDICON", "text");
        return COLUMNS;
    }
}
