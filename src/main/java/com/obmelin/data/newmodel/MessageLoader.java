/*
 * Loads messages like a ListLoader, but keeps only those whose key is not yet in the read-messages
 * record, then records every kept message as read. Messages of type 2 are stored and counted as
 * new, and the first of them gets one summary notification. Each type 1 message gets its own
 * notification. Callbacks receive the filtered items, not the raw response.
 */
package com.obmelin.data.newmodel;

import android.content.Context;

import com.obmelin.DiguaApp;
import com.obmelin.dao.MessageStore;
import com.obmelin.data.api.to.MessageTO;
import com.obmelin.ui.MessageActivity;
import com.obmelin.util.MessageUtils;
import com.obmelin.util.NotificationHelper;
import app.ui.PreferenceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MessageLoader extends ListLoader<MessageTO> {

    public MessageLoader(Context context, String url, Map<String, String> params, Type responseType) {
        super(context, url, params, responseType);
    }

    @Override
    public final void onResponse(List<MessageTO> list) {
        items.clear();
        // A null response is treated as an empty list.
        for (MessageTO item : list != null ? list : new ArrayList<MessageTO>()) {
            if (item != null
                    && !MessageUtils.getReadMessages().contains(MessageUtils.formatMessageKey(item))) {
                items.add(item);
            }
        }

        if (items != null) {
            // 将本次收到的消息记为已读
            StringBuilder readKeys = new StringBuilder();
            for (MessageTO message : items) {
                readKeys.append(MessageUtils.formatMessageKey(message));
            }
            String newKeys = readKeys.toString();
            StringBuilder allKeys = new StringBuilder();
            // New keys are appended straight after the stored string under the message_has_read
            // preference, which the filter above searches with contains.
            allKeys.append(MessageUtils.getReadMessages()).append(newKeys);
            PreferenceUtil.getInstance(DiguaApp.getInstance()).putString("message_has_read",
                    allKeys.toString());

            List<MessageTO> showMessageList = new ArrayList<MessageTO>();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                MessageTO message = items.get(i);
                // Other types stay in items and reach the callbacks, but are neither stored nor
                // notified.
                if (message.getType() == 2L) {
                    showMessageList.add(message);
                } else {
                    if (message.getType() == 1L) {
                        // Count 0 here. The summary notification below passes the number of type 2
                        // messages instead.
                        NotificationHelper.getInstance().showMessageNotification(message, 0);
                    }
                }
            }

            int count = showMessageList.size();
            MessageStore.insertMessages(DiguaApp.getInstance(), showMessageList);
            // Called even when no type 2 message arrived, in which case it is given 0.
            MessageUtils.setNewMessageCount(count);
            if (count > 0) {
                NotificationHelper.getInstance().showMessageNotification(showMessageList.get(0),
                        count);
            }

            // Observers of messageCountUri are told to read the count again.
            DiguaApp.getInstance().getContentResolver().notifyChange(MessageActivity.messageCountUri, null);
        }
        deliverResult(items);
    }
}
