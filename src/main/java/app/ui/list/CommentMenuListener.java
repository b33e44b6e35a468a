package app.ui.list;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.obmelin.R;
import com.obmelin.data.api.to.ForumCommentTO;

import app.geetest.UiHelper;

/** The "…" of a forum comment: a menu whose item reports the comment. */
public final class CommentMenuListener implements View.OnClickListener {
    public final CommentListAdapter adapter;
    public final ForumCommentTO comment;

    public CommentMenuListener(CommentListAdapter adapter, ForumCommentTO comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        PopupMenu menu = new PopupMenu(view.getContext(), view);
        menu.getMenu().add(R.string.comment_report);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UiHelper.showReportDialog(adapter.context, comment.getCommentId(), comment.getUser(), comment.getName(),
                        comment.getResId(), comment.getResType(), comment.getName(), 0);
                return true;
            }
        });
        menu.show();
    }
}
