/*
 * Parses a resource detail with its own plain Gson and, when a description is present, adds an
 * HTML-stripped copy beside the original, so both forms are on the returned object.
 */
package com.obmelin.data.api.to.JsonSerializer;

import android.text.TextUtils;

import app.ui.HtmlTextUtils;

import com.obmelin.data.api.to.ResourceDetailTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ResDetailDeserializer implements JsonDeserializer<ResourceDetailTO> {
    private Gson mGson;

    public ResDetailDeserializer() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        this.mGson = builder.create();
    }

    public ResourceDetailTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResourceDetailTO resourceDetailTO = this.mGson.fromJson(json, ResourceDetailTO.class);
        if (resourceDetailTO != null) {
            resourceDetailTO.getInstallNotes();
            String description = resourceDetailTO.getDescription();
            if (!TextUtils.isEmpty(description)) {
                // The description is passed with false as the second flag, where the news preview
                // passes true. The raw description is kept, and the stripped copy is not
                // shortened.
                String stripDescription = HtmlTextUtils.stripHtml(description, false);
                resourceDetailTO.setStripDescription(stripDescription);
            }
        }
        return resourceDetailTO;
    }
}
