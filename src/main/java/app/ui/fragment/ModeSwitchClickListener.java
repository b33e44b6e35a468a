package app.ui.fragment;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.R;

/**
 * Switches the comment list to the newest comments (sort type 1), closes the top area and reloads.
 */
public final class ModeSwitchClickListener implements View.OnClickListener {
    public final CommentListFragment fragment;
    public final PopupWindow popup;
    public final TextView selectedTab;
    public final TextView otherTab;

    public ModeSwitchClickListener(CommentListFragment fragment, PopupWindow popup, TextView selectedTab, TextView otherTab) {
        this.fragment = fragment;
        this.popup = popup;
        this.selectedTab = selectedTab;
        this.otherTab = otherTab;
    }

    @Override
    public void onClick(View view) {
        // Selecting the current sort again does nothing.
        if (fragment.sortType != 1) {
            popup.dismiss();
            selectedTab.setTextColor(fragment.getActivity().getResources().getColor(R.color.orange_forum_action));
            otherTab.setTextColor(fragment.getActivity().getResources().getColor(R.color.black));
            fragment.replyButton.setText(fragment.mContext.getString(R.string.comment_sort_newest));
            fragment.sortType = 1;
            fragment.topClosed = true;
            fragment.hideRecommendHeader();
            fragment.reloadComments();
        }
    }
}
