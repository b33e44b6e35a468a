package app.gift;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.gift.GiftRoleTo;
import com.obmelin.data.api.to.gift.GiftServerTo;

/**
 * Result of grabbing a gift bag for a server and role: on success the dialog closes and the gift
 * lists are told; otherwise the server's message is shown.
 */
public class GiftReceiveListener extends ResponseHandler<DGRespTO> {
    public final GiftBagDialog dialog;
    public final Context context;
    public final GiftServerTo server;
    public final GiftRoleTo role;

    public GiftReceiveListener(GiftBagDialog dialog, Context context, GiftServerTo server, GiftRoleTo role) {
        super(context);
        this.dialog = dialog;
        this.context = context;
        this.server = server;
        this.role = role;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (dialog.loadingDialog != null) {
            dialog.loadingDialog.dismiss();
        }
        Toast.makeText(context, R.string.gift_receive_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(DGRespTO response) {
        super.onResponse(response);
        if (dialog.loadingDialog != null) {
            dialog.loadingDialog.dismiss();
        }
        if (response != null && response.isSuccess()) {
            Toast.makeText(context, context.getString(R.string.gift_receive_success, role.getRoleName()),
                    Toast.LENGTH_SHORT).show();
            GiftUtils.sendGiftChangeBroadcast(dialog.gift.getChannelTO().getId(), dialog.gift.getId(), dialog.gift.getGbType());
            dialog.dismissAllowingStateLoss();
        } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.gift_receive_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
