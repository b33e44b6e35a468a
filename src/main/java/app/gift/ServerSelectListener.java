package app.gift;

import android.view.View;

import com.obmelin.data.api.to.gift.GiftRoleTo;
import com.obmelin.data.api.to.gift.GiftServerTo;

import java.util.List;

/**
 * A server was picked: shows it and preselects its first role, or the no-role state.
 */
public class ServerSelectListener implements GiftServerPopup.OnSelectListener {
    public final GiftBagDialog dialog;

    public ServerSelectListener(GiftBagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelect(int position) {
        GiftServerTo server = dialog.servers.get(position);
        dialog.selectedServerIndex = position;
        dialog.titleText.setText(server.getSrvName());
        List<GiftRoleTo> roles = dialog.rolesByServer.get(server.getServerId());
        if (roles != null && !roles.isEmpty()) {
            dialog.selectedRoleIndex = 0;
            dialog.statusText.setText(roles.get(0).getRoleName());
            dialog.openButton.setVisibility(View.GONE);
            dialog.setActionsEnabled(true);
        } else {
            dialog.selectedRoleIndex = -1;
            GiftBagDialog.showNoGifts(dialog);
            // the server picker stays usable so another server can be chosen
            dialog.statusText.setEnabled(true);
        }
    }
}
