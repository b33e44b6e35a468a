/*
 * A Gson type token for a DGBaseTO wrapping a list of ResourceDetailTO; the ResDetailFragment
 * constructor argument is accepted but never used.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.fragment.ResDetailFragment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ResourceDetailListTypeToken extends TypeToken<DGBaseTO<List<ResourceDetailTO>>> {

    public ResourceDetailListTypeToken(ResDetailFragment resourceListOwner) {
        super();
    }
}
