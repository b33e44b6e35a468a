package app.account.ui;

import com.google.gson.reflect.TypeToken;
import com.obmelin.account.center.AccountCenterShareActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.UserShareTo;

/**
 * Gson type of the user share-card response. The activity argument is not used.
 */
public class ShareUserTypeToken extends TypeToken<DGBaseTO<UserShareTo>> {
    public ShareUserTypeToken(AccountCenterShareActivity activity) {
    }
}
