/*
 * Subclassing TypeToken lets getType() return OriginalSpecialDetailTO; the constructor stores
 * nothing.
 */
package app.original;

import com.obmelin.data.api.to.OriginalSpecialDetailTO;
import com.obmelin.original.OrgGameRankListActivity;
import com.google.gson.reflect.TypeToken;

public class SpecialDetailTypeToken extends TypeToken<OriginalSpecialDetailTO> {
    public SpecialDetailTypeToken(OrgGameRankListActivity activity) {
        super();
    }
}
