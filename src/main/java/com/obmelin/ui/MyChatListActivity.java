package com.obmelin.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ChatMsgTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.account.AccountManager;
import app.db.table.ChatMsgTable;
import app.geetest.UiHelper;

/**
 * The user's private conversations, newest first: the other user, the last message and how many
 * of theirs are unread. A row opens the conversation.
 */
public class MyChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ListView listView;
    public TextView emptyView;
    public final List<ChatMsgTO> conversations = new ArrayList<>();
    public final ConversationAdapter adapter = new ConversationAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chat_list);
        setTitle(R.string.chat_list_title);
        listView = (ListView) findViewById(R.id.chat_list);
        emptyView = (TextView) findViewById(R.id.chat_list_empty);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected Uri getStatusUri() {
        return ChatMsgTable.CONTENT_URI;
    }

    /** Also runs on resume, so the list is read whenever the screen shows. */
    @Override
    protected void onStatusChanged() {
        loadConversations();
    }

    public void loadConversations() {
        long me = AccountManager.getUserMid();
        LinkedHashMap<Long, ChatMsgTO> latest = new LinkedHashMap<>();
        Cursor c = null;
        try {
            c = getContentResolver().query(ChatMsgTable.CONTENT_URI, null, "OWNER_MID=?",
                    new String[]{String.valueOf(me)}, "CREATED_TIME DESC");
            while (c != null && c.moveToNext()) {
                ChatMsgTO msg = ChatActivity.readMessage(c);
                boolean mine = msg.getSenderMid() == me;
                long other = mine ? msg.getReceiverMid() : msg.getSenderMid();
                ChatMsgTO conversation = latest.get(other);
                if (conversation == null) {
                    conversation = msg;
                    conversation.setTitle(mine ? msg.getReceiverNickName() : msg.getSenderNickName());
                    conversation.setUnreadCount(0);
                    latest.put(other, conversation);
                }
                if (!mine && msg.getReadFlag() == ChatMsgTO.UNREAD) {
                    conversation.setUnreadCount(conversation.getUnreadCount() + 1);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        conversations.clear();
        conversations.addAll(latest.values());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatMsgTO conversation = conversations.get(position);
        long me = AccountManager.getUserMid();
        long other = conversation.getSenderMid() == me ? conversation.getReceiverMid() : conversation.getSenderMid();
        UiHelper.openChat(this, other, null, conversation.getTitle());
    }

    public class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public ChatMsgTO getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            ChatMsgTO conversation = conversations.get(position);
            TextView title = (TextView) row.findViewById(android.R.id.text1);
            TextView text = (TextView) row.findViewById(android.R.id.text2);
            String name = conversation.getTitle() == null ? "" : conversation.getTitle();
            if (conversation.getUnreadCount() > 0) {
                name = getString(R.string.chat_list_unread, name, conversation.getUnreadCount());
            }
            title.setText(name);
            text.setText(conversation.getContent());
            return row;
        }
    }
}
