/*
 * On click, opens ChannelGiftListFragment under the hot gifts title. It passes a "requestUrl"
 * built by appending the string form of GIFT_HOT to the encrypted API base URI with
 * Uri.withAppendedPath.
 */
package app.gift;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.api2.ApiUrls;
import app.geetest.UiHelper;
import com.obmelin.R;

public class HotGiftClickListener implements View.OnClickListener {
    public final GiftIndexFragment holder;

    public HotGiftClickListener(GiftIndexFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle=new Bundle();
        bundle.putString("requestUrl",Uri.withAppendedPath(ApiUrls.encryptedApiUri,ApiUrls.GIFT_HOT.toString()).toString());
        UiHelper.startSimpleFragment(holder.mContext,holder.mContext.getString(R.string.hot_gifts_title),ChannelGiftListFragment.class.getName(),bundle);
    }
}
