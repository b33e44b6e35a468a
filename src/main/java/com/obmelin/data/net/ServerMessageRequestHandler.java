package com.obmelin.data.net;

import com.obmelin.data.to.ServerMessageTO;
import com.obmelin.data.to.parse.JsonParser;
import com.obmelin.system.SystemUtil;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.ui.PreferenceUtil;

/**
 * Answer handler of DataLoader.requestServerMessage: parses the message list, drops what the user
 * removed or what has expired, marks what was read, and hands the rest to onServerMessages.
 */
public class ServerMessageRequestHandler extends JsonRequestHandlerAdapter {

    /** Preference keys written by DataLoader.removeServerMessage / readServerMessage. */
    private static final String REMOVED_IDS_KEY = "SERVER_MSG_ID_PREF_KEY";
    private static final String READ_IDS_KEY = "ALREADY_READ_SERVER_MSG_ID_PREF_KEY";

    @Override
    public void onComplete(String responseJson, Object extInfo) {
        if (responseJson == null || responseJson.length() == 0) {
            return;
        }
        List<ServerMessageTO> messages = JsonParser.parseServerMessageList(responseJson);
        if (messages != null) {
            checkServerMessages(messages);
            onServerMessages(messages, extInfo);
        }
    }

    /** The messages left after checking; nothing is done with them here. */
    protected void onServerMessages(List<ServerMessageTO> messages, Object extInfo) {
    }

    /**
     * Removes from the list (in place) the messages the user deleted and the expired ones, sets
     * isNew from the read list, and sorts what is left.
     */
    public static void checkServerMessages(List<ServerMessageTO> messages) {
        if (messages == null) {
            return;
        }
        PreferenceUtil preference = PreferenceUtil.getInstance(SystemUtil.getApplicationContext());
        String removedIds = preference.getString(REMOVED_IDS_KEY, "");
        String readIds = preference.getString(READ_IDS_KEY, "");
        Date now = new Date();
        for (Iterator<ServerMessageTO> it = messages.iterator(); it.hasNext();) {
            ServerMessageTO msg = it.next();
            if (msg == null) {
                it.remove();
                continue;
            }
            // Ids are stored as "id," entries; a leading comma keeps "2," from matching "12,".
            String token = String.format(",%d,", msg.msgId);
            if (("," + removedIds).contains(token)
                    || (msg.expiredDate != null && msg.expiredDate.before(now))) {
                it.remove();
            } else {
                msg.isNew = !("," + readIds).contains(token);
            }
        }
        Collections.sort(messages);
    }
}
