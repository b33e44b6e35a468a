/*
 * On click, opens TypedChannelGiftFragment in a simple-fragment host under the category gifts
 * title, using the holding fragment's context and a bundle whose "type" entry is 1.
 */
package app.gift;

import android.os.Bundle;
import android.view.View;

import app.geetest.UiHelper;

import app.util.StringUtils;
import com.obmelin.R;

public class CategoryGiftClickListener implements View.OnClickListener {

    public final GiftIndexFragment holder;

    public CategoryGiftClickListener(GiftIndexFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle=StringUtils.newIntBundle("type",1);
        UiHelper.startSimpleFragment(holder.mContext, holder.mContext.getString(R.string.category_gifts_title),TypedChannelGiftFragment.class.getName(),bundle);
    }
}
