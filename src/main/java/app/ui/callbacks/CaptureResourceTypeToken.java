package app.ui.callbacks;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.CaptureActivity;

/**
 * Gson type of the resource looked up from a scanned code; the activity is not used.
 */
public class CaptureResourceTypeToken extends TypeToken<DGBaseTO<ResourceTO>> {
    public CaptureResourceTypeToken(CaptureActivity activity) {
    }
}
