package app.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.WelfareTO;

/**
 * Gson type for the welfare data the lottery reloads; the fragment argument is not used.
 */
public class WelfareTypeToken extends TypeToken<DGBaseTO<WelfareTO>> {
    public WelfareTypeToken(LotteryFragment fragment) {
    }
}
