/*
 * Supplies the column set shared by the game tables: a Long GAME_ID key, download URL, name, icon,
 * path, category, stars and download flag. Subclasses add only a table name and URI, and because
 * COLUMNS is static, every subclass instance returns this same map object.
 */
package app.db.table;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class GameTable extends BaseTable {
    public static final HashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public Map<String, String> getColumns() {
        // Re-putting existing keys leaves the map unchanged across calls.
        COLUMNS.put("GAME_ID", "Long primary key");
        COLUMNS.put("URL", "varchar(500)");
        COLUMNS.put("NAME", "varchar(100)");
        COLUMNS.put("ICON", "varchar(300)");
        COLUMNS.put("LANGUAGE", "varchar(20)");
        COLUMNS.put("CATEGORY_NAME", "varchar(20)");
        COLUMNS.put("FILE_SIZE", "Long");
        COLUMNS.put("STARS", "integer");
        COLUMNS.put("DESCRIPTION", "text");
        COLUMNS.put("NUM_BY_BUTTON", "integer");
        COLUMNS.put("BPLUSX", "integer");
        COLUMNS.put("PATH", "varchar(300)");
        COLUMNS.put("ROOM_NAME", "varchar(200)");
        COLUMNS.put("CREATED_DATE", "Long");
        COLUMNS.put("FIRST_SPELL", "char(1)");
        COLUMNS.put("IS_DOWNLOADED", "integer");
        return COLUMNS;
    }
}
