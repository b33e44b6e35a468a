/*
 * Lets a signed-in user write a comment or a reply on a resource, with an emoji picker, an
 * @-mention picker and a draft that survives leaving the screen. onCreate reads the target ids
 * from the launching Intent, restores any saved draft for that target and requests extra settings,
 * and onStop writes the draft back. Sending goes through submitComment. It checks login, a
 * 30-second gap since the last accepted comment, and the empty, length and emoji limits, then
 * posts the form and reacts to the server's result code. A login detour records a pendingAction
 * that onActivityResult replays, and a passed verification challenge re-enters submitComment with
 * its three tokens.
 */
package com.obmelin.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download.model.TaskType;
import app.comment.CommentDraftStore;
import app.comment.CommentSpanFactory;
import app.comment.EmojiManager;
import app.comment.EmojiPagerAdapter;
import app.comment.PublishAnimationListener;
import app.comment.PublishBanCallback;
import app.comment.PublishBanTypeToken;
import app.comment.PublishTextWatcher;
import app.event.ListParams;
import app.event.Token;
import app.ui.ActivityHolder;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import app.ui.UiUtils;
import app.geetest.UiHelper;
import app.divider.TabIndicator;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentResultTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.EmojiEditText;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Listens for taps on the buttons and the edit box, and for item clicks that deliver emoji
 * strings. While registered, it also receives ListParams events through EventBus.
 */
