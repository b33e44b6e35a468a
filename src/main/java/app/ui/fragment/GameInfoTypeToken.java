/*
 * Gson TypeToken subclass capturing DGBaseTO<GameInfoTO>, so getType() returns the parameterized
 * type despite erasure.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.GameInfoTO;
import com.obmelin.fragment.ResDetailFragment;
import com.google.gson.reflect.TypeToken;

public class GameInfoTypeToken extends TypeToken<DGBaseTO<GameInfoTO>> {
   public GameInfoTypeToken(ResDetailFragment fragment) {
   }
}
