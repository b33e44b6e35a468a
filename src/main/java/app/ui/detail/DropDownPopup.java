/*
 * Wraps a focusable PopupWindow, 200dp wide with content height, holding a feedback item and an
 * uninstall item. When the popup is not used for a download, the divider and uninstall rows are
 * hidden. show and hide are aliases for showAnchored and dismiss.
 */
package app.ui.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class DropDownPopup {

    public Context context;
    public View contentView;
    public PopupWindow popupWindow;

    public DropDownPopup(Context context, boolean useForDownload,
                         View.OnClickListener feedbackListener,
                         View.OnClickListener uninstallListener) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_drop_down, null);
        // The last argument makes the window focusable, so it takes the back key and touches while
        // open.
        popupWindow = new PopupWindow(contentView, DiguaApp.dpToPxWithContext(context, 200.f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent so only the layout's own item backgrounds are visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.DropDownPopupAnimation);
        TextView feedbackView = (TextView) contentView.findViewById(R.id.feedback_btn);
        View dividerView = contentView.findViewById(R.id.divider);
        TextView uninstallView = (TextView) contentView.findViewById(R.id.app_uninstall);
        if (!useForDownload) {
            dividerView.setVisibility(View.GONE);
            uninstallView.setVisibility(View.GONE);
            // Feedback becomes the only visible row, so it takes the single-item background.
            feedbackView.setBackgroundResource(R.drawable.bg_drop_down_item);
        }
        feedbackView.setOnClickListener(feedbackListener);
        // The uninstall listener is attached even when that row is GONE; a gone view receives no
        // clicks.
        uninstallView.setOnClickListener(uninstallListener);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /** Same as dismiss, under the name the detail pages call. */
    public void hide() {
        dismiss();
    }

    /** Same as showAnchored, under the name the detail pages call. */
    public void show(View anchorView) {
        showAnchored(anchorView);
    }

    public void showAnchored(View anchorView) {
        if (popupWindow != null) {
            // With Gravity.END the popup lines up with the anchor's right side. The x offset
            // shifts it right by the anchor width plus 16dp, and the negative y offset lifts it
            // from below the anchor to 15dp above its top. For example, a 48x48px anchor at
            // density 2 gives xPos 48+32=80 and yPos -48-30=-78.
            final int xPos = anchorView.getWidth() + DiguaApp.dpToPxWithContext(context, 16f);
            final int yPos = -anchorView.getHeight() - DiguaApp.dpToPxWithContext(context, 15f);
            popupWindow.showAsDropDown(anchorView, xPos, yPos, Gravity.TOP | Gravity.END);
        }
    }
}
