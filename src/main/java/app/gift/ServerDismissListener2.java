package app.gift;

import android.widget.PopupWindow;

import com.obmelin.R;

/**
 * The role list closed: its arrow points down again.
 */
public class ServerDismissListener2 implements PopupWindow.OnDismissListener {
    public final GiftBagDialog dialog;

    public ServerDismissListener2(GiftBagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        dialog.serverArrow.setImageResource(R.drawable.gift_receive_arrow_down);
    }
}
