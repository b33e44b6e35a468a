/*
 * Parses a news item with a separate plain Gson and then builds a short plain-text preview: the
 * HTML content is stripped and cut to at most 100 characters before being stored on the same
 * object.
 */
package com.obmelin.data.api.to.JsonSerializer;

import android.text.TextUtils;

import app.ui.HtmlTextUtils;

import com.obmelin.data.api.to.NewsTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class NewsJsonDeserializer implements JsonDeserializer<NewsTO> {
    private Gson mGson = null;

    public NewsJsonDeserializer() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        this.mGson = builder.create();
    }

    public NewsTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        NewsTO newsTO = this.mGson.fromJson(json, NewsTO.class);
        if (newsTO != null) {
            String content = newsTO.getContent();
            if (!TextUtils.isEmpty(content)) {
                // If stripping leaves an empty string, no preview is set at all.
                String formatedContent = HtmlTextUtils.stripHtml(content, true);
                if (!TextUtils.isEmpty(formatedContent)) {
                    // A 250-character text keeps characters 0 to 99, while a text of 100 or fewer
                    // characters is stored whole.
                    if (formatedContent.length() > 100) {
                        formatedContent = formatedContent.substring(0, 100);
                    }
                    newsTO.setFormatedConent(formatedContent);
                }
            }
        }
        return newsTO;
    }
}
