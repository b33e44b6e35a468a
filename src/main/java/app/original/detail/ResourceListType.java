/*
 * Gson TypeToken subclass that captures DGBaseTO<List<ResourceTO>>, so TypedRequest can read the
 * resource-list reply with its generic types.
 */
package app.original.detail;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.original.detail.OriginalDetailNewActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ResourceListType extends TypeToken<DGBaseTO<List<ResourceTO>>> {
    public ResourceListType(OriginalDetailNewActivity activity) {
    }
}
