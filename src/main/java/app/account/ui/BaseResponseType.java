package app.account.ui;

import com.obmelin.account.center.AccountInfoEditActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for a plain DGBaseTO response; the activity argument is accepted but never
 * stored.
 */
public class BaseResponseType extends TypeToken<DGBaseTO> {

    public BaseResponseType(AccountInfoEditActivity activity) {}
}
