/*
 * Gson TypeToken that keeps the generic type DGBaseTO<ResourceDetailTO> for parsing; the activity
 * argument is ignored.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.ResDetailActivity;
import com.google.gson.reflect.TypeToken;

public class ResDetailTypeToken3 extends TypeToken<DGBaseTO<ResourceDetailTO>> {

    public ResDetailTypeToken3(ResDetailActivity resDetailActivity) {

    }

}
