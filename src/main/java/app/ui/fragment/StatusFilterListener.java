/*
 * Click handler for a sort tab in the comment list popup. It moves CommentListFragment to sortType
 * 2, recolors the tabs, relabels the reply button, closes and hides the recommend header, then
 * reloads the comments.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.R;

public final class StatusFilterListener implements View.OnClickListener {
    public final CommentListFragment fragment;
    public final PopupWindow popup;
    public final TextView firstTab;
    public final TextView secondTab;

    public StatusFilterListener(CommentListFragment fragment, PopupWindow popup, TextView firstTab, TextView secondTab) {
        this.fragment = fragment;
        this.popup = popup;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
    }

    @Override
    public void onClick(View view) {
        CommentListFragment listFragment = fragment;
        PopupWindow popupWindow = popup;
        TextView selectedTab = firstTab;
        TextView otherTab = secondTab;
        // When sortType is already 2 the click does nothing and the popup stays open.
        if (listFragment.sortType != 2) {
            popupWindow.dismiss();
            selectedTab.setTextColor(listFragment.getActivity().getResources().getColor(R.color.orange_forum_action));
            otherTab.setTextColor(listFragment.getActivity().getResources().getColor(R.color.black));
            listFragment.replyButton.setText(listFragment.mContext.getString(R.string.porn_reply_action));
            listFragment.sortType = 2;
            // topClosed and the hidden header are set before reloadComments, so the reload starts
            // with the header already gone.
            listFragment.topClosed = true;
            listFragment.hideRecommendHeader();
            listFragment.reloadComments();
        }
    }
}
