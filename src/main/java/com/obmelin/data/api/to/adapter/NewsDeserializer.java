/*
 * Parses news JSON into a NewsTO and builds a short preview of its content. The HTML content goes
 * through HtmlUtil.formatHtml with true, and the result is cut to at most 100 characters before
 * being stored as the formatted content.
 */
package com.obmelin.data.api.to.adapter;

import android.text.TextUtils;

import com.obmelin.data.api.to.NewsTO;
import com.obmelin.util.HtmlUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public final class NewsDeserializer implements JsonDeserializer {

    private Gson gson = null;

    public Object deserialize(JsonElement element, Type type,
            JsonDeserializationContext deserializationContext) {

        NewsTO news = gson.fromJson(element, NewsTO.class);

        if(null != news){
            String content = news.getContent();

            // With null or empty content, the formatted content is left unset.
            if(!TextUtils.isEmpty(content)){
            	String formatedConent = HtmlUtil.formatHtml(content,true);
                // Example: a 250-character result keeps characters 0 to 99, while an 80-character
                // result is kept whole.
                if(formatedConent.length()>100){
                    formatedConent = formatedConent.substring(0,100);
                }
                news.setFormatedConent(formatedConent);
            }
            
        }
        return news;
    }

    public NewsDeserializer() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        this.gson = builder.create();
    }

}
