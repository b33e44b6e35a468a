/*
 * Gson type token for a raw DGBaseTO reply; the constructor ignores its ScanLoginActivity
 * argument.
 */
package app.account;

import com.obmelin.account.ScanLoginActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class BaseResponseType extends TypeToken<DGBaseTO> {

    public BaseResponseType(ScanLoginActivity scanLoginActivity) {
    }
}
