/*
 * Names the gba table and its URI, reusing GameTable's shared column set.
 */
package app.db.table;

import android.net.Uri;

public class GbaTable extends GameTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/gba");

    @Override
    public String getTableName() {
        return "gba";
    }
}
