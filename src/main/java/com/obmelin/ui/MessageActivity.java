/*
 * Shows a conversation of stored messages with a text box for sending feedback. On create it
 * restores the saved draft, shows messages from MessageStore at once, then sends a GET to the
 * message list URL and rebuilds the list from the store when it answers. Sending posts the text to
 * the feedback URL and, on success, appends a local user message (show type 2), stores it and
 * drops the draft. A Handler, passed with the row position to MessageMenuPopup on long press,
 * handles what codes 1000 (remove one row), 1001 (remove all) and 1002 (copy text). The adapter
 * keeps messages and dateLabels as parallel lists by position, so every change must keep them the
 * same length.
 */
package com.obmelin.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.image.loader.ImageLoader;
import app.api.ApiUrls;
import com.obmelin.data.api.to.ApiError;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.data.api.to.MessageResTO;
import com.obmelin.data.api.to.MessageTO;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiGetRequest;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.dao.MessageStore;
import com.obmelin.provider.DatabaseProvider;
import app.database.ContentHelper;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.MessageMenuPopup;
import com.obmelin.ui.widget.TextViewFixTouchConsume;
import com.obmelin.util.AppTaskQueue;
import app.ui.AppUtils;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.FileSizeFormatter;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.obmelin.util.Tracker;
import com.obmelin.util.ViewFinder;
import com.dorrevik.accountshare.core.AccountShareUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Gives "yyyy-MM-dd HH:mm:ss" strings whose fixed prefixes are compared: characters 0–10 are
     * the day, 0–16 run to the minute, and 11–16 are the HH:mm shown in labels.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final Uri messageCountUri = Uri.parse("content://message_cnt");
    ListView listView;
    EditText messageEdit;
    MessageAdapter adapter;
    /**
     * Timestamp string of the last row that got a date label; setMessages and the send path
     * compare new rows against it to decide whether a row gets a label or null.
     */
    String lastDate;
    private Handler handler;
    private View sendButton;
    /**
     * Static so MessageDetailActivity can read it as its picture height too; both activities
     * compute it with the same formula.
     */
    public static int itemHeight;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
        listView = (ListView) findViewById(R.id.messages);
        listView.setStackFromBottom(true);
        messageEdit = (EditText) findViewById(R.id.message_edit);
        sendButton = findViewById(R.id.message_send);
        emptyView = findViewById(R.id.no_message);
        PreferenceUtil preferences = PreferenceUtil.getInstance(DiguaApp.getAppContext());
        // Reads the draft that onBackPressed saves under the same key; it is empty when no draft
        // was saved.
        String restoreText = preferences.getString("KEY_MESSAGE_CONTENT", "");
        messageEdit.setText(restoreText);

        // Stored messages are shown before the network request, so the list is filled even if the
        // request fails.
        List<MessageTO> initMessages = MessageStore.loadMessages(this);
        adapter = new MessageAdapter();
        adapter.setMessages(initMessages);
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(this);
        setTitle(R.string.feedback);


        String url = ApiUrls.getMessageListUrl();
        ApiGetRequest request = new ApiGetRequest(this, url, null);
        request.setCallback(new ApiCallback<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // The list is rebuilt from the store, not from the response object; setMessages
                // also rebuilds dateLabels, so both lists stay the same length.
                List<MessageTO> messages = MessageStore.loadMessages(MessageActivity.this);
                adapter.setMessages(messages);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
        request.execute();
        // picture height keeps a 47:19 ratio to the screen width less 40dp of margins
        itemHeight = (DiguaApp.screenWidth - DiguaApp.dipToPx(this, 40.0F)) * 19 / 47;

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                if (msg.what == 1000) {
                    // remove one message, then slide its row out
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    // arg1 carries the adapter position and obj carries the row view to animate.
                    // Transcript mode was set to normal above so that removing a row does not
                    // force the list to scroll to the bottom.
                    final int position = msg.arg1;
                    Context context = MessageActivity.this;
                    MessageTO to = adapter.messages.get(position);
                    ContentValues values = new ContentValues();
                    // Writes HAS_DELETED = "0" only for the row whose MESSAGE_ID matches this
                    // message's id.
                    values.put("HAS_DELETED", "0");
                    String[] selectionArgs = {String.valueOf(to.getMsgId())};
                    ContentHelper.update(context, context.getContentResolver(), DatabaseProvider.getMessageUri(),
                            values, "MESSAGE_ID=?", selectionArgs);
                    final View parent = (View) msg.obj;
                    int type = adapter.messages.get(position).getShowType();
                    int animId = 0;
                    // User rows (show type 2) slide out to the right and all other rows slide out
                    // to the left.
                    if (type == 2) {
                        animId = R.anim.to_right;
                    } else {
                        animId = R.anim.to_left;
                    }
                    Animation anim = AnimationUtils.loadAnimation(parent.getContext(), animId);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removal waits for the animation to end, so the row keeps its content
                            // while it slides out.
                            adapter.messages.remove(position);
                            // hand the date label over to the next row if it had none
                            if (position + 1 < adapter.dateLabels.size()
                                    && adapter.dateLabels.get(position + 1) == null) {
                                // For example, if the labels are [day label, null, null] and
                                // position 0 is removed, the day label moves to the old position 1
                                // and the new list starts with that label.
                                adapter.dateLabels.set(position + 1, adapter.dateLabels.get(position));
                            }
                            adapter.dateLabels.remove(position);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    parent.startAnimation(anim);
                } else if (msg.what == 1001) {
                    // remove all messages
                    Context context = MessageActivity.this;
                    ContentValues values = new ContentValues();
                    values.put("HAS_DELETED", "0");
                    // A null selection applies the update to every row behind the message URI,
                    // matching the in-memory clear below.
                    ContentHelper.update(context, context.getContentResolver(), DatabaseProvider.getMessageUri(),
                            values, null, null);
                    adapter.messages.clear();
                    adapter.dateLabels.clear();
                    adapter.notifyDataSetChanged();
                }else if(msg.what==1002){
                    // copy the message text
                    int position=msg.arg1;
                    MessageTO to = adapter.messages.get(position);
                    // Html.fromHtml removes the markup, so only plain text goes to the clipboard.
                    AppUtils.copyToClipboard(Html.fromHtml(to.getMessageContent()).toString());
                    AccountShareUtils.showToast(MessageActivity.this, getString(R.string.copy_to_clipboard));

                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.setPageId(0);
        AppTaskQueue.getInstance().flush();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too quickly after the previous one, so one tap cannot start two
        // requests.
        if (!AppUtils.isFastClick()) {
            if (v == sendButton) {
                // ALWAYS_SCROLL makes the row appended on success scroll into view.
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                String content = messageEdit.getText().toString();
                ToastHelper toaster = ToastHelper.getInstance(DiguaApp.getAppContext());
                if (TextUtils.isEmpty(content)) {
                    toaster.show(R.string.null_feedback);
                    return;
                }
                // The edit box stays disabled while the request is running; both onResponse and
                // onError enable it again. Because of this, onResponse reads the same text that
                // was sent.
                messageEdit.setEnabled(false);
                String url = ApiUrls.getFeedbackUrl();
                Map<String, String> params = new HashMap<String, String>();
                // Only content is filled in; name, qq and email are sent as empty strings.
                params.put("name", "");
                params.put("qq", "");
                params.put("email", "");
                params.put("content", content);
                ApiRequest<ApiError> request = new ApiRequest<ApiError>(this.getApplicationContext(), url, params, ApiError.class);
                request.setCallback(new ApiCallback<ApiError>(this.getApplicationContext()) {

                    @Override
                    public void onResponse(ApiError response) {
                        super.onResponse(response);
                        MessageTO oneRecord = new MessageTO();
                        // The local id is the current time in milliseconds, so rows sent at
                        // different milliseconds get different ids.
                        oneRecord.setMsgId(System.currentTimeMillis());
                        MessageTO data = oneRecord;
                        data.setShowType(2);
                        data.setMessageContent(messageEdit.getText().toString());
                        data.setCreatedDate(System.currentTimeMillis());
                        messageEdit.setText("");
                        if (adapter.messages == null) {
                            adapter.messages = new ArrayList<MessageTO>();
                        }
                        adapter.messages.add(oneRecord);
                        String currentDateTime = dateTimeFormat.format(new Date());
                        // The current time is compared with lastDate up to the minute. A new
                        // minute adds a label made of the today string plus HH:mm (characters
                        // 11–16). The same minute, or a null lastDate (nothing was loaded), adds
                        // null so that dateLabels keeps the same length as messages.
                        if (lastDate != null && !lastDate.startsWith(currentDateTime.substring(0, 16))) {
                            lastDate = currentDateTime;
                            adapter.dateLabels.add(getString(R.string.message_today) + lastDate.substring(11, 16));
                        } else {
                            adapter.dateLabels.add(null);
                        }
                        adapter.notifyDataSetChanged();
                        // The message is saved after it is shown, so the next setMessages from the
                        // store includes it.
                        MessageStore.insertMessage(MessageActivity.this, oneRecord);
                        PreferenceUtil preferences = PreferenceUtil.getInstance(DiguaApp.getAppContext());
                        // The draft is removed because it has now been sent; onBackPressed would
                        // save the cleared text anyway.
                        preferences.remove("KEY_MESSAGE_CONTENT");
                        messageEdit.setEnabled(true);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        ToastHelper.getInstance(DiguaApp.getAppContext()).show(R.string.unsuccessful_feedback);
                        messageEdit.setEnabled(true);
                    }
                });
                request.execute();
                // The keyboard is hidden as soon as the request starts, without waiting for the
                // answer.
                FileSizeFormatter.hideKeyboard(DiguaApp.getAppContext(), messageEdit);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PreferenceUtil preferences = PreferenceUtil.getInstance(this.getApplicationContext());
        // Keeps unsent text so that onCreate can restore it the next time this screen opens.
        preferences.putString("KEY_MESSAGE_CONTENT", messageEdit.getText().toString());

    }

    /**
     * Holds messages and dateLabels side by side by position: getView reads
     * dateLabels.get(position) for every row, so both lists must always have the same length.
     */
    final class MessageAdapter extends BaseAdapter {
        List<MessageTO> messages;
        List<String> dateLabels;

        @Override
        public int getCount() {
            // A null list counts as empty, so the empty view shows before any messages are set.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        private MessageTO getMessage(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the message's show type: 0 is a text row from the other side, 1 is
            // a card with a picture, and 2 is the user's own text. With getViewTypeCount at 3,
            // show types must stay within 0–2.
            return getMessage(position).getShowType();
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * messages must not be null because size() is called on it. Both branches create a new
         * dateLabels list, so old labels never stay behind.
         */
        public void setMessages(List<MessageTO> messages) {
            this.messages = messages;
            if (messages.size() == 0) {
                dateLabels = new ArrayList<String>(messages.size());
            } else {
                // lastDate starts as the first row's timestamp; the i != 0 check below makes sure
                // the first row always gets a label.
                lastDate = DateFormatter.format
                        (messages.get(0).getCreatedDate(), "yyyy-MM-dd HH:mm:ss");
                dateLabels = new ArrayList<String>(messages.size());
                // today's messages are grouped by minute, older ones by day
                for (int i = 0; i < messages.size(); i++) {
                    String nowDate = DateFormatter.format
                            (messages.get(i).getCreatedDate(), "yyyy-MM-dd HH:mm:ss");
                    String nowDateString = dateTimeFormat.format(new Date());
                    // Today's rows are grouped by minute and older rows by day. For example,
                    // today's rows at 10:05:12, 10:05:40 and 10:07:03 get the today string plus
                    // 10:05, then null, then the today string plus 10:07. Two older rows from the
                    // same day get the yyyy-MM-dd day and then null.
                    if (nowDateString.substring(0, 10).equals(nowDate.substring(0, 10))) {
                        if (!(lastDate.startsWith(nowDate.substring(0, 16)) && i != 0)) {
                            lastDate = nowDate;
                            dateLabels.add(getString(R.string.message_today) + lastDate.substring(11, 16));
                        } else {
                            dateLabels.add(null);
                        }
                    } else {
                        if (!(lastDate.startsWith(nowDate.substring(0, 10)) && i != 0)) {
                            lastDate = nowDate;
                            dateLabels.add(lastDate.substring(0, 10));
                        } else {
                            dateLabels.add(null);
                        }
                    }

                }
            }
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final MessageTO message = getMessage(position);
            if (getItemViewType(position) == 0) {
                // Recycled views come only from rows of the same view type, so a non-null
                // convertView already uses this layout.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MessageActivity.this)
                            .inflate(R.layout.message_server_item, null);
                }
                TextViewFixTouchConsume word = ViewFinder.find(convertView, R.id.word);
                String contentString = message.getMessageContent();

                if (!TextUtils.isEmpty(contentString)) {
                    Spanned value = Html.fromHtml(contentString);
                    SpannableStringBuilder style = new SpannableStringBuilder(value);

                    word.setText(style);
                } else {
                    word.setText("");
                }

                // The movement method lets links inside the HTML text respond to touch.
                word.setMovementMethod(TextViewFixTouchConsume.TouchMovementFactory.create());
            }


            if (getItemViewType(position) == 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(MessageActivity.this)
                            .inflate(R.layout.message_game_item, null);
                }
                TextView title = ViewFinder.find(convertView, R.id.game_title);
                final DGImageView pic = ViewFinder.find(convertView, R.id.game_pic);
                ViewGroup.LayoutParams params = pic.getLayoutParams();
                params.height = itemHeight;
                TextView desc = ViewFinder.find(convertView, R.id.game_desc);
                if (!TextUtils.isEmpty(message.getMessageContent())) {
                    desc.setText(Html.fromHtml(message.getMessageContent()));
                }
                final View content = ViewFinder.find(convertView, R.id.content);
                if (!TextUtils.isEmpty(message.getTitle())) {
                    title.setText(Html.fromHtml(message.getTitle()));
                }
                // Only the first resource's icon is shown on the card; the full list goes to the
                // detail screen.
                if (message.getMessageResList().size() > 0) {
                    final MessageResTO to = message.getMessageResList().get(0);
                    ImageLoader.load(getApplicationContext()
                            , pic, to.getMessageIcon(), false, R.drawable.message_pic_default);
                }
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.isFastClick()) {
                            Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole message is passed under "to", which MessageDetailActivity
                            // reads to list its resources.
                            bundle.putParcelable("to", message);
                            intent.putExtras(bundle);
                            MessageActivity.this.startActivity(intent);
                        }
                    }
                });
            }

            if (getItemViewType(position) == 2) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(MessageActivity.this)
                            .inflate(R.layout.message_user_item, null);
                }
                TextView word = ViewFinder.find(convertView, R.id.word);
                word.setText(Html.fromHtml(message.getMessageContent()));
            }

            // All three row layouts must contain R.id.content and R.id.date, because both are
            // looked up for every view type.
            final View contentView = convertView.findViewById(R.id.content);
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup receives the handler and this row's position, which match the arg1
                    // values the handler reads.
                    final MessageMenuPopup popup = new MessageMenuPopup(MessageActivity.this, handler, contentView, position);
                    if (getItemViewType(position) == 1) {
                        popup.show();
                    }
                    popup.show(contentView.findViewById(R.id.word));
                    return true;
                }
            });

            TextView dateText = ViewFinder.find(convertView, R.id.date);
            // A non-null label makes the date header visible; null hides it, so rows in the same
            // minute or day share the header above them.
            if (dateLabels.get(position) != null) {
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(Html.fromHtml(dateLabels.get(position)));
            } else {
                dateText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
