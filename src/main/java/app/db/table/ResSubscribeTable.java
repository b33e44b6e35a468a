/*
 * Declares the res_subscribe table of resource id and type pairs, with no primary key column.
 */
package app.db.table;

import android.net.Uri;

import java.util.Map;

import app.util.StringUtils;

/**
 * 资源订阅表
 */
public class ResSubscribeTable extends BaseTable {

    static {
        Uri.parse("content://com.obmelin.database/res_subscribe");
    }

    @Override
    public String getTableName() {
        return "res_subscribe";
    }

    @Override
    public Map<String, String> getColumns() {
        // Column names and types are passed as alternating arguments, name first.
        return StringUtils.mapOf(
                /** 资源ID */
                "res_id", "integer",
                /** 资源类型 */
                "res_type", "integer"
        );
    }
}
