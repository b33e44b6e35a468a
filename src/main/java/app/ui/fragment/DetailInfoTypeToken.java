/*
 * Gson TypeToken for a DGBaseTO wrapping GameInfoTO; getType() gives the full generic type for
 * parsing.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.GameInfoTO;
import com.obmelin.fragment.ResDetailFragment;
import com.google.gson.reflect.TypeToken;

public class DetailInfoTypeToken extends TypeToken<DGBaseTO<GameInfoTO>> {
   public DetailInfoTypeToken(ResDetailFragment fragment) {
   }
}
