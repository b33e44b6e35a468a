/*
 * Switches a forum fragment's popup tabs to sort type 2. It closes the popup, recolours the two
 * tabs, resets the publish button text and reloads the posts.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ForumTagTO;

public final class EssenceTabClickListener implements View.OnClickListener {
    public final GameForumFragment fragment;
    public final PopupWindow popup;
    public final TextView tabFirst;
    public final TextView tabSecond;

    @Override
    public final void onClick(View v) {
        GameForumFragment fragment = this.fragment;
        PopupWindow popup = this.popup;
        TextView tabFirst = this.tabFirst;
        TextView tabSecond = this.tabSecond;

        // A click while sort type 2 is already active does nothing, not even closing the popup.
        if (fragment.sortType != 2) {
            popup.dismiss();
            tabFirst.setTextColor(fragment.getActivity().getResources().getColor(R.color.dgyx_text_gray3));
            tabSecond.setTextColor(fragment.getActivity().getResources().getColor(R.color.dgyx_text_black));
            fragment.publishButton.setText(fragment.mContext.getString(R.string.label_publish));
            fragment.sortType = 2;
            ForumTagTO tag = fragment.selectedTag;
            // With no tag selected, the reload uses essence id 0.
            fragment.reloadPosts(tag == null ? 0 : tag.getEssenceId());
        }
    }

    public EssenceTabClickListener(GameForumFragment fragment, PopupWindow popup, TextView tabFirst, TextView tabSecond) {
        this.fragment = fragment;
        this.popup = popup;
        this.tabFirst = tabFirst;
        this.tabSecond = tabSecond;
    }
}
