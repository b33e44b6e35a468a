/*
 * Gson type token that captures DGBaseTO<PrivacyUpdateTO>; the constructor's activity argument is
 * ignored.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.PrivacyUpdateTO;
import com.obmelin.ui.FirstActivity;
import com.google.gson.reflect.TypeToken;

public class PrivacyUpdateTypeToken extends TypeToken<DGBaseTO<PrivacyUpdateTO>> {
    public PrivacyUpdateTypeToken(FirstActivity activity) { }
}
