/*
 * Picks the concrete OriginalTO subclass from the CateCode prefix of the incoming JSON object,
 * then lets a plain Gson fill that subclass, so callers get a subtype-specific result typed as
 * OriginalTO.
 */
package com.obmelin.data.api.to.JsonSerializer;

import com.obmelin.data.api.to.OriginalReviewsTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.OriginalTopicTO;
import com.obmelin.data.api.to.OriginalVideoTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class OriginalDeserializer implements JsonDeserializer<OriginalTO> {
    private Gson mGson = null;

    public OriginalDeserializer() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        this.mGson = builder.create();
    }

    public OriginalTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        // The element must be an object with a CateCode member: a missing member makes get return
        // null, and the next call throws before any parsing.
        String categoryCode = obj.get("CateCode").getAsString();
        if (categoryCode.startsWith("002")) {
            return (OriginalTO) this.mGson.fromJson(json, OriginalReviewsTO.class);
        }
        if (categoryCode.startsWith("004")) {
            // Within the 004 family only the exact code 004023 becomes a video, so 0040231 or
            // 004001 become topics; any code outside 002 and 004 stays a base OriginalTO.
            if ("004023".equals(categoryCode)) {
                return (OriginalTO) this.mGson.fromJson(json, OriginalVideoTO.class);
            }
            return (OriginalTO) this.mGson.fromJson(json, OriginalTopicTO.class);
        } else {
            return this.mGson.fromJson(json, OriginalTO.class);
        }
    }
}
