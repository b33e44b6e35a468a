/*
 * Declares the storage_box table of claimed gift accounts keyed by ACCOUNT_ID, with package, icon,
 * gift details, and claim and expiry dates.
 */
package app.db.table;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StorageBoxTable extends BaseTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/storage_box");
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "storage_box";
    }

    /**
     * The not null columns ACCOUNT, CHANNEL_ID, PACKAGE_NAME, ICON, CREATED_DATE and EXPIRED_DATE
     * make an insert that omits any of them fail with a constraint error, and both dates are
     * stored as varchar text, so ordering by them is string ordering.
     */
    @Override
    public Map<String, String> getColumns() {
        /** 账号ID */
        COLUMNS.put("ACCOUNT_ID", "long primary key");
        /** 账号 */
        COLUMNS.put("ACCOUNT", "varchar(100) not null");
        /** 密码 */
        COLUMNS.put("PWD", "varchar(100)");
        /** 渠道ID */
        COLUMNS.put("CHANNEL_ID", "integer not null");
        /** 应用唯一标示 */
        COLUMNS.put("PACKAGE_NAME", "varchar(100) not null");
        /** 应用图标地址 */
        COLUMNS.put("ICON", "varchar(300) not null");
        /** 礼包名称 */
        COLUMNS.put("GIFT_NAME", "varchar(100)");
        /** 礼包描述 */
        COLUMNS.put("GIFT_DESC", "text");
        /** 物品ID */
        COLUMNS.put("GIFT_ID", "integer");
        /** 领取时间 */
        COLUMNS.put("CREATED_DATE", "varchar(100) not null");
        /** 过期时间 */
        COLUMNS.put("EXPIRED_DATE", "varchar(100) not null");
        /** 物品配置ID */
        COLUMNS.put("SALE_ID", "integer");

        return COLUMNS;
    }

}