public class PublishCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    public static final int NONE = 0;

    /**
     * Set in onCreate and used only to report how many seconds the user spent on the screen when
     * the comment is sent.
     */
    public long startTime = 0L;
    /**
     * A value above zero switches the screen into reply mode (isReply) and also becomes part of
     * the draft key.
     */
    public long replyCommentId;
    public long replyUserId;
    public String resourceName;
    public long resourceId;
    public long resourceType;
    public Animation aniSlideShow;
    public boolean isReply = false;
    public String hintText ;// 外界输入进来的提示文案
    public Context context;

    public DialogHelper progressDialog;

    /**
     * Created on the first emoji-delete tap and reused for every later one.
     */
    public KeyEvent deleteKeyEvent;
    /**
     * Stays 0 until the server accepts a comment, so the first submission is never throttled.
     * After that, submissions within 30 seconds are refused.
     */
    public long lastSubmitTime;
    /**
     * Built from resource id, resource type and reply comment id, so each resource and each reply
     * target keeps its own draft.
     */
    public String draftKey;

    public RelativeLayout footerLayout;
    public TextView statusText;
    public TextView faqText;

    public EmojiEditText commentEditText;
    
    public View emojiPanel;
    public TabIndicator pageIndicator;
    public ViewPager emojiPager;
    public ImageView emojiToggle;
    
    /**
     * 2 means the user wanted the @ picker and 1 means they wanted to submit. onActivityResult
     * replays it after a successful login (request 2010).
     */
    public int pendingAction;
    /**
     * Blocks a second request while one is in flight. Both the response and the error callbacks
     * clear it.
     */
    public boolean isSubmitting = false;

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate, so the bus stops delivering events to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_comment);
        // Registration lets onEventMainThread receive ListParams events that can trigger a submit.
        EventBus.getDefault().register(this);
        setTitle(R.string.comment_sendcomment);
        commentEditText = (EmojiEditText) findViewById(R.id.edittext_comment);
        commentEditText.setOnClickListener(this);

        emojiPanel = findViewById(R.id.layout_emoji);
        emojiPager = (ViewPager) findViewById(R.id.emoji_pager);
        pageIndicator = (TabIndicator) findViewById(R.id.emoji_indicator);
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(this);
        emojiPager.setAdapter(adapter);
        // Keeps two emoji pages on each side of the current one alive, so swiping does not rebuild
        // them.
        emojiPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(emojiPager);
        
        findViewById(R.id.at_btn).setOnClickListener(this);

        emojiToggle = (ImageView) findViewById(R.id.emoji_btn);
        emojiToggle.setOnClickListener(this);
        
        footerLayout = (RelativeLayout) findViewById(R.id.commentFooter);
        statusText = (TextView) findViewById(R.id.commentStatus);
        faqText = (TextView) findViewById(R.id.commentFaq);
        faqText.setOnClickListener(this);

        aniSlideShow = AnimationUtils.loadAnimation(this, R.anim.communic_slide_in_from_left);
        aniSlideShow.setAnimationListener(new PublishAnimationListener(this));

        commentEditText.addTextChangedListener(new PublishTextWatcher(this));

        // Must be set before the settings request at the end of onCreate, which is given this
        // context.
        context = this;
        startTime = System.currentTimeMillis();

        Intent intent = getIntent();
        resourceId = intent.getLongExtra("resourceId", 0);
        resourceType = intent.getLongExtra("resourceType", 0);
        replyCommentId = intent.getLongExtra("KEY_REPLY_COMMENTID", 0);
        replyUserId = intent.getLongExtra("KEY_REPLY_USER_ID", 0);
        intent.getLongExtra("resAuthor", 0);
        resourceName = intent.getStringExtra("KEY_RESOURCE_NAME");
        hintText = intent.getStringExtra("KEY_HINT_SHOW");
        // Reply mode puts the nickname into the hint when one is present. Otherwise it shows the
        // plain hint from updateHint, as a top-level comment does.
        if (replyCommentId > 0) {
            isReply = true;
            String nickname = intent.getStringExtra("KEY_REPLY_USER_NICKNAME");
            if (!TextUtils.isEmpty(nickname)) {
                commentEditText.setHint(String.format(getString(R.string.comment_reply_s), nickname));
            } else {
                updateHint();
            }
        } else {
            updateHint();
        }

        // replyCommentId is 0 for a top-level comment, so a reply draft gets a different key from
        // the comment draft for the same resource.
        draftKey = StringUtils.newBuilder("save_comment_key")
                .append(resourceId)
                .append(resourceType)
                .append(replyCommentId)
                .toString();
        // The stored draft is plain text. It is rebuilt into spans so emoji and mentions render
        // again instead of showing as raw text.
        String draft = CommentDraftStore.getInstance(this).getDraft(draftKey);
        if (!TextUtils.isEmpty(draft)) {
            SpannableString span = CommentSpanFactory.buildCommentSpan(getApplicationContext(), 
                                                                       draft, 
                                                                       false);
            commentEditText.setText(span);
        }

        // Fetches a string map from the extra-settings URL and hands the result to
        // PublishBanCallback. It is fired only after all views and fields above are set.
        Type type = new PublishBanTypeToken(this).getType();
        BaseRequest request = new TypedRequest<Map<String, String>>(context,
                ApiUrls.getExtraUrl(), null, type);
        request.addListener(new PublishBanCallback(this, context));
        request.reload();
    }

    /**
     * Greys the send action and changes its title when the box is empty. The check runs only when
     * the menu is prepared again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem publishItem = menu.findItem(R.id.menu_publishcomment);
        if (publishItem == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        // A missing edit box is treated the same as empty text.
        String content = commentEditText == null ? null : commentEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            publishItem.setTitle(R.string.comment_not_empty);
            publishItem.setIcon(R.drawable.abs__ic_cab_done_gray);
        } else {
            publishItem.setTitle(R.string.comment_sendcomment);
            publishItem.setIcon(R.drawable.abs__ic_cab_done_holo_light);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Falls back to the default comment hint when the launching Intent gave no hint text.
     */
    public final void updateHint() {
        if (TextUtils.isEmpty(hintText)) {
            commentEditText.setHint(getString(R.string.comment_comment_hint));
        } else {
            commentEditText.setHint(hintText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes to the front, the edit box gets focus and the soft keyboard
        // is requested.
        showKeyboard();
    }

    @Override
    public void onStop() {
        super.onStop();
        
        // Resets the panel and its toggle icon so the screen comes back in keyboard mode.
        emojiPanel.setVisibility(View.GONE);
        emojiToggle.setImageResource(R.drawable.icon_emoji_normal);
        // Saves whatever is in the box, including an empty string after a successful send, which
        // replaces the previous draft for this key.
        CommentDraftStore.getInstance(this).saveDraft(draftKey, commentEditText.getText().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.publish_comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles the item first. Only items it does not handle reach the switch.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
        case R.id.menu_publishcomment: {
            // An empty box makes the send action do nothing and return false. Whitespace-only text
            // still reaches submit, which rejects it.
            if (!TextUtils.isEmpty(commentEditText.getText())) {
                submit();
                return true;
            }
            break;
        }
        default:
        }
        return false;
    }
    
    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel and consumes the press. Only a second press leaves
        // the screen.
        if (hideEmojiPanel()) {
            return ;
        }
        
        super.onBackPressed();
    }

    /**
     * Returns true only with a network connection and a logged-in account. Without network it
     * shows a toast. When logged out it opens login with request code 2010, and callers store
     * pendingAction so the result handler can resume.
     */
    public final boolean ensureLoggedIn() {
        if (UiHelper.getActiveNetworkInfo(this) != null) {
            if (AccountManager.loggedIn) {
                return true;
            } else {
                UiUtils.requireLogin(this, 2010);
            }
        } else {
            ToastHelper.getInstance(this).showToast(R.string.no_network_yet, Toast.LENGTH_SHORT);
        }
        return false;
    }

    /**
     * Returns true only when it actually hid a visible panel, which onBackPressed relies on to
     * consume the press.
     */
    public final boolean hideEmojiPanel() {
        if (emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
            emojiToggle.setImageResource(R.drawable.icon_emoji_normal);
            // Hiding the panel hands input back to the keyboard so the user can keep typing.
            showKeyboard();
            return true;
        }
        return false;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        UiUtils.hideKeyboard(this, commentEditText);
    }

    /**
     * The box is focused first because showSoftInput acts on the view that holds focus.
     */
    public final void showKeyboard() {
        commentEditText.setFocusable(true);
        commentEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEditText, 0);
    }
    
    /**
     * Turns the text into spans (emoji, mentions) and puts it at the cursor. Empty or null text is
     * ignored.
     */
    public final void insertText(String text) {
        if (!TextUtils.isEmpty(text)) {
            final int idx = commentEditText.getSelectionStart();
            Editable edit = commentEditText.getEditableText();
            CharSequence span = CommentSpanFactory.buildCommentSpan(
                    getApplicationContext(), text, false);
            // No selection (-1), or a cursor at or past the end, appends; otherwise the span goes
            // in at the cursor. Example: in "abc" with the cursor at 1, inserting "X" gives
            // "aXbc"; with the cursor at 3 it appends.
            if (idx < 0 || idx >= edit.length()) {
                edit.append(span);
            } else {
                edit.insert(idx, span);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        // Choosing a user needs a login, so the flow is remembered as pendingAction 2 and resumed
        // after login.
        case R.id.at_btn: {
            if (!ensureLoggedIn()) {
                pendingAction = 2;
                hideEmojiPanel();
                return ;
            }
            intent = new Intent(this, ChooseUserActivity.class);
            startActivityForResult(intent, 1513);
            break;
        }
        
        // Opening takes two steps: the slide-in animation starts now, and hidePanelTask makes the
        // panel visible 185 ms later, while the keyboard is hidden.
        case R.id.emoji_btn: {
            if (emojiPanel.getVisibility() == View.VISIBLE) {
                hideEmojiPanel();

            } else {
                Animation anim = emojiPanel.getAnimation();
                // Skipped while an animation is still attached, so repeated taps during the 185 ms
                // delay do not start a second show.
                if (aniSlideShow != null && anim == null && emojiPanel.getVisibility() != View.VISIBLE) {
                    emojiPanel.setAnimation(aniSlideShow);
                    aniSlideShow.startNow();

                    // The delayed task shows the panel only if an animation is still attached. A
                    // tap on the edit box in between clears it and so cancels the show.
                    DiguaApp.instance.getMainHandler()
                        .postDelayed(hidePanelTask, 185L);

                    UiUtils.hideKeyboard(this, commentEditText);
                }
            }

            break;
        }
            
        // Tapping the text cancels a pending panel show and closes an open panel, returning to
        // keyboard input.
        case R.id.edittext_comment: {
            
            // Clearing the animation here is what makes the delayed hidePanelTask do nothing.
            Animation anim = emojiPanel.getAnimation();
            if (anim != null && !anim.hasEnded()) {
                anim.cancel();
                anim.reset();
                emojiPanel.clearAnimation();
            }
            
            hideEmojiPanel();
            
            break;
        }
            
        case R.id.commentFaq: {
            UiHelper.openWebPage(context, null, "https://comments.example/commentFaq/FAQ.html");
            break;
        }
        
        default:
            break;
        }
    }
    
    /**
     * Second step of opening the emoji panel. It runs on the main handler after the delay, shows
     * the panel only if its animation is still attached, and swaps the toggle icon to the open
     * state.
     */
    public Runnable hidePanelTask = new Runnable() {
        @Override
        public void run() {
            if (emojiPanel != null) {
                Animation anim = emojiPanel.getAnimation();
                if (anim != null) {
                    emojiPanel.clearAnimation();
                    emojiPanel.setVisibility(View.VISIBLE);
                    emojiToggle.setImageResource(R.drawable.icon_emoji_nonormal);
                }
            }
        }
    };
    
    /**
     * The string form of the adapter item is either the delete marker or the emoji text to insert.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, 
                            View v, 
                            int postion, 
                            long id) {
        Object o = adapterView.getAdapter().getItem(postion);
        if (o != null) {
            String emoji = o.toString();
            String text = commentEditText.getText().toString();
            // The delete marker is sent to the box as a DEL key press, so it removes what is
            // before the cursor just as the keyboard would. Nothing happens on an empty box.
            if (emoji.equalsIgnoreCase("KEY_EMOJI_DELETE")) {
                if (text.length() >= 1) {
                    if (deleteKeyEvent == null)
                        deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 
                                                      KeyEvent.KEYCODE_DEL);
                    commentEditText.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
                }
            } else {
                // Insertion is allowed while fewer than 10 emoji are present: at 9 the tenth is
                // added, and at 10 a limit toast appears instead. This matches the cap checked in
                // submitComment.
                if (EmojiManager.getInstance(getApplicationContext())
                        .countEmojis(text) < 10) {
                    insertText(emoji);
                } else {
                    Toast.makeText(getApplicationContext(), 
                                   R.string.comment_emoji_limit, 
                                   Toast.LENGTH_SHORT)
                         .show();
                }
            }
        }
    }

    /**
     * Acts only on RESULT_OK. A cancelled login or user pick leaves the text and pendingAction
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode == Activity.RESULT_OK) {
            // 1513 is the user picker, and the returned nickname is inserted at the cursor.
            // insertText ignores a null nickname.
            if (requestCode ==(1513)) {
                if (data != null) {
                    String nickname = data.getStringExtra("AT_FRIEND_KEY");
                    insertText(nickname);
                }

            } else if (requestCode == 2010) {
                // 2010 is the login screen, and the action that needed a login is resumed.
                if (pendingAction == 2) {
                    Intent newIntent = new Intent(this, ChooseUserActivity.class);
                    startActivityForResult(newIntent, 1513);
                } else if (pendingAction == 1) {
                    submit();
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. Only an event whose offsetX is 2011 starts a
     * submit; other events and null are ignored.
     */
    public void onEventMainThread(ListParams params) {
        if (params == null) {
            return;
        }
        if (params.offsetX == 2011) {
            submit();
        } else {
            return;
        }
    }

    /**
     * Starts a plain submission with no verification tokens.
     */
    public final synchronized void submit() {
        submitComment(null, null, null);
    }
    
    
    /**
     * Cancel and failure do nothing, so the comment stays unsent. A successful check submits again
     * with the three tokens.
     */
    public UiHelper.GeetestCallback geetestListener = new UiHelper.GeetestCallback() {

        @Override
        public void onCancel() {}
        
        @Override
        public void onFailed(String message) {}

        @Override
        public void onValidated(String challenge, String validate, String seccode) {
            submitComment(challenge, validate, seccode);
        }
        
    };
    
    /**
     * Runs the client checks in order (in flight, login, 30-second gap, empty, length, emoji
     * count) and returns at the first that fails, then builds the form and posts it. It holds the
     * instance lock, so overlapping calls from events and callbacks run one at a time.
     */
    public final synchronized void submitComment(String challenge, String validate, String seccode) {
        
        // A second call while a request is pending is dropped silently.
        if (isSubmitting) {
            return ;
        }
        
        // Remembered as pendingAction 1 so onActivityResult submits after login.
        if (!ensureLoggedIn()) {
            pendingAction = 1;
            return;
        }
        
        // Example: with lastSubmitTime at 100000 ms and now at 120000 ms, the gap is 20000 <
        // 30000, so the toast shows and nothing is sent. At 130000 ms the gap is exactly 30000 and
        // the send goes ahead.
        long now = System.currentTimeMillis();
        if (now - lastSubmitTime < 30 * 1000) {
            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_save_toast, 
                                                                 Toast.LENGTH_SHORT);
            hideEmojiPanel();
            return;
        }

        String commentText = commentEditText.getText().toString();
        // Only the emptiness check uses the trimmed text. The length limit and the posted text
        // keep the spaces.
        CharSequence trimText = commentText.trim();
        if (TextUtils.isEmpty(trimText)) {
            ToastHelper.getInstance(DiguaApp.instance).showToastText(
                    getString(R.string.comment_not_empty), Toast.LENGTH_SHORT);
            return;
        } else if (commentText.length() > 1000) {
            ToastHelper.getInstance(DiguaApp.instance).showToastText(
                    getString(R.string.comment_longer_than_allow), Toast.LENGTH_SHORT);
            return;
        }
        // 根据发表内容检测emoji数量,目前最多输入10个。
        if (EmojiManager.getInstance(getApplicationContext()).countEmojis(commentText) > 10) {
            Toast.makeText(getApplicationContext(), R.string.comment_emoji_limit, Toast.LENGTH_SHORT)
                    .show();

            return;
        }

        // Set before the request is built. Past this point the only exits go through the network
        // callbacks, which clear it.
        isSubmitting = true;
        if (progressDialog == null) {
            progressDialog = new DialogHelper(this);
        }
        
        String cmt = commentEditText.getText().toString();
        UserTO account = AccountManager.currentUser;
        Map<String, String> addParam = ApiUrls.getOptionalPagedParams(false);
        String nickname = account.getNickName();

        addParam.put("name", nickname);
        addParam.put("comment", cmt);
        addParam.put("resourceType", String.valueOf(resourceType));
        addParam.put("resourceId", String.valueOf(resourceId));
        addParam.put("resourceName", resourceName);
        addParam.put("token", account.getToken());
        addParam.put("mid", Long.toString(account.getMid()));
        addParam.put("avatarurl", account.getIcon());

        String atMids = null;
        // Mention ids are parsed from the text and sent as a JSON array, so ids 12 and 34 become
        // [12,34]. Without mentions the field is left out.
        List<Long> tempUids = CommentSpanFactory.parseMentionIds(cmt);
        if (tempUids != null && !tempUids.isEmpty()) {
            atMids = new JSONArray(tempUids).toString();
        }
        if (!TextUtils.isEmpty(atMids)) {
            addParam.put("atMids", atMids);
        }
        
        // Replies always carry the parent comment id. The replied-to user id is added only when it
        // is above zero.
        if (isReply) {
            addParam.put("commentId", String.valueOf(replyCommentId));
            if (replyUserId > 0) {
                addParam.put("commentUserId", String.valueOf(replyUserId));
            }
        }
        
        // The verification fields are sent only as a complete set. A plain submit passes nulls and
        // sends none.
        if (!TextUtils.isEmpty(challenge) && !TextUtils.isEmpty(validate) && !TextUtils.isEmpty(seccode)) {
            addParam.put("geetest_challenge", challenge);
            addParam.put("geetest_validate", validate);
            addParam.put("geetest_seccode", seccode);
        }
        
        // Whole seconds since onCreate, with a minimum of 1: 800 ms gives 0 and is sent as 1, and
        // 12400 ms is sent as 12.
        final long cost = (System.currentTimeMillis() - startTime) / 1000;
        addParam.put("costTime", String.valueOf(cost < 1 ? 1 : cost));

        final String url = ApiUrls.getCommentAddUrl();

        // The anonymous TypeToken subclass keeps the generic type DGBaseTO<CommentResultTO> for
        // parsing the response.
        Type type = new TypeToken<DGBaseTO<CommentResultTO>>() {
        }.getType();
        BaseRequest request = new TypedRequest<DGBaseTO<CommentResultTO>>(this, url, addParam,
                type);
        // Both callbacks dismiss the dialog and clear isSubmitting first, so the screen can submit
        // again whatever the result.
        request.addListener(new ResponseHandler<DGBaseTO<CommentResultTO>>(this) {
            
            @Override
            public void onResponse(DGBaseTO<CommentResultTO> response) {
                super.onResponse(response);
                
                progressDialog.dismiss();
                isSubmitting = false;
                
                // Once the activity is destroyed, nothing more is shown or changed.
                if (hasDestroyed()) {
                    return ;
                }
                
                if (response == null) {
                    return;
                }
                // Each server code maps to one reaction, and only 200 and 20000 close the screen.
                switch (response.getCode()) {
                case 200: {
                    // Only an accepted comment starts the 30-second throttle window.
                    lastSubmitTime = System.currentTimeMillis();
                    ToastManager.getInstance(context).postAction(TaskType.COMMENT.toString());

                    if (isReply) {
                        ToastHelper.getInstance(DiguaApp.instance).showToast(
                                R.string.comment_send_comment_reply_success, Toast.LENGTH_SHORT);
                    } else {
                        ToastHelper.getInstance(DiguaApp.instance).showToast(
                                R.string.comment_send_comment_success, Toast.LENGTH_SHORT);
                    }
                    // Clearing the box before finish means onStop saves an empty draft, replacing
                    // the old one for this key.
                    commentEditText.setText("");
                    // Callers can tell from isReply whether a reply or a top-level comment was
                    // posted.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("isReply", isReply));
                    finish();
                    break;
                }
                case -4: {
                    ToastHelper.getInstance(DiguaApp.instance)
                               .showToast(R.string.comment_occur_some_error,
                                          Toast.LENGTH_SHORT);
                    break;
                }
                // Shows the same message as the local 30-second check and returns the panel to
                // keyboard mode.
                case -5: {
                    ToastHelper.getInstance(DiguaApp.instance).showToast(
                            R.string.comment_save_toast, Toast.LENGTH_SHORT);
                    hideEmojiPanel();
                    break;
                }
                // The server message is placed into the too-short text template.
                case -3: {
                    ToastHelper.getInstance(DiguaApp.instance).showToastText(
                            getString(R.string.comment_too_short, response.getMsg()),
                            Toast.LENGTH_SHORT);
                    break;
                }
                case -2: {
                    ToastHelper.getInstance(DiguaApp.instance).showToast(
                            R.string.comment_param_error, Toast.LENGTH_SHORT);
                    break;
                }
                case -1: {
                    ToastHelper.getInstance(DiguaApp.instance).showToast(
                            R.string.comment_net_error, Toast.LENGTH_SHORT);
                    break;
                }

                // Shows the success toast but keeps the screen open and does not start the
                // throttle window. A Token event is posted on the bus.
                case -20001: {
                    ToastHelper.getInstance(DiguaApp.instance).showToast(
                            R.string.comment_send_comment_success, Toast.LENGTH_SHORT);

                    EventBus.getDefault().post(new Token());
                    break;
                }
                // Opens the login prompt on whichever activity is current, which need not be this
                // one.
                case 403: {
                    UiUtils.showLoginPrompt(ActivityHolder.currentActivity, true);
                    break;
                }

                // Uses the server message, or a local login text when that message is empty.
                case -40004: {
                    String msg = TextUtils.isEmpty(response.getMsg()) ? 
                                 context.getString(R.string.pls_login_cmt) :
                                 response.getMsg();
                    ToastHelper.getInstance(DiguaApp.instance).showToastText(msg,
                                 Toast.LENGTH_SHORT);
                    break;
                }

                case -40003:
                case 4003001:
                    ToastHelper.getInstance(DiguaApp.instance).showToastText(response.getMsg(),
                            Toast.LENGTH_SHORT);
                    break;

                // Shows the server message and closes the screen without setting a result.
                case 20000: {
                    ToastHelper.getInstance(DiguaApp.instance).showToastText(response.getMsg(),
                            Toast.LENGTH_SHORT);
                    finish();
                    break;
                }

                // The server asks for verification. The dialog takes its parameters from the
                // response data, and when the check passes, geetestListener resubmits with the
                // tokens. Without data, nothing is shown.
                case -40001: {
                    CommentResultTO data = response.getData();
                    if (data != null) {
                        UiHelper.showGeetestDialog(ActivityHolder.currentActivity, data.getGt(), data.getChallenge(), data.getSuccess() == 1, geetestListener);
                    }
                    break;
                }

                case -40007: {
                    ToastHelper.getInstance(DiguaApp.instance).showToastText(response.getMsg(),
                                                                             Toast.LENGTH_SHORT);
                    break;
                }

                default: {
                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.comment_send_comment_fail,
                            Toast.LENGTH_SHORT);
                    break;
                }
                }

            }

            // A transport error only shows a generic failure, and the text stays in the box for
            // another try.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                
                progressDialog.dismiss();
                isSubmitting = false;

                ToastHelper.getInstance(DiguaApp.instance).showToast(
                        R.string.comment_send_comment_fail, Toast.LENGTH_SHORT);
            }
        });
        // The request starts before the progress dialog is shown, and either callback dismisses
        // the dialog.
        request.reload();

        progressDialog.showMessage(getString(R.string.comment_send_comment_ing));
    }

}
