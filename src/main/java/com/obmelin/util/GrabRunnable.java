/*
 * Decides with a random roll against the gift's acquire ratio whether to send a grab request at
 * all. A failed roll closes the smash-egg dialog and shows a failure toast. Otherwise it sends the
 * login parameters plus the gift id and hands the reply to GrabCallback.
 */
package com.obmelin.util;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.gift.GiftAccountSingleTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.ObjectLoader;

import java.util.Map;
import java.util.Random;

final class GrabRunnable implements Runnable
{
    final GrabStep step;

    GrabRunnable(GrabStep step)
    {
        this.step = step;
    }

    public final void run()
    {
        // the gift's acquire ratio decides locally whether the grab is attempted at all
        int i = (int) (100.0F * this.step.choice.task.gift.getAcquireRatio());
        // nextInt(100) yields 0 to 99, and the grab goes ahead when the roll is at most i. A ratio
        // of 0.3 gives i = 30, so 31 of the 100 rolls pass; a ratio of 1.0 always passes, and a
        // ratio of 0 passes only on a roll of 0.
        if (new Random().nextInt(100) > i)
        {
            DialogUtils.dismissSmashEggDialog();
            DialogUtils.showToast(DiguaApp.getInstance().getString(R.string.gift_grab_failure));
            return;
        }
        String str = ApiRequests.getLevelDetailUrl();
        Map<String, String> params = ApiRequests.buildLoginParams();
        params.put("id", String.valueOf(this.step.choice.task.gift.getId()));

        ObjectLoader<GiftAccountSingleTO> loader = new ObjectLoader<GiftAccountSingleTO>(this.step.choice.task.view.getContext(),
                str, params, GiftAccountSingleTO.class);
        loader.loadData();
        loader.addCallback(new GrabCallback(this));
    }
}
