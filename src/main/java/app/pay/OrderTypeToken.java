/*
 * Gson type token that keeps the generic DGBaseTO<OrderTO> type for deserialization.
 */
package app.pay;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.pay.OrderTO;
import com.google.gson.reflect.TypeToken;

public class OrderTypeToken extends TypeToken<DGBaseTO<OrderTO>> { }
