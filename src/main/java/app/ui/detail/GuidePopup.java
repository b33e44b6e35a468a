/*
 * Popup window for a guide step, sized to its content and closed by touches outside it. Callers
 * set step before showing it. On dismiss, step 4 writes false to the KEY_GUIDE_EMULATOR
 * preference, and every dismiss resets step to 0.
 */
package app.ui.detail;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obmelin.DiguaApp;
import app.ui.PreferenceUtil;
import app.util.StringUtils;

public class GuidePopup extends PopupWindow implements
        PopupWindow.OnDismissListener {

    public int step ;
    public boolean cancelled ;

    public GuidePopup(Context context) {
        super(context);
    }

    public final void inflateContent(Context context, int layoutID) {

        View contentView = View.inflate(context, layoutID, null);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setOutsideTouchable(true);
        this.setOnDismissListener(this);
        // A background is set, though fully transparent, because on older Android releases
        // PopupWindow only closes on an outside touch when it has a background.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Measuring with unspecified specs fills in the content's measured size before showing, so
        // callers can read it to place the popup.
        getContentView().measure(0,0);

    }

    @Override
    public void onDismiss() {

        switch (step) {
            case 4:
                StringUtils.putBoolean(PreferenceUtil.getInstance(DiguaApp.instance).preferences,
                        "KEY_GUIDE_EMULATOR", false);
                break;

        }

        step = 0 ;
    }


    public interface CancelCallback {
        void cancelPop();
    }


}
