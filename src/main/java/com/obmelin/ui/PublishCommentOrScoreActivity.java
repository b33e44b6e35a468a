package com.obmelin.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentBanTimeTO;
import com.obmelin.data.api.to.CommentResultTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.widget.CustomRatingBar;

import java.util.Map;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.ui.callbacks.CommentBanTimeType;
import app.ui.callbacks.CommentFaqClickListener;
import app.ui.callbacks.CommentRatingChangeListener;
import app.ui.callbacks.PublishBanCallback;

/**
 * Scores a game (1 to 5 stars, each with a hint) and comments on it (extras resourceId,
 * resourceType, resourceName, and the score touched before it opened). Publishing needs a score; a user banned from commenting sees until
 * when.
 */
public class PublishCommentOrScoreActivity extends BaseActivity {

    public Context context;
    public long resourceId;
    public long resourceType;
    public String resourceName;
    public String[] ratingHints;
    public CustomRatingBar ratingBar;
    public TextView ratingHintText;
    public EditText contentInput;
    public View banLayout;
    public TextView banTimeText;
    public boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resourceId = getIntent().getLongExtra("resourceId", 0L);
        resourceType = getIntent().getLongExtra("resourceType", 0L);
        resourceName = getIntent().getStringExtra("resourceName");
        setContentView(R.layout.activity_publish_comment_or_score);
        setTitle(TextUtils.isEmpty(resourceName) ? getString(R.string.publish_score_title) : resourceName);
        ratingHints = getResources().getStringArray(R.array.comment_rating_hints);
        ratingBar = (CustomRatingBar) findViewById(R.id.rating_bar);
        ratingHintText = (TextView) findViewById(R.id.rating_hint);
        contentInput = (EditText) findViewById(R.id.content_input);
        banLayout = findViewById(R.id.ban_layout);
        banTimeText = (TextView) findViewById(R.id.ban_time_text);
        ratingBar.setOnRatingChangeListener(new CommentRatingChangeListener(this));
        ratingBar.setRating((int) getIntent().getFloatExtra("score", 0f));
        findViewById(R.id.comment_faq).setOnClickListener(new CommentFaqClickListener(this));

        if (AccountManager.loggedIn) {
            Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
            params.put("mid", String.valueOf(AccountManager.getUserMid()));
            params.put("token", AccountManager.getUserToken());
            BaseRequest<DGBaseTO<CommentBanTimeTO>> request = new TypedRequest<>(this, ApiUrls.getExtraUrl(),
                    params, new CommentBanTimeType(this).getType());
            request.addListener(new PublishBanCallback(this, this));
            request.reload();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_publish, 0, R.string.publish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /** Publishing is possible once a score is given and no ban is shown. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_publish);
        if (item != null) {
            item.setEnabled(ratingBar.getRating() > 0 && banLayout.getVisibility() != View.VISIBLE && !submitting);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_publish) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void submit() {
        if (!AccountManager.loggedIn) {
            UiUtils.requireLogin(this, 2010);
            return;
        }
        UserTO account = AccountManager.currentUser;
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        params.put("name", account.getNickName());
        params.put("comment", contentInput.getText().toString().trim());
        params.put("score", String.valueOf(ratingBar.getRating()));
        params.put("resourceType", String.valueOf(resourceType));
        params.put("resourceId", String.valueOf(resourceId));
        params.put("resourceName", resourceName);
        params.put("token", account.getToken());
        params.put("mid", Long.toString(account.getMid()));
        params.put("avatarurl", account.getIcon());
        submitting = true;
        supportInvalidateOptionsMenu();
        BaseRequest<DGBaseTO<CommentResultTO>> request = new TypedRequest<>(this, ApiUrls.getCommentAddUrl(), params,
                new TypeToken<DGBaseTO<CommentResultTO>>() {
                }.getType());
        request.addListener(new ResponseHandler<DGBaseTO<CommentResultTO>>(this) {
            @Override
            public void onResponse(DGBaseTO<CommentResultTO> response) {
                super.onResponse(response);
                submitting = false;
                if (hasDestroyed()) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    ToastHelper.getInstance(context).showToast(R.string.publish_score_done, Toast.LENGTH_SHORT);
                    if (!TextUtils.isEmpty(params.get("comment"))) { // a score alone makes no comment
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    ToastHelper.getInstance(context).showToast(R.string.toast_failure, Toast.LENGTH_SHORT);
                    supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                submitting = false;
                if (!hasDestroyed()) {
                    ToastHelper.getInstance(context).showToast(R.string.toast_failure, Toast.LENGTH_SHORT);
                    supportInvalidateOptionsMenu();
                }
            }
        });
        request.reload();
    }
}
