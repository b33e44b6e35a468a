/*
 * Reads and writes server messages in the provider table at DatabaseProvider.getServerMessageUri()
 * through ContentHelper. loadMessages selects rows whose HAS_DELETED is "1", oldest MESSAGE_TIME
 * first, and turns each into a MessageTO. While it does so it parses the stored resource JSON and
 * resets the show type. insertMessage and insertMessages write the same columns and both set
 * HAS_DELETED to "1", so newly written rows match what loadMessages selects. The single insert
 * only logs failures, while the batch insert passes every row to one applyBatch call.
 */
package com.obmelin.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.data.api.to.MessageResTO;
import com.obmelin.data.api.to.MessageTO;
import app.database.ContentHelper;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.util.FileSizeFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public final class MessageStore {

    public static List<MessageTO> loadMessages(Context context) {
        final List<MessageTO> returnlist = new ArrayList<MessageTO>();

        Uri Uri = DatabaseProvider.getServerMessageUri();
        String selection = "HAS_DELETED=?";
        String[] selectionArgs = new String[] { "1" };

        Cursor cursor = ContentHelper.query(context, context.getContentResolver(), Uri, null, selection, selectionArgs,
                "MESSAGE_TIME ASC");
        try {
            // The return value is ignored: on an empty cursor isAfterLast is already true, so the
            // loop body never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MessageTO temp = new MessageTO();
                temp.setTitle(cursor.getString(cursor.getColumnIndex("TILTE")));
                temp.setMsgId(cursor.getLong(cursor.getColumnIndex("MESSAGE_ID")));
                temp.setMessageContent(cursor.getString(cursor.getColumnIndex("MESSAGE_CONTENT")));
                temp.setCreatedDate(cursor.getLong(cursor.getColumnIndex("MESSAGE_TIME")));
                temp.setShowType(cursor.getInt(cursor.getColumnIndex("MESSAGE_SHOW_TYPE")));
                String resContent = cursor.getString(cursor.getColumnIndex("MESSAGE_RES_CONTENT"));
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                Gson gson = builder.create();
                // Rows stored with show type 2 keep that type and get no resource list. Every
                // other row has its type recomputed from the resource JSON.
                if (temp.getShowType() != 2) {
                    List<MessageResTO> resList = gson.fromJson(resContent,
                            new TypeToken<List<MessageResTO>>() {
                    }.getType());
                    // Example: if the JSON is a list whose first item has a non-empty icon, the
                    // row gets the list and show type 1. If the JSON is null, an empty list, or
                    // its first icon is empty, the row gets show type 0 and no list.
                    if (resList != null && resList.size() > 0 && !TextUtils.isEmpty(resList.get(0).getMessageIcon())) {
                        temp.setMessageResList(resList);
                        temp.setShowType(1);
                    } else {
                        temp.setShowType(0);
                    }
                }
                returnlist.add(temp);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return returnlist;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnlist;
    }

    public static void insertMessage(Context context, MessageTO message) {
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("TILTE", message.getTitle());
        // The time is stored as the decimal text of the long, and loadMessages reads it back with
        // getLong.
        contentvalue.put("MESSAGE_TIME", String.valueOf(message.getCreatedDate()));
        contentvalue.put("MESSAGE_CONTENT", message.getMessageContent());
        contentvalue.put("MESSAGE_ID", message.getMsgId());
        contentvalue.put("MESSAGE_RES_CONTENT",
                FileSizeFormatter.toJson(message.getMessageResList()));
        contentvalue.put("MESSAGE_SHOW_TYPE", message.getShowType());
        // "1" is the value loadMessages selects on, so this row shows up in the next load.
        contentvalue.put("HAS_DELETED", "1");
        try {
            ContentHelper.insert(context, context.getContentResolver(), DatabaseProvider.getServerMessageUri(), contentvalue);
        } catch (Exception e) {
            // The failure is only logged; the caller gets no sign that the insert did not happen.
            Log.e("insertServerMessage", String.valueOf(e.getMessage()));
        }
    }

    public static void insertMessages(Context context, List<MessageTO> listMessage) {

        // An empty list returns with no provider call. The list itself must not be null.
        if (listMessage.isEmpty()) {
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentValues contentvalue = null;
        Uri uri = DatabaseProvider.getServerMessageUri();
        for (MessageTO m : listMessage) {
            contentvalue = new ContentValues();
            contentvalue.put("TILTE", m.getTitle());
            contentvalue.put("MESSAGE_TIME", String.valueOf(m.getCreatedDate()));
            contentvalue.put("MESSAGE_CONTENT", m.getMessageContent());
            contentvalue.put("MESSAGE_ID", m.getMsgId());
            contentvalue.put("MESSAGE_RES_CONTENT",
                    FileSizeFormatter.toJson(m.getMessageResList()));
            contentvalue.put("MESSAGE_SHOW_TYPE", m.getShowType());
            contentvalue.put("HAS_DELETED", "1");
            operations.add(ContentProviderOperation.newInsert(uri).withValues(contentvalue).build());
        }
        // All inserts go to the provider in one applyBatch call.
        ContentHelper.applyBatch(context.getContentResolver(), uri, operations);
    }
}
