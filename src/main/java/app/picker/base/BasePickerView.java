package app.picker.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Base of the pickers: the picker's views sit in contentContainer, shown either in a dialog or over
 * the bottom of the activity's window behind a dimmed, optionally touch-to-cancel background.
 */
public abstract class BasePickerView {

    protected final Context context;
    public ViewGroup rootView;
    public ViewGroup contentContainer;
    public Dialog dialog;
    public boolean dialogMode;
    public boolean cancelableOutside = true;
    public Drawable backgroundDrawable;
    public int gravity = Gravity.BOTTOM;
    public int buttonTextColor = 0xFF057DFF;
    public int titleTextColor = 0xFF000000;
    public int topBarBackgroundColor = 0xFFF5F5F5;
    public int wheelBackgroundColor = 0xFFFFFFFF;
    private boolean showing;

    public BasePickerView(Context context) {
        this.context = context;
    }

    public abstract boolean isDialogMode();

    /** Where the picker sits; 0 keeps it at the bottom. */
    public void setGravity(int gravity) {
        this.gravity = gravity == 0 ? Gravity.BOTTOM : gravity;
    }

    /** Whether a touch outside the picker closes it. */
    public void setCyclicEnabled(boolean cancelable) {
        cancelableOutside = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    protected void initViews() {
        FrameLayout root = new FrameLayout(context);
        root.setBackground(backgroundDrawable != null ? backgroundDrawable : new ColorDrawable(0x60000000));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        root.addView(content, lp);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOutside) {
                    dismiss();
                }
            }
        });
        content.setClickable(true);
        this.rootView = root;
        this.contentContainer = content;
    }

    public View findView(int id) {
        return contentContainer.findViewById(id);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        if (dialogMode || isDialogMode() || !(context instanceof Activity)) {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(cancelableOutside);
                dialog.setContentView(rootView);
                dialog.setOnDismissListener(d -> showing = false);
            }
            dialog.show();
        } else {
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showing = true;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        showing = false;
    }
}
