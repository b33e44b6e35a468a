package com.obmelin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentBanTimeTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumTagTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.UploadForumPicTO;
import com.obmelin.richeditor.richeditor.RichTextEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.MultipartRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.event.Dimensions;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.ui.callbacks.ForumTagClickListener;
import app.ui.callbacks.PublishBanTimeResponseListener;
import app.ui.callbacks.PublishBanTimeToken;
import app.ui.callbacks.PublishDiscardDialogListener;
import app.ui.callbacks.PublishFocusChangeListener;
import app.ui.callbacks.PublishForumAnimationListener;
import app.ui.callbacks.PublishForumCallback;
import app.ui.callbacks.PublishForumDialogConfirmListener;
import app.ui.callbacks.PublishForumPickListener;
import app.ui.callbacks.PublishForumUploadListener;
import app.ui.fragment.OptionsDialogFragment;
import app.util.StringUtils;
import de.greenrobot.event.EventBus;

/**
 * Writes a post in a game's forum (extras KEY_RESOURCE, the game, and KEY_FORUM_TAG, its tags):
 * a title, a tag and rich content with uploaded pictures. The content is kept as a draft per game
 * when the screen is left; a user banned from posting sees until when.
 */
public class PublishForumActivity extends BaseActivity {

    public static final int REQUEST_PICK_IMAGE = 1101;
    /** Takes one picture as the multipart part "file" and answers its thumb and HD URLs. */
    public static final String FORUM_PIC_UPLOAD_URL = "https://tools.service.example/forumpic/upload";

    public Context context;
    public ResourceDetailTO resource;
    public List<ForumTagTO> forumTags;
    public ForumTagTO selectedTag;
    public TextView selectedTagView;
    public ViewGroup tagContainer;
    public EditText titleEdit;
    public RichTextEditor editor;
    public View headerLayout;
    public TextView hintView;
    public View footerView;
    public View panelView;
    public ImageView panelToggleView;
    public ProgressDialog uploadDialog;
    public boolean uploading;
    public boolean submitting;
    /** Every picture uploaded on this screen, in order. */
    public final List<String> imageUrls = new ArrayList<>();
    public DraftStore draftStore;
    public String draftKey;
    /** 0 posts normally, 1 posts to the LBS audience; set by the options dialog. */
    public int askObject;
    /** Takes upload progress (what 258, obj the percent as a Float) to the upload dialog. */
    public Handler progressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resource = getIntent().getParcelableExtra("KEY_RESOURCE");
        forumTags = getIntent().getParcelableArrayListExtra("KEY_FORUM_TAG");
        if (resource == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_publish_forum);
        setTitle(R.string.publish_forum_title);

        headerLayout = findViewById(R.id.publish_forum_header);
        hintView = (TextView) findViewById(R.id.publish_forum_hint);
        titleEdit = (EditText) findViewById(R.id.publish_forum_title);
        tagContainer = (ViewGroup) findViewById(R.id.publish_forum_tags);
        editor = (RichTextEditor) findViewById(R.id.publish_forum_editor);
        footerView = findViewById(R.id.publish_forum_footer);
        panelView = findViewById(R.id.publish_forum_panel);
        panelToggleView = (ImageView) findViewById(R.id.publish_forum_panel_toggle);

