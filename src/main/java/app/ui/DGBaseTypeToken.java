/*
 * Gson type token whose getType() yields DGBaseTO for deserialising responses.
 */
package app.ui;

import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class DGBaseTypeToken extends TypeToken<DGBaseTO> {
}
