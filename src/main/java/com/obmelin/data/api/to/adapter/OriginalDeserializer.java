/*
 * Picks the concrete class for an original item from its CateCode string, then parses the whole
 * element into that class with a private Gson. The element must be a JSON object with a CateCode
 * member, and the type argument is not consulted.
 */
package com.obmelin.data.api.to.adapter;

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

import java.lang.reflect.Type;

public final class OriginalDeserializer implements JsonDeserializer {

    private Gson gson = null;

    public Object deserialize(JsonElement element, Type type,
            JsonDeserializationContext deserializationContext) {
    	JsonObject object = element.getAsJsonObject();
    	String cateCode = object.get("CateCode").getAsString();
    	// Any code starting with "002", such as "002010", yields OriginalReviewsTO.
    	if(cateCode.startsWith("002")){
    		return gson.fromJson(element, OriginalReviewsTO.class);
    	}else if(cateCode.startsWith("004")){
    		// The exact code "004023" is checked only inside the "004" branch. So "004023" yields
    		// OriginalVideoTO, while "004001" yields OriginalTopicTO.
    		if ("004023".equals(cateCode)) {
				return gson.fromJson(element, OriginalVideoTO.class);
			} else {
				return gson.fromJson(element, OriginalTopicTO.class);
			}
    	}else{
    		// Any other code, such as "001005", falls back to the base OriginalTO.
    		return gson.fromJson(element, OriginalTO.class);
    	}
    	
    }

    public OriginalDeserializer() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        this.gson = builder.create();
    }

}
