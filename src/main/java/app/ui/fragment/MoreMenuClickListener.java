/*
 * Opens a popup for choosing the sort order of the comment list in CommentListFragment, anchored
 * below the tapped view. The option matching the fragment's current sortType is highlighted. Each
 * option gets its own click listener, which receives the popup and both option views.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public final class MoreMenuClickListener implements View.OnClickListener {
    public final CommentListFragment fragment;

    public MoreMenuClickListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int unused = CommentListFragment.UNSET;
        CommentListFragment fragment = this.fragment;
        // The activity is needed for the dp conversion and the color lookups, so a detached
        // fragment ignores the click.
        if (fragment.isAdded() && fragment.getActivity() != null) {
            int[] location = new int[2];
            // location[1] is the anchor's top edge on screen, in pixels. For example, on a 1920 px
            // screen with the anchor at 1700 px, 220 px remain. If 122 dp converts to 366 px, the
            // menu is not shown.
            view.getLocationOnScreen(location);
            int menuHeight = DiguaApp.dpToPxWithContext(fragment.getActivity(), 122.0f);
            // Only show the menu when there is enough room below the anchor
            if (DiguaApp.screenLongSide - location[1] >= menuHeight) {
                View inflate = LayoutInflater.from(fragment.mContext).inflate(R.layout.comment_list_item_selecttype, null);
                PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = inflate.findViewById(R.id.type_hot);
                TextView newTypeView = inflate.findViewById(R.id.type_new);
                // A sortType of 2 highlights the hot option. Any other value highlights the new
                // option.
                if (fragment.sortType == 2) {
                    textView.setTextColor(fragment.getActivity().getResources().getColor(R.color.button_pressed));
                    newTypeView.setTextColor(fragment.getActivity().getResources().getColor(R.color.textcolor_movie_playlist_and_time));
                } else {
                    newTypeView.setTextColor(fragment.getActivity().getResources().getColor(R.color.button_pressed));
                    textView.setTextColor(fragment.getActivity().getResources().getColor(R.color.textcolor_movie_playlist_and_time));
                }
                // The two listeners receive the option views in opposite orders: the hot listener
                // gets (hot, new) and the new listener gets (new, hot).
                textView.setOnClickListener(new StatusFilterListener(fragment, popupWindow, textView, newTypeView));
                newTypeView.setOnClickListener(new ModeSwitchClickListener(fragment, popupWindow, newTypeView, textView));
                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                // A non-null background together with outside-touchable lets a touch outside the
                // popup dismiss it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
                // The popup drops below the anchor, shifted 100 px to the left of the anchor's
                // left edge, with no vertical offset.
                popupWindow.showAsDropDown(view, -100, 0);
            }
        }
    }
}
