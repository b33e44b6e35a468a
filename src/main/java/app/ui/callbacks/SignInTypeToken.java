/*
 * Gson type token for a DGBaseTO wrapping a SignInMissionTO, keeping the generic type at runtime.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.SignInMissionTO;
import com.obmelin.ui.WelfareActivity;
import com.google.gson.reflect.TypeToken;

public class SignInTypeToken extends TypeToken<DGBaseTO<SignInMissionTO>> {
    public SignInTypeToken(WelfareActivity activity) {}
}
