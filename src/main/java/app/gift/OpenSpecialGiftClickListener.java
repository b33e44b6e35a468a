/*
 * Click handler on the gift index that opens SpecialGiftListFragment, titled with a string
 * resource. It passes type 2 in the arguments, and that fragment sends the value as the type
 * parameter of its request.
 */
package app.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.geetest.UiHelper;
import app.util.StringUtils;

import com.obmelin.R;

public class OpenSpecialGiftClickListener implements View.OnClickListener {
    public final GiftIndexFragment fragment;

    public OpenSpecialGiftClickListener(GiftIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = StringUtils.bundleWithInt("type", 2);
        GiftIndexFragment giftIndexFragment = this.fragment;
        Context context = giftIndexFragment.mContext;
        UiHelper.openFragment(context, context.getString(R.string.x8), SpecialGiftListFragment.class.getName(), bundle);
    }
}
