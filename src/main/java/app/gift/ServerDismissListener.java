package app.gift;

import android.widget.PopupWindow;

import com.obmelin.R;

/**
 * The server list closed: its arrow points down again.
 */
public class ServerDismissListener implements PopupWindow.OnDismissListener {
    public final GiftBagDialog dialog;

    public ServerDismissListener(GiftBagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        dialog.roleArrow.setImageResource(R.drawable.gift_receive_arrow_down);
    }
}
