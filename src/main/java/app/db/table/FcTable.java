/*
 * Names the fc table and its URI, reusing GameTable's shared column set.
 */
package app.db.table;

import android.net.Uri;

public class FcTable extends GameTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/fc");

    @Override
    public String getTableName() {
        return "fc";
    }
}
