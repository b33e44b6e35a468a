/*
 * Click handler on the gift index that opens TypedChannelGiftFragment, titled with a string
 * resource. It passes type 2 in the arguments, and that fragment puts the value into its
 * gift-today request as the type parameter.
 */
package app.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.geetest.UiHelper;
import app.util.StringUtils;

import com.obmelin.R;

public class OpenTypedGiftListClickListener implements View.OnClickListener {
    public final GiftIndexFragment fragment;

    public OpenTypedGiftListClickListener(GiftIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = StringUtils.bundleWithInt("type", 2);
        GiftIndexFragment giftIndexFragment = this.fragment;
        Context context = giftIndexFragment.mContext;
        UiHelper.openFragment(context, context.getString(R.string.x_), TypedChannelGiftFragment.class.getName(), bundle);
    }
}
