package app.ui.fragment;

import android.content.Context;
import android.net.Uri;

import app.data.request.ResponseHandler;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.WelfareModuleTO;
import com.obmelin.data.api.to.WelfareTO;

/**
 * Takes the lottery module whose id is the fragment's lotteryId from the welfare data and binds
 * its event (the free draws left depend on the user, so this runs again after a login).
 */
public class WelfareResponseListener extends ResponseHandler<DGBaseTO<WelfareTO>> {
    public final LotteryFragment owner;

    public WelfareResponseListener(LotteryFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onResponse(DGBaseTO<WelfareTO> response) {
        super.onResponse(response);
        if (response == null || !response.isSuccess() || response.getData() == null
                || response.getData().getModuleList() == null || owner.getActivity() == null) {
            return;
        }
        for (WelfareModuleTO module : response.getData().getModuleList()) {
            // The lottery module's url is its page, which names its lottery id.
            if (module.getType() == WelfareModuleTO.TYPE_LOTTERY && module.getLottery() != null && module.getUrl() != null
                    && String.valueOf(owner.lotteryId).equals(Uri.parse(module.getUrl()).getQueryParameter("lotteryId"))) {
                owner.lottery = module.getLottery();
                owner.bindLotteryData();
                return;
            }
        }
    }
}
