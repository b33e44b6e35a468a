/*
 * A Gson TypeToken subclass that keeps the full generic type DGPageableTO<ResourceListTO,
 * ResourceTO> for parsing; the constructor argument is unused.
 */
package app.ui;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.google.gson.reflect.TypeToken;

public class ResourcePageTypeToken extends TypeToken<DGPageableTO<ResourceListTO, ResourceTO>> {

    public ResourcePageTypeToken(OldDownloadScanner manager) {
    }
}
