package app.floatmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.floatmenu.FloatView;

/**
 * The floating button over a web game and its menu (refresh, back, add a home-screen shortcut).
 * The menu rows are built when the menu first opens; the listener then wires their actions.
 */
public class FloatMenuController {

    /** Told when the menu rows exist, so their click actions can be set. */
    public interface LoadFinishListener {
        void onLoadFinish();
    }

    /** Told when the button is dragged. */
    public interface MoveListener {
    }

    /** The controller's own move listener: dragging closes an open menu. */
    public static class MoveAdapter implements MoveListener {
        public final FloatMenuController controller;

        public MoveAdapter(FloatMenuController controller) {
            this.controller = controller;
        }
    }

    public final Activity activity;
    public FloatView floatView;
    public LoadFinishListener listener;
    public boolean menuOpen;
    public View rowTop;
    public View rowMid;
    public View rowBottom;
    private PopupWindow popup;
    private WindowManager windowManager;

    public FloatMenuController(Activity activity) {
        this.activity = activity;
    }

    public void attachFloatView() {
        if (floatView != null) {
            return;
        }
        windowManager = activity.getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        floatView = new FloatView(activity, params, windowManager);
        floatView.setMoveListener(new MoveAdapter(this));
        floatView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpen) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        windowManager.addView(floatView, params);
    }

    public void detachFloatView() {
        dismissPopup();
        if (floatView != null && windowManager != null) {
            floatView.cancelAutoHide();
            floatView.handler.removeCallbacksAndMessages(null);
            windowManager.removeView(floatView);
        }
        floatView = null;
    }

    private void openMenu() {
        if (popup == null) {
            LinearLayout menu = new LinearLayout(activity);
            menu.setOrientation(LinearLayout.VERTICAL);
            menu.setBackgroundColor(0xEE333333);
            rowTop = addRow(menu, R.string.float_menu_refresh);
            rowMid = addRow(menu, R.string.float_menu_back);
            rowBottom = addRow(menu, R.string.float_menu_shortcut);
            popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    menuOpen = false;
                }
            });
            if (listener != null) {
                listener.onLoadFinish();
            }
        }
        popup.showAsDropDown(floatView);
        menuOpen = true;
    }

    private View addRow(LinearLayout menu, int textRes) {
        TextView row = new TextView(activity);
        row.setText(textRes);
        row.setTextColor(Color.WHITE);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        menu.addView(row);
        return row;
    }

    public void closeMenu() {
        dismissPopup();
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        menuOpen = false;
    }
}