        titleEdit.setOnFocusChangeListener(new PublishFocusChangeListener(this));
        panelToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelView.getVisibility() == View.VISIBLE) {
                    hidePanelShowKeyboard();
                } else {
                    showPanel();
                }
            }
        });
        findViewById(R.id.publish_forum_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, getString(R.string.publish_forum_pick_image)),
                        REQUEST_PICK_IMAGE);
            }
        });
        showTags();

        draftStore = new DraftStore(this);
        draftKey = "KEY_FORUM_DRAFT_" + resource.getId();
        editor.setHtmlContent(draftStore.load(draftKey));
        editor.focusedEdit.setHint(R.string.publish_forum_content_hint);

        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 258 && uploadDialog != null && msg.obj instanceof Float) {
                    uploadDialog.setProgress(Math.round((Float) msg.obj));
                }
            }
        };

        if (AccountManager.loggedIn) {
            Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
            params.put("mid", String.valueOf(AccountManager.getUserMid()));
            params.put("token", AccountManager.getUserToken());
            BaseRequest<DGBaseTO<CommentBanTimeTO>> request = new TypedRequest<>(this, ApiUrls.getExtraUrl(),
                    params, new PublishBanTimeToken(this).getType());
            request.addListener(new PublishBanTimeResponseListener(this, this));
            request.reload();
        }
    }

    /** One chip per tag; a tap selects it (ForumTagClickListener). */
    public void showTags() {
        if (forumTags == null || forumTags.isEmpty()) {
            ((View) tagContainer.getParent()).setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.rightMargin = DiguaApp.dpToPx(8.0f);
        ForumTagClickListener listener = new ForumTagClickListener(this);
        for (ForumTagTO tag : forumTags) {
            TextView tagView = new TextView(this);
            tagView.setTextColor(getResources().getColor(R.color.tag_selected_text));
            tagView.setTextSize(12f);
            tagView.setBackgroundResource(R.drawable.forum_tag_normal_bg);
            tagView.setText(tag.getEssenceName());
            tagView.setTag(tag);
            tagView.setOnClickListener(listener);
            tagContainer.addView(tagView, layout);
        }
    }

    /** Hides the keyboard and slides the function panel in. */
    public void showPanel() {
        UiUtils.hideKeyboard(this, editor.getCurrentFocusEdit());
        UiUtils.hideKeyboard(this, titleEdit);
        panelView.setVisibility(View.VISIBLE);
        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(200);
        slideIn.setAnimationListener(new PublishForumAnimationListener(this));
        panelView.startAnimation(slideIn);
    }

    public void hidePanelShowKeyboard() {
        panelView.clearAnimation();
        panelView.setVisibility(View.GONE);
        panelToggleView.setImageResource(android.R.drawable.ic_menu_add);
        View focus = getCurrentFocus();
        if (focus != null) {
            UiUtils.showKeyboard(this, focus);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadImage(data.getData());
        }
    }

    /** Copies the picked picture to the cache and uploads it; the listener puts it in the editor. */
    public void uploadImage(Uri uri) {
        if (!AccountManager.loggedIn) {
            UiUtils.requireLogin(this, 2010);
            return;
        }
        File file = new File(getCacheDir(), "forum_upload_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException | SecurityException e) {
            ToastHelper.getInstance(context).showToast(R.string.upload_forum_picture_failed, Toast.LENGTH_SHORT);
            return;
        }
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        params.put("mid", String.valueOf(AccountManager.getUserMid()));
        params.put("access_token", AccountManager.getUserToken());
        MultipartRequest<UploadForumPicTO> request = new MultipartRequest<>(this, FORUM_PIC_UPLOAD_URL, params,
                UploadForumPicTO.class);
        request.partType = new PublishForumPickListener(this);
        request.addFile("file", file);
        request.addListener(new PublishForumUploadListener(this, uri));

        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(this);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setMax(100);
            uploadDialog.setCancelable(false);
            uploadDialog.setMessage(getString(R.string.publish_forum_uploading));
        }
        uploadDialog.setProgress(0);
        uploadDialog.show();
        uploading = true;
        request.reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_publish, 0, R.string.publish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_publish) {
            if (!submitting && checkPost(titleEdit.getText().toString().trim(), editor.isEmpty(), selectedTag)) {
                OptionsDialogFragment options = new OptionsDialogFragment();
                options.listener = new PublishForumCallback(this);
                options.show(getSupportFragmentManager(), OptionsDialogFragment.TAG);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Whether the post may be sent now; says why not. */
    public boolean checkPost(String title, boolean contentEmpty, ForumTagTO tag) {
        if (!AccountManager.loggedIn) {
            UiUtils.requireLogin(this, 2010);
            return false;
        }
        int why = 0;
        if (headerLayout.getVisibility() == View.VISIBLE) {
            ToastHelper.getInstance(context).showToastText(hintView.getText().toString(), Toast.LENGTH_SHORT);
            return false;
        } else if (uploading) {
            why = R.string.publish_forum_wait_upload;
        } else if (TextUtils.isEmpty(title)) {
            why = R.string.publish_forum_need_title;
        } else if (contentEmpty) {
            why = R.string.publish_forum_need_content;
        } else if (tag == null && forumTags != null && !forumTags.isEmpty()) {
            why = R.string.publish_forum_need_tag;
        }
        if (why != 0) {
            ToastHelper.getInstance(context).showToast(why, Toast.LENGTH_SHORT);
        }
        return why == 0;
    }

    /** Sends the post; null arguments are read from the screen (title, editor HTML, selected tag). */
    public void submitPost(String title, String content, ForumTagTO tag) {
        if (title == null) {
            title = titleEdit.getText().toString().trim();
        }
        if (tag == null) {
            tag = selectedTag;
        }
        if (submitting || !checkPost(title, content == null ? editor.isEmpty() : TextUtils.isEmpty(content), tag)) {
            return;
        }
        if (content == null) {
            content = editor.getHtmlContent();
        }
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        params.put("resourceId", String.valueOf(resource.getId()));
        params.put("resourceType", String.valueOf(resource.getResourceType()));
        params.put("title", title);
        params.put("content", content);
        params.put("essenceId", String.valueOf(tag == null ? 0 : tag.getEssenceId()));
        params.put("askObject", String.valueOf(askObject));
        params.put("mid", String.valueOf(AccountManager.getUserMid()));
        params.put("token", AccountManager.getUserToken());
        submitting = true;
        String url = StringUtils.appendPath(app.api2.ApiUrls.GAME_FORUM_POST_SEND, app.api2.ApiUrls.encryptedApiUri);
        BaseRequest<DGBaseTO<Object>> request = new TypedRequest<>(this, url, params,
                new TypeToken<DGBaseTO<Object>>() {
                }.getType());
        request.addListener(new ResponseHandler<DGBaseTO<Object>>(this) {
            @Override
            public void onResponse(DGBaseTO<Object> response) {
                super.onResponse(response);
                submitting = false;
                if (hasDestroyed()) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    ToastHelper.getInstance(context).showToast(R.string.publish_forum_done, Toast.LENGTH_SHORT);
                    draftStore.save(draftKey, "");
                    EventBus.getDefault().post(new Dimensions(2));
                    finish();
                } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    ToastHelper.getInstance(context).showToastText(response.getMsg(), Toast.LENGTH_SHORT);
                } else {
                    ToastHelper.getInstance(context).showToast(R.string.toast_failure, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                submitting = false;
                if (!hasDestroyed()) {
                    ToastHelper.getInstance(context).showToast(R.string.toast_failure, Toast.LENGTH_SHORT);
                }
            }
        });
        request.reload();
    }

    /** Leaving with content asks whether to keep it as a draft; leaving empty drops the draft. */
    @Override
    public void onBackPressed() {
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            hidePanelShowKeyboard();
            return;
        }
        if (editor == null) {
            super.onBackPressed();
            return;
        }
        if (editor.isEmpty()) {
            draftStore.save(draftKey, "");
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.publish_forum_save_draft)
                .setPositiveButton(R.string.publish_forum_save, new PublishForumDialogConfirmListener(this))
                .setNegativeButton(R.string.publish_forum_discard, new PublishDiscardDialogListener(this))
                .show();
    }

    @Override
    protected void onDestroy() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** Forum post drafts in the app's preferences, one per key; an empty draft removes the key. */
    public static class DraftStore {
        public final PreferenceUtil prefs;

        public DraftStore(Context context) {
            prefs = PreferenceUtil.getInstance(context);
        }

        public void save(String key, String html) {
            if (TextUtils.isEmpty(html)) {
                prefs.remove2(key);
            } else {
                prefs.putString(key, html);
            }
        }

        public String load(String key) {
            return prefs.prefs.getString(key, null);
        }
    }
}
