/*
 * Gson TypeToken for a base response wrapping a list of ResourceTO; subclassing lets getType
 * recover the full generic type at runtime.
 */
package app.original.detail;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.original.detail.OriginalDetailActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * TypeToken for app list response.
 */
public class DetailAppListType extends TypeToken<DGBaseTO<List<ResourceTO>>> {
    public DetailAppListType(OriginalDetailActivity activity) {}
}
