/*
 * Gson type token for DGBaseTO<ResourceDetailTO>; the generic type comes from the superclass, and
 * the activity argument is ignored.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.ResDetailActivity;
import com.google.gson.reflect.TypeToken;

/**
 * Type token for the resource detail response.
 */
public class ResDetailTypeToken2 extends TypeToken<DGBaseTO<ResourceDetailTO>> {
    public ResDetailTypeToken2(ResDetailActivity activity) {
    }
}
