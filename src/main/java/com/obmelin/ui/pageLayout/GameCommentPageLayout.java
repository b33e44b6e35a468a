/*
 * Lists the comments of the game carried in the page identity's GameInfoAttachment and lets the
 * user post a new one with a name, text and star rating. List paging goes through getUri. A bottom
 * layout taken from PageLayoutManager gets a CommentButton that opens a lazily built dialog.
 * Submitting runs addComment, which sends an ApiRequest and, on success, updates the game title's
 * comment count, saves it to preferences and refreshes the list. A per-game set of submitted texts
 * blocks sending the same comment twice.
 */
package com.obmelin.ui.pageLayout;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obmelin.R;
import com.obmelin.data.adapter.CommentListAdapter;
import com.obmelin.data.net.RequestListener;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.widget.ApiRequest;
import com.obmelin.data.widget.BaseDiguaAdapter;
import com.obmelin.ui.identity.GameInfoAttachment;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.CommentButton;
import com.obmelin.ui.widget.CommentLayout;
import com.obmelin.ui.widget.DownsMgrCtrlListView;
import com.obmelin.ui.widget.GameTitle;
import com.obmelin.util.NetHelpers;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.obmelin.util.UiUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 游戏信息页面对应的评论页面布局
 *
 */
public class GameCommentPageLayout extends ListPageLayout {

    public static final String TAG = "GameCommentPageLayout";

    private GameInfoAttachment attachment;
    private DownsMgrCtrlListView dmcListView;
    private CommentListAdapter commentListAdapter;
    private LinearLayout bottomLayout;
    private CommentButton bottomButton;
    private Dialog addCommentDialog;
    /**
     * Texts submitted for the current game; cleared when beforShow sees a new gid and pruned when
     * a post fails.
     */
    private Set<String> commentRecords = new HashSet<String>();
    private CommentLayout commentView;
    private long nowGid = -1;
    private Observer observer;
    private GameTitle gameTitle;

    public GameCommentPageLayout(Context context) {
        super(context);
    }

    @Override
    protected void initListView() {
        gameTitle = PageLayoutManager.getInstance(context).getGameTitle();
        dmcListView = new DownsMgrCtrlListView(context);
        dmcListView.setBackgroundResource(R.drawable.bg);
        dmcListView.setOrderViewVisibility(View.GONE);
        dmcListView.setCtrlBtnVisibility(View.GONE);
        // The base class works on dgListView, so it is pointed at the list inside the wrapper
        // view, with dividers removed.
        this.dgListView = dmcListView.getDGListView();
        this.dgListView.setDividerHeight(0);
        this.commentListAdapter = new CommentListAdapter(context);

        observer = new Observer();
        this.commentListAdapter.registerDataSetObserver(observer);

        initGameInfoBottomButton();
    }

    private class Observer extends DataSetObserver {
        @Override
        public void onChanged() {
            // showSafa is called only when there is a connection, the adapter is not waiting to
            // retry, and it holds zero items; any other state, including a null adapter, calls
            // hideSafa.
            if (commentListAdapter != null && NetHelpers.hasConnectedNetwork(context)
                    && !commentListAdapter.isReadyToRetry() && commentListAdapter.getItemCnt() == 0) {
                dmcListView.showSafa();
            } else {
                dmcListView.hideSafa();
            }
        }
    }

    @Override
    public View getShowView() {
        // A bottom padding of 54 scaled by the Y factor leaves room for the bottom button layout;
        // with a factor of 1.5 it is 81 px. onPause sets it back to 0.
        dmcListView.setPadding(0, 0, 0, (int) (UiUtil.getScalY(context) * 54));
        return dmcListView;
    }

    @Override
    protected BaseDiguaAdapter notifyAdapter() {
        return commentListAdapter;
    }

    @Override
    protected PageLayoutIdentity initPageLayouIdentity() {
        return null;
    }

    @Override
    public void beforShow() {
        // The attachment is read again on every show, because this page is kept in memory and can
        // be reused for another game.
        attachment = (GameInfoAttachment) pageLayouIdentity.getAttachment();
        bottomButton.setVisibility(View.VISIBLE);
        PageLayoutManager.getInstance(context).showBotomButtonLayout();
        long gid = attachment.getGid();
        // Example: going from gid 5 to gid 7 clears the records, so a text already sent for game 5
        // can be posted for game 7. Showing game 7 again keeps them.
        if (nowGid != gid) {
            nowGid = gid;
            commentRecords.clear();
        }
        initGameTitle();
    }

