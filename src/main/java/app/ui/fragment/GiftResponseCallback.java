/*
 * Handles the gift list response for the resource detail fragment and decides whether its gift row
 * is shown. The base handler runs first. A detached fragment or a missing payload then hides the
 * row. A non-empty list makes the row clickable and fills its text from the record count and the
 * first gift's name.
 */
package app.ui.fragment;

import android.content.Context;
import android.widget.TextView;

import app.util.StringUtils;
import app.data.request.ResponseHandler;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;

import java.util.List;

public class GiftResponseCallback extends ResponseHandler<DGPageableTO<GiftListTO, GiftTO>> {
    public final ResDetailFragment fragment;

    public GiftResponseCallback(final ResDetailFragment fragment, final Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final DGPageableTO<GiftListTO, GiftTO> giftListTODGPageableTO) {
        super.onResponse(giftListTODGPageableTO);
        if (this.fragment.getActivity() == null || giftListTODGPageableTO == null || giftListTODGPageableTO.getData() == null) {
            this.fragment.content.setHideGift(true);
            return;
        }
        final List<GiftTO> items = giftListTODGPageableTO.getData().getList();
        // Null and empty lists both hide the row.
        if (items != null && items.size() > 0) {
            this.fragment.content.getResGiftInfo().setOnClickListener(this.fragment);
            this.fragment.content.setHideGift(false);
            final String giftInfo = items.get(0).getItemName();
            final TextView resGiftInfoTxt = this.fragment.content.getResGiftInfoTxt();
            final Context mContext = this.fragment.mContext;
            // These are the format arguments. For example, recordCnt 5 and a first item named
            // "Pack" give {"5", "Pack"}, which are passed with the string resource id to
            // StringUtils.setFormattedText.
            final String[] array = new String[2];
            array[0] = String.valueOf(giftListTODGPageableTO.getData().getRecordCnt());
            array[1] = giftInfo;
            StringUtils.setFormattedText(mContext, 2131821532, array, resGiftInfoTxt);
        } else {
            this.fragment.content.setHideGift(true);
        }
    }
}
