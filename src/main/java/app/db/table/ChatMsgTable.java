/*
 * Declares the chat_msg table for stored chat messages: owner, sender and receiver ids and
 * nicknames, content, title, and send and read flags. getColumns clears and refills the shared
 * map, so every call returns the same twelve columns in the same order.
 */
package app.db.table;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天记录
 */
public class ChatMsgTable extends BaseTable {

    public static final Uri CONTENT_URI = Uri.parse("content://com.obmelin.database/chat_msg");

    public static final Map<String, String> COLUMNS = new LinkedHashMap<String, String>();

    @Override
    public String getTableName() {
        return "chat_msg";
    }

    @Override
    public Map<String, String> getColumns() {
        // No column is declared primary key, so rows are identified only by SQLite's implicit
        // rowid.
        COLUMNS.clear();
        // 自定义消息id
        COLUMNS.put("OBJ_ID", "varchar(32)");
        // 拥有者
        COLUMNS.put("OWNER_MID", "Long");
        // 发送者
        COLUMNS.put("SENDER_MID", "Long");
        // 发送者昵称
        COLUMNS.put("SENDER_NICKNAME", "varchar(32)");
        // 接受者
        COLUMNS.put("RECEIVER_MID", "Long");
        // 接受者昵称
        COLUMNS.put("RECEIVER_NICKNAME", "varchar(32)");
        // 创建时间
        COLUMNS.put("CREATED_TIME", "Long");
        // 内容
        COLUMNS.put("CONTENT", "varchar(512)");
        // 扩展内容
        COLUMNS.put("EXT_CONTENT", "varchar(512)");
        // 标题
        COLUMNS.put("TITLE", "varchar(64)");
        // 发送标识
        COLUMNS.put("SEND_FLAG", "integer");
        // 读取标识
        COLUMNS.put("READ_FLAG", "integer");
        return COLUMNS;
    }
}
