package app.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;

/**
 * Sort button of the game forum: drops down a menu with the two post orders, by latest reply
 * (sortType 1) and by publish time (sortType 2).
 */
public final class SortMenuClickListener implements View.OnClickListener {
    public final GameForumFragment fragment;

    public SortMenuClickListener(GameForumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LinearLayout menu = new LinearLayout(v.getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        TextView replyTab = menuItem(menu, R.string.reply_action, fragment.sortType == 1);
        TextView publishTab = menuItem(menu, R.string.label_publish, fragment.sortType == 2);
        replyTab.setOnClickListener(new EssenceTabListener(fragment, popup, replyTab, publishTab));
        publishTab.setOnClickListener(new EssenceTabClickListener(fragment, popup, replyTab, publishTab));
        popup.showAsDropDown(v);
    }

    private TextView menuItem(LinearLayout menu, int text, boolean selected) {
        TextView item = new TextView(menu.getContext());
        int padding = DiguaApp.dpToPx(12);
        item.setPadding(padding, padding, padding, padding);
        item.setText(text);
        item.setTextColor(fragment.getResources().getColor(selected ? R.color.orange_forum_action : R.color.black));
        menu.addView(item);
        return item;
    }
}
