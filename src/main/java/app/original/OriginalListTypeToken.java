/*
 * Captures List<OriginalTO> as a runtime parameterized type for the home fragment's typed request.
 */
package app.original;

import com.obmelin.data.api.to.OriginalTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OriginalListTypeToken extends TypeToken<List<OriginalTO>> {
  public OriginalListTypeToken(OriginalHomeFragment fragment) {
  }
}
