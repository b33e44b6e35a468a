package com.obmelin.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ChatMsgTO;
import com.obmelin.ui.widget.PullableListLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.db.table.ChatMsgTable;
import app.ui.AppUtils;
import app.ui.PreferenceUtil;
import app.ui.callbacks.ChatAnimationListener;
import app.ui.callbacks.ChatEventCallback;
import app.ui.callbacks.ChatMsgTypeToken2;
import app.ui.callbacks.ChatResultCallback;
import app.ui.callbacks.ChatScrollToBottomTask;
import app.ui.callbacks.ChatScrollTopTask;
import app.ui.callbacks.ChatSendClickListener;
import app.ui.callbacks.ChatSendResponseListener;
import app.util.StringUtils;

/**
 * Private messages with one user (extras KEY_MID, KEY_ICON, KEY_NICKNAME). Messages live in the
 * local chat table: new ones from push arrive there, sent ones are written there first and then
 * sent; a failed message can be sent again from its row. Pulling the list down shows older
 * messages; the conversation can be muted.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /** Messages shown per page; pulling down adds another page of older ones. */
    public static final int PAGE_SIZE = 20;
    private static final String KEY_MUTE = "KEY_CHAT_MUTE_";

    public Context context;
    public long myMid;
    public long otherMid;
    public String otherName;
    public String otherIcon;
    public boolean muted;
    public int pageCount = 1;

    public TextView statusText;
    public View hintView;
    public PullableListLayout listContainer;
    public EditText inputView;
    public ImageView iconView;
    public View animatedView;
    public ChatMessageAdapter adapter;
    public ChatHandler chatHandler = new ChatHandler();

    /** Whether notices of this user's messages are muted. */
    public static void setMuteState(ChatActivity activity, boolean muted) {
        PreferenceUtil.getInstance(activity).putBoolean(KEY_MUTE + activity.otherMid, muted);
    }

    public static boolean isMuted(Context context, long otherMid) {
        return PreferenceUtil.getInstance(context).getBoolean(KEY_MUTE + otherMid, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        myMid = AccountManager.getUserMid();
        otherMid = getIntent().getLongExtra("KEY_MID", 0L);
        otherName = getIntent().getStringExtra("KEY_NICKNAME");
        otherIcon = getIntent().getStringExtra("KEY_ICON");
        setContentView(R.layout.activity_chat);
        setTitle(TextUtils.isEmpty(otherName) ? getString(R.string.chat_title) : otherName);

        statusText = (TextView) findViewById(R.id.chat_mute);
        hintView = findViewById(R.id.chat_hint);
        listContainer = (PullableListLayout) findViewById(R.id.chat_list);
        inputView = (EditText) findViewById(R.id.chat_input);
        iconView = (ImageView) findViewById(R.id.chat_send);
        animatedView = findViewById(R.id.chat_input_bar);

        muted = isMuted(this, otherMid);
        statusText.setText(muted ? R.string.chat_muted : R.string.chat_unmuted);
        hintView.setVisibility(muted ? View.GONE : View.VISIBLE);
        statusText.setOnClickListener(this);
        iconView.setOnClickListener(this);

        adapter = new ChatMessageAdapter(this);
        listContainer.setAdapter(adapter);
        listContainer.setLoadMoreEnable(false);
        listContainer.setOnRefreshListener(new ChatEventCallback(this));

        Animation show = AnimationUtils.loadAnimation(this, R.anim.chat_input_in);
        show.setAnimationListener(new ChatAnimationListener(this));
        animatedView.startAnimation(show);

        chatHandler.dispatch(1, null);
    }

    @Override
    protected Uri getStatusUri() {
        return ChatMsgTable.CONTENT_URI;
    }

    @Override
    protected void onStatusChanged() {
        chatHandler.dispatch(1, null);
    }

    @Override
    public void onClick(View v) {
        if (v == iconView) {
            String content = inputView.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                inputView.setText("");
                send(content);
            }
        } else if (v == statusText) {
            // Muting is kept on this device; the callback flips the state and updates the views.
            new ChatResultCallback(this).onResult(true, null);
        }
    }

    /** Keeps the new message in the chat table (shown as sending) and sends it. */
    public void send(String content) {
        ChatMsgTO msg = new ChatMsgTO();
        long now = System.currentTimeMillis();
        msg.setOwnerMid(myMid);
        msg.setSenderMid(myMid);
        msg.setSenderNickName(AccountManager.getUserNickname());
        msg.setReceiverMid(otherMid);
        msg.setReceiverNickName(otherName);
        msg.setContent(content);
        msg.setCreateTime(now);
        msg.setSendFlag(ChatMsgTO.SENDING);
        msg.setReadFlag(ChatMsgTO.READ);
        msg.setObjId(ChatMsgTO.createObjId(myMid, now, myMid, otherMid));
        AppUtils.saveChatMsg(this, msg);
        new MessageSender(this, msg).run();
    }

    /** Reads the newest pageCount pages of this conversation and marks them read. */
    public void loadMessages() {
        List<ChatMsgTO> list = new ArrayList<>();
        String who = String.valueOf(otherMid);
        Cursor c = null;
        try {
            c = getContentResolver().query(ChatMsgTable.CONTENT_URI, null,
                    "OWNER_MID=? AND (SENDER_MID=? OR RECEIVER_MID=?)",
                    new String[]{String.valueOf(myMid), who, who},
                    "CREATED_TIME DESC LIMIT " + (pageCount * PAGE_SIZE));
            while (c != null && c.moveToNext()) {
                list.add(0, readMessage(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        ContentValues read = new ContentValues();
        read.put("READ_FLAG", ChatMsgTO.READ);
        getContentResolver().update(ChatMsgTable.CONTENT_URI, read,
                "OWNER_MID=? AND SENDER_MID=? AND READ_FLAG=?",
                new String[]{String.valueOf(myMid), who, String.valueOf(ChatMsgTO.UNREAD)});
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }

    static ChatMsgTO readMessage(Cursor c) {
        ChatMsgTO msg = new ChatMsgTO();
        msg.setObjId(c.getString(c.getColumnIndexOrThrow("OBJ_ID")));
        msg.setOwnerMid(c.getLong(c.getColumnIndexOrThrow("OWNER_MID")));
        msg.setSenderMid(c.getLong(c.getColumnIndexOrThrow("SENDER_MID")));
        msg.setSenderNickName(c.getString(c.getColumnIndexOrThrow("SENDER_NICKNAME")));
        msg.setReceiverMid(c.getLong(c.getColumnIndexOrThrow("RECEIVER_MID")));
        msg.setReceiverNickName(c.getString(c.getColumnIndexOrThrow("RECEIVER_NICKNAME")));
        msg.setCreateTime(c.getLong(c.getColumnIndexOrThrow("CREATED_TIME")));
        msg.setContent(c.getString(c.getColumnIndexOrThrow("CONTENT")));
        msg.setSendFlag(c.getInt(c.getColumnIndexOrThrow("SEND_FLAG")));
        msg.setReadFlag(c.getInt(c.getColumnIndexOrThrow("READ_FLAG")));
        return msg;
    }

    /** 1: reload and show the newest message; 2: add a page of older messages. */
    public class ChatHandler extends Handler {
        public void dispatch(int what, Object obj) {
            sendMessage(obtainMessage(what, obj));
        }

        @Override
        public void handleMessage(Message msg) {
            if (hasDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                loadMessages();
                listContainer.post(new ChatScrollToBottomTask(ChatActivity.this));
            } else if (msg.what == 2) {
                int before = adapter.getCount();
                pageCount++;
                loadMessages();
                listContainer.onLoadFinished(false, true);
                if (adapter.getCount() > before) {
                    listContainer.post(new ChatScrollTopTask(ChatActivity.this));
                }
            }
        }
    }

    /** Sends one message kept in the chat table; the answer sets its send flag. */
    public static class MessageSender implements Runnable {
        public final ChatActivity activity;
        public final ChatMsgTO message;

        public MessageSender(ChatActivity activity, ChatMsgTO message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run() {
            String url = StringUtils.concat(ApiUrls.apiBase, ApiUrls.sendMessageUri);
            HashMap<String, String> params = new HashMap<>();
            params.put("token", AccountManager.getUserToken());
            params.put("mid", String.valueOf(activity.myMid));
            params.put("senderMid", String.valueOf(activity.myMid));
            params.put("senderName", message.getSenderNickName());
            params.put("receiverMid", String.valueOf(message.getReceiverMid()));
            params.put("receiverName", message.getReceiverNickName());
            params.put("content", message.getContent());
            Type type = new ChatMsgTypeToken2(this).getType();
            BaseRequest request = new TypedRequest<>(activity, url, params, type);
            request.addListener(new ChatSendResponseListener(this, message));
            request.reload();
        }
    }

    /** Rows of the conversation: the user's own messages on the right, with a resend mark. */
    public static class ChatMessageAdapter extends BaseAdapter {
        public final Context context;
        public final long myMid;
        public List<ChatMsgTO> items = new ArrayList<>();

        public ChatMessageAdapter(ChatActivity activity) {
            this.context = activity;
            this.myMid = activity.myMid;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ChatMsgTO getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            TextView content;
            TextView status;
            if (convertView == null) {
                row = new LinearLayout(context);
                int pad = context.getResources().getDimensionPixelSize(R.dimen.chat_row_padding);
                row.setPadding(pad, pad, pad, pad);
                status = new TextView(context);
                content = new TextView(context);
                content.setBackgroundResource(R.drawable.chat_bubble);
                content.setPadding(pad, pad, pad, pad);
                row.addView(status);
                row.addView(content);
            } else {
                row = (LinearLayout) convertView;
                status = (TextView) row.getChildAt(0);
                content = (TextView) row.getChildAt(1);
            }
            ChatMsgTO msg = items.get(position);
            boolean mine = msg.getSenderMid() == myMid;
            row.setGravity(mine ? Gravity.END : Gravity.START);
            content.setText(msg.getContent());
            if (mine && msg.getSendFlag() == ChatMsgTO.SEND_FAIL) {
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.chat_resend);
                status.setOnClickListener(new ChatSendClickListener(this, msg));
            } else if (mine && msg.getSendFlag() == ChatMsgTO.SENDING) {
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.chat_sending);
                status.setOnClickListener(null);
            } else {
                status.setVisibility(View.GONE);
            }
            return row;
        }
    }
}
