/*
 * Gson type token for a single resource-detail response, used by the detail request.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.google.gson.reflect.TypeToken;

public class ResourceDetailToken extends TypeToken<DGBaseTO<ResourceDetailTO>> {
    public ResourceDetailToken(GiftDetailFragment fragment){

    }
}
