/*
 * List delegate for forum comment items flagged as titles. matches selects them through
 * isTitleItem, bind fills in the arrow visibility, the title text and the count, and getLayoutRes
 * supplies the row layout.
 */
package app.ui.list;

import android.view.View;

import app.list.MultiTypeAdapter.TypeDelegate;
import app.list.PageAdapter.ItemViewHolder;

import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.R;

public class ForumTitleDelegate implements TypeDelegate {

    public ForumTitleDelegate(View.OnClickListener titleClick) {

    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        // Both bind and matches cast the item to ForumCommentTO, so any other item type throws.
        ForumCommentTO comment = (ForumCommentTO) item;
        holder.setVisible(R.id.arrow_icon, comment.isShowMore());
        holder.setText(R.id.user_comment, comment.getTitleText());
        holder.setText(R.id.count, comment.getTitleNum());
    }

    @Override
    public boolean matches(Object item) {
        return ((ForumCommentTO) item).isTitleItem();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.forum_title_delegate;
    }
}
