/*
 * Click handler for a sort tab in a popup. It switches the forum fragment to sortType 1, recolors
 * the two tabs, relabels the publish button and reloads the posts. The fragment, popup and both
 * TextViews come from the constructor and are read at click time.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ForumTagTO;

public final class EssenceTabListener implements View.OnClickListener {
    public final GameForumFragment fragment;
    public final PopupWindow popup;
    public final TextView essenceTab;
    public final TextView normalTab;

    public EssenceTabListener(GameForumFragment fragment, PopupWindow popup, TextView essenceTab, TextView normalTab) {
        this.fragment = fragment;
        this.popup = popup;
        this.essenceTab = essenceTab;
        this.normalTab = normalTab;
    }

    @Override
    public void onClick(View view) {
        GameForumFragment forumFragment = fragment;
        PopupWindow popupWindow = popup;
        TextView selectedTab = essenceTab;
        TextView otherTab = normalTab;
        // When sortType is already 1 nothing happens, so repeat taps neither reload nor close the
        // popup.
        if (forumFragment.sortType != 1) {
            popupWindow.dismiss();
            selectedTab.setTextColor(forumFragment.getActivity().getResources().getColor(R.color.orange_forum_action));
            otherTab.setTextColor(forumFragment.getActivity().getResources().getColor(R.color.black));
            forumFragment.publishButton.setText(forumFragment.mContext.getString(R.string.reply_action));
            forumFragment.sortType = 1;
            ForumTagTO forumTagTO = forumFragment.selectedTag;
            // With no selected tag the reload gets 0; otherwise it gets the tag's essence id.
            forumFragment.reloadPosts(forumTagTO == null ? 0 : forumTagTO.getEssenceId());
        }
    }
}
