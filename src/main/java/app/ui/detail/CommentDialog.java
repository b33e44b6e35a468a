/*
 * Bottom-sheet dialog for writing a comment or a reply on a resource, with an emoji pager, friend
 * mentions and a captcha step. The host calls prepareAndShow to set the target, then forwards its
 * onActivityResult to handleActivityResult, so a login or friend-picker result can resume the
 * action deferred in pendingAction. submitComment checks login, a 30-second gap since the last
 * success, and the text and emoji limits. It then posts one request at a time and maps the server
 * code to toasts, dismissal or a captcha dialog whose result calls submitComment again. While the
 * dialog is shown, a layout listener scrolls the window so the input anchor stays above the
 * keyboard.
 */
package app.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.comment.ChooseUserActivity;
import com.obmelin.data.api.to.CommentResultTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.dorrevik.accountshare.UserTO;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.comment.CommentSpanFactory;
import app.comment.EmojiManager;
import app.comment.EmojiPagerAdapter;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download.model.TaskType;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import app.ui.PreferenceUtil;
import app.ui.UiUtils;
import com.obmelin.ui.widget.viewpagerindicator.IconPageIndicator;

public class CommentDialog extends BottomSheetDialog implements AdapterView.OnItemClickListener {
    public EditText commentInput;
    public TextView submitButton;
    public View emojiPanel;
    public ViewPager emojiPager;
    /**
     * Created on the first emoji-delete tap and reused for every later one.
     */
    public KeyEvent deleteKeyEvent;
    public IconPageIndicator tabIndicator;

    /**
     * Created lazily on the first submit that passes all checks, then reused; both response
     * callbacks dismiss it.
     */
    public DialogHelper loadingIndicator;

    /**
     * Target of the request, sent as resourceType, resourceId and resourceName and set by
     * prepareAndShow.
     */
    public int resourceType;
    public long resourceId;
    public String resourceName;
    /**
     * Reply target set by prepareAndShow; replyCommentId is sent as commentId only when isReply is
     * true, and replyUserId only when it is also above 0.
     */
    public boolean isReply;
    public long replyUserId;
    public long replyCommentId;
    public Runnable onCommentSuccess;
    /**
     * Time in ms of the last success (code 200); it starts at 0, so the first submit always passes
     * the 30-second check.
     */
    public long lastCommentTime;
    public Activity activity;

    /**
     * -1 : 无，1 : @好友， 2: 发布评论
     */
    public int pendingAction = -1;
    /**
     * Read per mode from preferences in prepareAndShow, defaulting to 10, and shown in the hint
     * for top-level comments.
     */
    public int minCommentLength;

    /**
     * Bound to the looper of the thread that builds the dialog; InputToggleListener uses it to
     * delay showing the emoji panel.
     */
    public Handler handler;

    /**
     * 被评论的页面被打开的时间
     */
    public long startTime;

    /**
     * The context must be an Activity, as it is cast and later used for startActivityForResult and
     * strings. Views are looked up only after setContentView; the keyboard listener is created
     * here but only attached in show().
     */
    public CommentDialog(Context context, final Runnable onCommentSuccess) {
        super(context, R.style.CommentDialogStyle);
        minCommentLength = 10;
        handler = new Handler();
        this.activity = (Activity) context;
        startTime = 0;
        this.onCommentSuccess = onCommentSuccess;


        setContentView(R.layout.dialog_comment);
        this.commentInput = (EditText) this.findViewById(R.id.comment_input);
        commentInput.addTextChangedListener(new SearchTextWatcher(this));
        findViewById(R.id.comment_cancel).setOnClickListener(new CancelClickListener(this));
        submitButton = this.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new CommentSubmitListener(this));
        setCancelable(true);

        emojiPanel = this.findViewById(R.id.emoji_panel);
        emojiPager = (ViewPager) this.findViewById(R.id.emoji_pager);
        tabIndicator = (IconPageIndicator) this.findViewById(R.id.tab_indicator);
        emojiPager.setAdapter(new EmojiPagerAdapter(this));
        // Keeps two emoji pages on each side of the current one alive while swiping.
        emojiPager.setOffscreenPageLimit(2);
        tabIndicator.setViewPager(emojiPager);
        this.findViewById(R.id.comment_emoji_toggle).setOnClickListener(new InputToggleListener(this));

