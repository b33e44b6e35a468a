/*
 * Gson TypeToken that keeps the generic type DGBaseTO<AdvInfoTO> for parsing the ad response; the
 * activity argument is ignored.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.NewsDetailNewActivity;
import com.google.gson.reflect.TypeToken;

public class NewsAdTypeToken extends TypeToken<DGBaseTO<AdvInfoTO>> {

    public NewsAdTypeToken(NewsDetailNewActivity newsDetailNewActivity) {

    }

}