    private void initGameTitle() {

        String name = attachment.getName();
        String enName = attachment.getEnName();
        String iconUrl = attachment.getIcon();


        gameTitle.setPageId(3010050201L);
        gameTitle.setVisibility(View.VISIBLE);

        gameTitle.setGameName(name, enName);
        gameTitle.show(attachment);

        BitmapManager bm = BitmapManager.getInstance();

        bm.bind(gameTitle.getIconImageView(), iconUrl, R.drawable.icon_null, SettingManager
                .isAutoLoadIcon());
    }

    @Override
    public boolean isAnnalAtBackList() {
        return false;
    }

    @Override
    public boolean isSaveInMemory() {
        return true;
    }

    @Override
    protected void onPause() {
        // Any open dialog is dismissed. The bottom button and title belong to layouts owned by
        // PageLayoutManager rather than to this page's view, so they are hidden here instead of
        // being removed.
        if (addCommentDialog != null)
            addCommentDialog.dismiss();

        dmcListView.setPadding(0, 0, 0, 0);

        bottomButton.setVisibility(View.GONE);

        gameTitle.setVisibility(View.GONE);

        super.onPause();

        PageLayoutManager pm = PageLayoutManager.getInstance(context);
        pm.hideBotomButtonLayout();

    }

    @Override
    protected Uri getUri(int position) {
        // The position from the base class is passed through, and the resource type id is narrowed
        // to int for the URI.
        return UriHelper.getCommentListUri(attachment.getGid(),
                (int) attachment.getResTypeid(), position);
    }

    @Override
    protected void onConfigPort() {
        // Rotation dismisses the dialog, whose content width was fixed at the old screen width;
        // reopening it computes the width again.
        if (addCommentDialog != null) {
            addCommentDialog.dismiss();
        }
    }

    @Override
    protected void onConfigLand() {
        if (addCommentDialog != null) {
            addCommentDialog.dismiss();
        }
    }

