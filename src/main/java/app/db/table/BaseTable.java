/*
 * Defines what every table class here supplies: a table name plus an ordered map from column name
 * to SQL type text, from which buildCreateSql assembles a CREATE TABLE statement. Subclasses
 * inherit _ID from BaseColumns, and TABLE_CLASSES lists the concrete ones by class name.
 */
package app.db.table;

import android.provider.BaseColumns;

import java.util.Map;

import app.util.StringUtils;

public abstract class BaseTable implements BaseColumns {

    /**
     * Fully qualified names of the sixteen concrete table classes, in a fixed order.
     */
    public static final String[] TABLE_CLASSES = {
            DownloadInfoTable.class.getName(),
            AppTable.class.getName(),
            ApkTable.class.getName(),
            ArchiveTable.class.getName(),
            ArcadeTable.class.getName(),
            FcTable.class.getName(),
            GbaTable.class.getName(),
            ResourceTable.class.getName(),
            StorageBoxTable.class.getName(),
            NdsTable.class.getName(),
            FfHistoryTable.class.getName(),
            CoverTable.class.getName(),
            GiftAccountTable.class.getName(),
            CategoryHistoryTable.class.getName(),
            ChatMsgTable.class.getName(),
            ResSubscribeTable.class.getName()
    };

    public abstract String getTableName();

    public abstract Map<String, String> getColumns();

    public String buildCreateSql() {
        String tableName = this.getTableName();
        Map<String, String> columns = this.getColumns();
        // Iteration follows the map's own order, so a subclass's LinkedHashMap insertion order
        // becomes the column order in the SQL.
        Object[] columnNames = columns.keySet().toArray();

        StringBuilder sql = StringUtils.builderOf("CREATE TABLE ", tableName, "( ");

        for (int i = 0, len = columnNames.length; i < len; i++) {
            String columnName = (String) columnNames[i];
            String columnType = columns.get(columnName);

            sql.append(columnName);
            sql.append(" ");
            sql.append(columnType);

            // A comma follows every entry but the last; for ff_history this yields PATH
            // varchar(300) primary key,NAME varchar(100),SIZE Long,TIME integer,BATCH varchar(100)
            // before the closing parenthesis.
            if (i < len - 1)
                sql.append(",");
        }

        sql.append(")");

        return sql.toString();
    }

    /**
     * The part after the caller's statement prefix: this table's name, so a prefix such as
     * "DROP INDEX IF EXISTS idx_" or "ALTER TABLE " applies to this table.
     */
    public String buildAlterTableForIndices() {
        return getTableName();
    }
}
