/*
 * Toggles the detail screen's popup menu and ignores clicks while the loading view is visible. The
 * first click builds the popup, caches it in activity.menuPopup and shows it; later clicks dismiss
 * it when it is showing and show it again otherwise.
 */
package app.ui.callbacks;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obmelin.R;
import com.obmelin.ui.ResDetailActivity;

public final class ResDetailMenuClick
implements View.OnClickListener {
    public final ResDetailActivity activity;

    public ResDetailMenuClick(ResDetailActivity resDetailActivity) {
        this.activity = resDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.loadingView.getVisibility() != View.VISIBLE) {
            PopupWindow window = activity.menuPopup;
            if (window == null) {
                // Built once: the three menu items get their own handlers and the wrap-content
                // popup is created here.
                View menuView = LayoutInflater.from(activity).inflate(R.layout.res_detail_menu_click, null);
                menuView.findViewById(R.id.res_detail_menu_click_id_2).setOnClickListener(new ResDetailMenuFirstItemClick(activity));
                menuView.findViewById(R.id.res_detail_menu_click_id_3).setOnClickListener(new ResDetailMenuSecondItemClick(activity));
                menuView.findViewById(R.id.res_detail_menu_click_id_4).setOnClickListener(new ResDetailMenuThirdItemClick(activity));
                activity.menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                activity.menuPopup.setOutsideTouchable(true);
                activity.menuPopup.setFocusable(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Before API 23 the popup needs a background drawable for outside touches to
                    // dismiss it.
                    activity.menuPopup.setBackgroundDrawable(new ColorDrawable());
                }
                // Anchored to the window of res_detail_menu_click_id with gravity 53 and zero
                // offsets, the same values the reshow below uses.
                activity.menuPopup.showAtLocation((View) activity.findViewById(R.id.res_detail_menu_click_id), 53, 0, 0);
            } else if (window.isShowing()) {
                activity.menuPopup.dismiss();
            } else {
                activity.menuPopup.showAtLocation((View) activity.findViewById(R.id.res_detail_menu_click_id), 53, 0, 0);
            }
        }
    }
}
