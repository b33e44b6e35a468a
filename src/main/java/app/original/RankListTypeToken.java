/*
 * Captures DGBaseTO<List<ResourceTO>> as a runtime parameterized type by subclassing TypeToken, so
 * getType() keeps the nested generic arguments.
 */
package app.original;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.original.OrgGameRankListActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RankListTypeToken extends TypeToken<DGBaseTO<List<ResourceTO>>> {
  public RankListTypeToken(OrgGameRankListActivity activity) {
  }
}