    @Override
    protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
        return isShowBottomNavigation();
    }

    @Override
    protected boolean haveRefresh() {
        return true;
    }

    @Override
    protected boolean isShowMenu() {
        return true;
    }

    @Override
    public boolean isShowTopNavigation() {
        return true;
    }

    @Override
    protected boolean isShowBottomNavigation() {
        return false;
    }

    // 初始化底部
    protected void initGameInfoBottomButton() {
        PageLayoutManager pm = PageLayoutManager.getInstance(context);
        // The button is added to PageLayoutManager's download layout once; after that, this page
        // only shows or hides it.
        bottomLayout = pm.getDownloadLayout();
        bottomButton = new CommentButton(context);
        bottomLayout.addView(bottomButton);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCommentDialog();
            }
        });
    }

    private void showAddCommentDialog() {
        initAddCommentDialog();
        addCommentDialog.show();
    }

    private Dialog initAddCommentDialog() {
        // The dialog, its CommentLayout, the confirm listener, the window settings and the text
        // watcher are created only on first use, so initEditText attaches its listener once.
        if (addCommentDialog == null) {
            addCommentDialog = new Dialog(context, R.style.dialog_comment);
            commentView = new CommentLayout(context);
            commentView.setConfirmOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank name is replaced by R.string.user and written back into the field,
                    // so that value is also the one saved.
                    String user = commentView.getName();
                    if (user == null || user.equals("")) {
                        user = context.getResources().getString(R.string.user);
                        commentView.setName(user);
                    }
                    String comment = commentView.getComment();
                    addComment(user, comment, commentView.getStar());
                }
            });

            WindowManager.LayoutParams lp = addCommentDialog.getWindow().getAttributes();
            // A dimAmount of 0.5 together with FLAG_DIM_BEHIND darkens the page behind;
            // ADJUST_RESIZE resizes the window when the soft keyboard opens.
            lp.dimAmount = 0.5f;
            lp.y = 2000;
            addCommentDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            addCommentDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
            addCommentDialog.getWindow().setAttributes(lp);
            addCommentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            initEditText(commentView.getCommentEdit());
            commentView.setComment("");
            String user = PreferenceUtil.getInstance(context).getString(
                    "KEY_BBS_USER", "");
            commentView.initUser(user);
        }
        // Runs on every show: the content is set to full screen width, and the text and rating
        // reset to empty and 3 stars.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        addCommentDialog.setContentView(commentView, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        commentView.setComment("");
        commentView.setStar(3);
        return addCommentDialog;
    }

    public void initEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = editText.getText();
                // Reaching 200 characters cuts the text to its first 199. Example: pasting up to
                // 250 characters leaves 199, and the old cursor end of 250 is clamped to 199. The
                // setText call re-enters this watcher, but 199 is under the limit, so it stops
                // there.
                if (editable.length() >= 200) {
                    int se = Selection.getSelectionEnd(editable);
                    String keywoed = editable.toString().substring(0, 199);
                    editText.setText(keywoed);
                    editable = editText.getText();
                    if (se > editable.length())
                        se = editable.length();
                    Selection.setSelection(editable, se);
                }
            }
        });
        editText.setFilters(new InputFilter[] {
                new InputFilter() {
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst,
                            int dstart, int dend) {
                        // Only while the field is empty, an insertion that is exactly one space or
                        // one newline is dropped with a toast. Longer runs of whitespace, and
                        // whitespace after text, pass; isFlag catches blank text at submit.
                        if (editText.getText().toString().length() == 0) {
                            if (" ".contentEquals(src) || "\n".contentEquals(src)) {
                                ToastHelper.getInstance(context).makeText("请输入文字！");
                                return "";
                            }
                        }
                        return src;
                    }
                }, });

    }

    private void addComment(String user, final String comment, final int rating) {
        final GameInfoAttachment attachment = (GameInfoAttachment) pageLayouIdentity.getAttachment();
        final long rid = attachment.getResTypeid();
        final long gid = attachment.getGid();

        // Check order: no network dismisses the dialog, while blank or repeated text keeps it open
        // so it can be edited.
        if (!NetHelpers.hasConnectedNetwork(context)) {
            ToastHelper.getInstance(context).makeText(R.string.dialog_no_network_title);
            addCommentDialog.dismiss();
            return;
        }

        if (isFlag(comment)) {
            ToastHelper.getInstance(context).makeText(R.string.bbs_null);
            return;
        }

        if (commentRecords.contains(comment)) {
            ToastHelper.getInstance(context).makeText(R.string.bbs_same);
            return;
        }

        // The text is recorded before the request, so a second tap during upload already counts as
        // a duplicate; the failure branch removes it to allow a retry.
        commentRecords.add(comment);

        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        preferenceUtil.saveString("KEY_BBS_USER", user);

        ToastHelper.getInstance(context).makeText(R.string.bbs_uploading);

        Uri uri = UriHelper.getAddCommentUri(attachment.getGid(),
                (int) attachment.getResTypeid(), user, comment, rating);

        ApiRequest apiRequest = new ApiRequest(context, new RequestListener() {
            @Override
            public void onComplete(Cursor cursor) {
                if (ApiRequest.getResponseCode(cursor) == 200) {
                    // The returned count updates the title and is saved under a key built from rid
                    // and gid; for example, rid 2 and gid 100 give KEY_COMMMENT_CNT_2_100.
                    int ccnt = ApiRequest.getPostRequestReturnCnt(cursor);
                    gameTitle.notifyCommentCnt(ccnt, rid, gid);
                    PreferenceUtil preferenceUtil =
                            PreferenceUtil.getInstance(context);
                    preferenceUtil.saveInt("KEY_COMMMENT_CNT_" + rid + "_"
                            + gid, ccnt);
                    refresh();

                    ToastHelper.getInstance(context).makeText(R.string.bbs_uploading_succeed);
                } else {
                    commentRecords.remove(comment);
                    ToastHelper.getInstance(context).makeText(R.string.bbs_uploading_fail);
                }
            }
        });
        apiRequest.changeQuery(uri);
        // The dialog closes as soon as the request starts, not when it completes.
        addCommentDialog.dismiss();

    }

    /**
     * Returns true for null, for an empty string, or for text made only of spaces, newlines and
     * NUL characters. The text "a " returns false, and a tab counts as content.
     */
    public boolean isFlag(String s) {
        if (s == null)
            return true;
        else {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == ' ' || c == '\n' || c == '\0') {
                } else {
                    return false;
                }
            }
            return true;
        }
    }
}
