/*
 * Subclassing Gson's TypeToken keeps DGBaseTO<ResourceDetailListTO> at run time, so getType yields
 * the full type for parsing replies.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailListTO;
import com.obmelin.ui.ResDetailActivity;
import com.google.gson.reflect.TypeToken;

/**
 * 资源类型token
 */
public class ResDetailTypeToken extends TypeToken<DGBaseTO<ResourceDetailListTO>> {

    public ResDetailTypeToken(final ResDetailActivity activity) {

    }

}
