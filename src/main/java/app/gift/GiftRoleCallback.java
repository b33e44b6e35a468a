/*
 * Last step of the gift-bag dialog's loading chain, started by GiftServerCallback once servers are
 * known. It groups the returned roles by server id into rolesByServer. If the first server in
 * servers has roles, it shows the first role's name, enables the server arrow and status text, and
 * hides the open button and bottom progress bar. An error, a failed or empty response, or a first
 * server without roles all end in showNoGifts.
 */
package app.gift;

import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftRoleListTO;
import com.obmelin.data.api.to.gift.GiftRoleTo;

import app.data.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class GiftRoleCallback implements ResponseCallback {

    public final GiftBagDialog fragment;

    public GiftRoleCallback(GiftBagDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        GiftBagDialog.showNoGifts(fragment);
    }

    @Override
    public void onResponse(Object response) {
        DGPageableTO<GiftRoleListTO, GiftRoleTo> roles = (DGPageableTO<GiftRoleListTO, GiftRoleTo>) response;
        // Checks run in order so each step only runs when the earlier ones passed: null, then
        // success, then a null list, then an empty one.
        if (roles == null || !roles.isSuccess() || roles.getData().getList() == null || roles.getData().getList().size() == 0) {
            GiftBagDialog.showNoGifts(fragment);

        } else {
            // Reset to 0 to match the first role, which is the one shown below.
            fragment.selectedRoleIndex = 0;
            // group the roles by their server
            for (GiftRoleTo role : roles.getList()) {
                List<GiftRoleTo> roleList = fragment.rolesByServer.get(role.getServerId());
                // Example: roles on servers A, A and B give A → [r1, r2] and B → [r3]; roles are
                // appended to any list already in the map.
                if (roleList == null) {
                    roleList = new ArrayList<>();
                    fragment.rolesByServer.put(role.getServerId(), roleList);
                }
                roleList.add(role);
            }

            // Relies on servers having been set by GiftServerCallback before this request was
            // started.
            List<GiftRoleTo> roleList = fragment.rolesByServer.get(fragment.servers.get(0).getServerId());
            if (roleList != null && roleList.size() > 0) {
                fragment.serverArrow.setEnabled(true);
                fragment.statusText.setEnabled(true);
                fragment.statusText.setText(roleList.get(0).getRoleName());
                fragment.openButton.setVisibility(View.GONE);
                fragment.bottomProgressBar.setVisibility(View.GONE);
            } else {
                GiftBagDialog.showNoGifts(fragment);
            }
        }
    }
}