        setOnCancelListener(new CancelListener(this));
        inputAnchor = this.findViewById(R.id.input_anchor);
        keyboardListener = new MeasureLayoutListener();
        setOnDismissListener(new DismissListener(this));
    }

    /**
     * Returns true when the result belonged to this dialog, false otherwise so the host can handle
     * it. Only RESULT_OK is handled: request 1513 comes from openFriendPicker and inserts the
     * chosen name, and request 2010 comes from the login screen opened by UiUtils.requireLogin and
     * replays pendingAction (1 reopens the picker, 2 submits the current text).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1513 && data != null) {
                String friendName = data.getStringExtra("AT_FRIEND_KEY");
                insertMention(friendName);
                return true;
            } else if (requestCode == 2010) {
                if (pendingAction == 1) {
                    openFriendPicker();
                    pendingAction = -1;
                    return true;
                } else if (pendingAction == 2) {
                    submitComment(commentInput.getText().toString(), null, null);
                    pendingAction = -1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A cancelled dialog drops a deferred login action and folds the emoji panel; the typed text
     * stays for the next opening.
     */
    public final void handleCancel() {
        pendingAction = -1;
        emojiPanelShown = false;
        hideEmojiPanel();
    }

    public final void hideEmojiPanel() {
        this.emojiPanel.setVisibility(View.GONE);
    }

    /**
     * Inserts a span built by CommentSpanFactory at the cursor; onItemClick also routes emoji text
     * through here. Null or empty text does nothing. A cursor that is negative or at the end
     * appends: with "abc" and the cursor at 3 the span goes after c, and with the cursor at 1 it
     * goes between a and b.
     */
    public final void insertMention(String friendName) {
        if (!TextUtils.isEmpty(friendName)) {
            int index = this.commentInput.getSelectionStart();
            Editable editable = commentInput.getEditableText();
            SpannableString s = CommentSpanFactory.create(this.activity, friendName, false);
            if (index < 0 || index >= editable.length()) {
                editable.append(s);
            } else {
                editable.insert(index, s);
            }
        }
    }

    /**
     * 跳到@好友的页面
     */
    public final void openFriendPicker() {
        // The emoji panel is folded before leaving for the login screen or the picker.
        hideEmojiPanel();
        Activity activity = this.activity;
        boolean loggedIn = AccountManager.loggedIn;

        // Without login the picker is deferred: pendingAction 1 is replayed by
        // handleActivityResult once the login screen returns with request 2010.
        if (!loggedIn) {
            this.pendingAction = 1;
            UiUtils.requireLogin(activity, 2010);
            return;
        }

        Intent intent = new Intent(this.activity, ChooseUserActivity.class);

        this.activity.startActivityForResult(intent, 1513);
    }

    /**
     * The three arguments are captcha values and are sent only when all three are non-empty, which
     * among the callers here happens only through detailCallback. The method runs under the
     * dialog's lock, and submitting stays true from the send until a response callback clears it,
     * so taps during a pending request are dropped.
     */
    public final void submitComment(String challenge, String validate, String seccode) {
        synchronized (this){
            if(this.submitting) {
                return;
            }

            Activity activity = this.activity;
            boolean loggedIn = AccountManager.loggedIn;

            // Not logged in: the submit is deferred as pendingAction 2 and replayed with the
            // then-current text on a successful login result.
            if (!loggedIn) {
                this.pendingAction = 2;
                UiUtils.requireLogin(activity, 2010);
                return;
            }

            // Local limit of 30 seconds after the last successful post: a retry 12 s after a
            // success gives an interval of 12000, below 30000, so only a toast is shown.
            long interval = System.currentTimeMillis() - this.lastCommentTime;
            if (interval < 30000) {
                ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_too_often, Toast.LENGTH_SHORT);
                hideEmojiPanel();
                return;
            }
            // 评论内容
            String content = this.commentInput.getText().toString();

            // Text that is empty after trimming is rejected; the untrimmed text is what gets sent.
            if (TextUtils.isEmpty(content.trim())) {
                ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                String message = this.activity.getString(R.string.comment_empty);
                try {
                    toastHelper.show(message, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    // 提示失败时忽略
                }
                return;
            }

            // More than 1000 characters is rejected; exactly 1000 passes.
            if (content.length() > 1000) {
                ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                String message = this.activity.getString(R.string.comment_too_long);
                try {
                    toastHelper.show(message, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    // 提示失败时忽略
                }
                return;
            }


            // More than 10 emojis, as counted by EmojiManager, is rejected; onItemClick already
            // refuses to add one once the count reaches 10.
            if (EmojiManager.getInstance(this.activity).countEmojis(content) > 10) {
                Toast.makeText(this.activity, R.string.comment_too_many_emoji, Toast.LENGTH_SHORT).show();
                return;
            }

            // Set only after every check has passed, so a rejected attempt never blocks the next
            // one.
            this.submitting = true;
            if (this.loadingIndicator == null) {
                this.loadingIndicator = new DialogHelper(this.activity);
            }

            String comment = this.commentInput.getText().toString();

            // currentUser supplies the nickname, token, mid and avatar; login was checked above.
            UserTO user = AccountManager.currentUser;
            Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
            params.put("name", user.getNickName());
            params.put("comment", comment);
            params.put("resourceType", String.valueOf(this.resourceType));
            params.put("resourceId", String.valueOf(this.resourceId));
            params.put("resourceName", this.resourceName);
            params.put("token", user.getToken());
            params.put("mid", Long.toString(user.getMid()));
            params.put("avatarurl", user.getIcon());

            // Mentioned user ids are sent as a JSON array, for example ids 12 and 34 become
            // "[12,34]"; with no mentions atMids is left out.
            List<Long> mids = CommentSpanFactory.extractMids(comment);

            String json = null;
            if (mids != null && !mids.isEmpty()) {
                json = new JSONArray(mids).toString();
            }

            if (!TextUtils.isEmpty(json)) {
                params.put("atMids", json);

            }

            if (this.isReply) {
                params.put("commentId", String.valueOf(this.replyCommentId));
                if (this.replyUserId > 0) {
                    params.put("commentUserId", String.valueOf(this.replyUserId));

                }
            }

            if (!TextUtils.isEmpty(validate) && !TextUtils.isEmpty(challenge) && !TextUtils.isEmpty(seccode)) {
                params.put("geetest_challenge", challenge);
                params.put("geetest_validate", validate);
                params.put("geetest_seccode", seccode);
            }
            // 评论消耗时间，单位秒，至少为1
            long startTime1 = this.startTime;
            // costTime is whole seconds since startTime, raised to at least 1: opened at 1,000,000
            // ms and sent at 1,002,500 ms gives 2, while sent at 1,000,400 ms gives 0, which
            // becomes 1.
            long stayTime = (System.currentTimeMillis() - startTime1) / 1000;
            if (stayTime < 1) {
                stayTime = 1L;
            }
            params.put("costTime", String.valueOf(stayTime));

            String url = ApiUrls.getCommentAddUrl();
            Type type = new TypeToken<DGBaseTO<CommentResultTO>>() {
            }.getType();
            // The type token lets the response be parsed into DGBaseTO<CommentResultTO>.
            BaseRequest<DGBaseTO<CommentResultTO>> request = new TypedRequest<>(this.activity, url, params, type);
            request.addListener(new ResponseHandler<DGBaseTO<CommentResultTO>>(this.activity) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Both callbacks first close the loading dialog and clear submitting, so every
                    // outcome allows another attempt.
                    loadingIndicator.dismiss();
                    submitting = false;
                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_send_failed, Toast.LENGTH_SHORT);
                }


                @Override
                public void onResponse(DGBaseTO<CommentResultTO> response) {
                    super.onResponse(response);
                    loadingIndicator.dismiss();
                    submitting = false;

                    // A null body ends here with no message.
                    if (response == null) {
                        return;
                    }

                    switch (response.getCode()) {
                        // Closes the dialog and shows the server message, but keeps the text,
                        // leaves lastCommentTime unchanged and does not run onCommentSuccess.
                        case 20000: {
                            CommentDialog.this.dismiss();
                            ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                            String msg = response.getMsg();
                            try {
                                toastHelper.show(msg, Toast.LENGTH_SHORT);
                            } catch (Exception e) {
                                // 提示失败时忽略
                            }
                            break;
                        }
                        case 200:
                            // Only this code starts the 30-second window and clears the draft;
                            // onCommentSuccess runs after the dialog is dismissed.
                            lastCommentTime = System.currentTimeMillis();
                            ToastManager.getInstance(activity).postAction(TaskType.COMMENT.toString());
                            if (isReply) {
                                ToastHelper.getInstance((DiguaApp.instance))
                                        .showToast(R.string.comment_reply_sent, Toast.LENGTH_SHORT);
                            } else {
                                ToastHelper.getInstance((DiguaApp.instance))
                                        .showToast(R.string.comment_sent, Toast.LENGTH_SHORT);
                            }
                            commentInput.setText("");
                            CommentDialog.this.dismiss();
                            onCommentSuccess.run();
                            break;
                        // Same toast as the local 30-second check.
                        case -5:
                            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_too_often, Toast.LENGTH_SHORT);
                            hideEmojiPanel();
                            break;
                        case -4:
                            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_error_blocked, Toast.LENGTH_SHORT);
                            break;
                        // The server message is placed into the comment_error_message format
                        // string.
                        case -3: {
                            ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                            String msg = CommentDialog.this.activity.getString(R.string.comment_error_message, response.getMsg());
                            try {
                                toastHelper.show(msg, Toast.LENGTH_SHORT);
                            } catch (Exception e) {
                                // 提示失败时忽略
                            }
                            break;
                        }
                        case -2:
                            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_error_refused, Toast.LENGTH_SHORT);
                            break;
                        case -1:
                            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_error_general, Toast.LENGTH_SHORT);
                            break;
                        // Captcha required: if data is present, a Geetest dialog opens on the
                        // foreground activity with the returned gt and challenge, plus a flag that
                        // is true when data's success equals 1; detailCallback then resubmits with
                        // the solved values. Without data nothing is shown.
                        case -40001:
                            CommentResultTO data = response.getData();
                            if (data != null) {
                                Activity activity = ActivityHolder.currentActivity;
                                boolean geetest = data.getSuccess() == 1;
                                UiHelper.showGeetestDialog(activity, data.getGt(), data.getChallenge(), geetest, detailCallback);
                            }
                            break;
                        // Shows the server message, falling back to comment_captcha_failed when it
                        // is empty.
                        case -40004: {
                            String toastMsg = response.getMsg();
                            if (TextUtils.isEmpty(toastMsg)) {
                                toastMsg = CommentDialog.this.activity.getString(R.string.comment_captcha_failed);
                            }
                            ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                            try {
                                toastHelper.show(toastMsg, Toast.LENGTH_SHORT);
                            } catch (Exception e) {
                                // 提示失败时忽略
                            }
                            break;
                        }
                        // These three codes show the server message as it is.
                        case -40003:
                        case 4003001:
                        case -40007: {
                            ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                            String msg = response.getMsg();
                            try {
                                toastHelper.show(msg, Toast.LENGTH_SHORT);
                            } catch (Exception e) {
                                // 提示失败时忽略
                            }
                            break;
                        }
                        // Only shows the sent toast; the dialog stays open and the draft is kept.
                        case -20001:
                            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_sent, Toast.LENGTH_SHORT);
                            break;
                        // Opens a login prompt on the foreground activity.
                        case 403:
                            UiUtils.showLoginPrompt(ActivityHolder.currentActivity, true);
                            break;
                        default:
                            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_send_failed, Toast.LENGTH_SHORT);
                            break;
                    }

                }
            });
            request.reload();
            this.loadingIndicator.showMessage(this.activity.getString(R.string.comment_sending));
        }

    }

    /**
     * True while a request is in flight; checked and set inside submitComment's synchronized block
     * and cleared by the response callbacks.
     */
    public boolean submitting = false;

    /**
     * Flipped by InputToggleListener; cleared by handleCancel and by the layout listener when the
     * keyboard forces a scroll.
     */
    public boolean emojiPanelShown;

    /**
     * Captcha result handler passed to UiHelper.showGeetestDialog: on validation it resubmits with
     * the three values, while failure and cancel do nothing and leave the text for another tap.
     */
    public UiHelper.GeetestCallback detailCallback = new UiHelper.GeetestCallback() {
        @Override
        public void onValidated(String challenge, String validate, String seccode) {
            submitComment(challenge, validate, seccode);
        }

        @Override
        public void onFailed(String reason) {
        }

        @Override
        public void onCancel() {


        }
    };


    /**
     * @param nickName       评论的是顶级评论，nickName为空
     *                       如果是回复或回复回复，用传过来的nickName
     */
    /** Same as prepareAndShow, under the name the comment detail page calls. */
    public void showForReply(long resourceId, int resourceType, String resourceName, boolean isReply, long replyUserId, long replyCommentId, long startTime, String nickName) {
        prepareAndShow(resourceId, resourceType, resourceName, isReply, replyUserId, replyCommentId, startTime, nickName);
    }

    /**
     * Sets the target before showing. The text is cleared only when replyCommentId differs from
     * the previous one, so reopening for the same target keeps the draft. The minimum length comes
     * from KEY_REPLY_MIN_LEN or KEY_COMMENT_MIN_LEN, default 10; an empty nickName gives the
     * minimum-length hint, otherwise the reply hint followed by the name.
     */
    public void prepareAndShow(long resourceId, int resourceType, String resourceName, boolean isReply, long replyUserId, long replyCommentId, long startTime, String nickName) {
        if (replyCommentId != this.replyCommentId) {
            this.commentInput.setText("");
        }
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.resourceName = resourceName;
        this.isReply = isReply;
        this.replyUserId = replyUserId;
        this.replyCommentId = replyCommentId;
        this.startTime = startTime;
        PreferenceUtil settings = PreferenceUtil.getInstance(getContext());
        String key = isReply ? "KEY_REPLY_MIN_LEN" : "KEY_COMMENT_MIN_LEN";
        this.minCommentLength = settings.prefs.getInt(key, 10);
        if (TextUtils.isEmpty(nickName)) {
            commentInput.setHint(getContext().getString(R.string.comment_min_length_hint, minCommentLength));
        } else {
            commentInput.setHint(activity.getString(R.string.comment_reply_hint).concat(nickName));
        }
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item text equal to KEY_EMOJI_DELETE, in any letter case, acts as backspace by sending a
        // DEL key-down to the input, and does nothing on empty text. Any other item is inserted at
        // the cursor unless the text already holds 10 or more emojis.
        Object item = parent.getAdapter().getItem(position);
        if (item != null) {
            String text = item.toString();
            String editBoxText = this.commentInput.getText().toString();
            if (text.equalsIgnoreCase("KEY_EMOJI_DELETE")) {
                int length = editBoxText.length();
                if (length < 1) {
                    return;
                }

                if (deleteKeyEvent == null) {
                    deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                }

                commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
            } else {
                if (EmojiManager.getInstance(this.activity).countEmojis(editBoxText) >= 10) {
                    Toast.makeText(this.activity, R.string.comment_too_many_emoji, Toast.LENGTH_SHORT).show();
                } else {
                    insertMention(text);
                }
            }
        }
    }

    @Override
    public void show() {
        // The decor view scroll is reset to 0 before the keyboard listener is attached, so a
        // scroll left from an earlier showing does not carry over; InputFocusRunnable is posted on
        // the input 200 ms later.
        super.show();
        final Window window = getWindow();
        if (window != null) {
            View rootView = window.getDecorView();
            rootView.scrollTo(0, 0);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.keyboardListener);
        }

        this.commentInput.postDelayed(new InputFocusRunnable(this), 200L);
    }

    public View inputAnchor;
    public MeasureLayoutListener keyboardListener;
    /**
     * Scroll in px applied by the last layout pass.
     */
    public int keyboardOffset;


    /**
     * Runs on each global layout of the dialog window and scrolls its decor view so the bottom of
     * inputAnchor sits at the visible bottom while the keyboard is up, and back to 0 when it is
     * not.
     */
    public class MeasureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Window window = CommentDialog.this.getWindow();
            if (window == null) {
                return;
            }

            View rootView = window.getDecorView();
            Rect visibleRect = new Rect();

            rootView.getWindowVisibleDisplayFrame(visibleRect);
            int height = rootView.getRootView().getHeight();
            // Height hidden at the bottom: a root of 2000 px with a visible bottom of 1200 gives
            // 800.
            int heightDiff = height - visibleRect.bottom;

            int distance = 0;

            // 可见区域比根视图矮出100像素以上时视为键盘已弹起
            boolean hide = heightDiff > 100;
            if (hide) {
                int[] coordinates = new int[2];
                inputAnchor.getLocationInWindow(coordinates);

                // getLocationInWindow already reflects the current scroll, so the previous
                // keyboardOffset is added back to get the unscrolled overlap. Example: visible
                // bottom 1200, anchor top 1150 after a 100 px scroll, height 50: 1150 + 50 - 1200
                // + 100 = 100, so the scroll holds at 100 instead of dropping back to 0.
                distance = coordinates[1] + inputAnchor.getHeight() - visibleRect.bottom;
                distance += keyboardOffset;
            }

            // An anchor already above the visible bottom needs no scroll.
            if (distance < 0) {
                distance = 0;
            }
            // Once the keyboard forces a scroll, the emoji panel is folded and its flag cleared.
            if (distance != 0) {
                if (emojiPanelShown) {
                    emojiPanelShown = false;
                    hideEmojiPanel();

                }
            }

            rootView.scrollTo(0, distance);

            // Kept for the next pass, which adds it back as shown above.
            keyboardOffset = distance;
        }
    }
}
