/*
 * List adapter that shows each channel gift as a WelfareGiftItem with the channel name, an install
 * count line and the channel's HD icon.
 */
package app.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.geetest.UiHelper;
import app.ui.list.BaseListAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.ChanalGiftListTO;
import com.obmelin.data.api.to.gift.ChannalGiftTO;
import com.obmelin.ui.widget.WelfareGiftItem;

public class WelfareGiftAdapter extends BaseListAdapter<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>, ChannalGiftTO> {

    public WelfareGiftAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ChannalGiftTO channalGiftTO = getItemAt(position);

        WelfareGiftItem item;

        // A recycled convertView is reused and must be a WelfareGiftItem; every field is rebound,
        // so no data from its previous row remains.
        if (convertView == null) {
            item = new WelfareGiftItem(context);
        } else {
            item = (WelfareGiftItem) convertView;
        }

        item.setGiftTitle(channalGiftTO.getChannel().getName());
        // The count comes from getSaleSettingCnt and is formatted into the
        // dg_gift_install_count_template string.
        item.setGiftDesc(context.getString(R.string.dg_gift_install_count_template, channalGiftTO.getSaleSettingCnt()));

        UiHelper.loadImageDefault(context, item.getIcon(), channalGiftTO.getChannel().getHdIcon());

        return item;
    }
}
