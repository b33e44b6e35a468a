/*
 * Gson type token for DGBaseTO<ResourceDetailTO>; the constructor takes a PayHelper but keeps
 * nothing.
 */
package app.pay;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.google.gson.reflect.TypeToken;

public class ResourceDetailTypeToken extends TypeToken<DGBaseTO<ResourceDetailTO>> {

    public ResourceDetailTypeToken(PayHelper controller) {
    }
}
