/*
 * Parses resource-detail JSON into a ResourceDetailTO and reworks its HTML text fields with
 * HtmlUtil. The install notes are replaced in place by their formatted form. The description is
 * kept, and its formatted form, with false as the second argument, goes into a separate
 * strip-description field.
 */
package com.obmelin.data.api.to.adapter;

import android.text.TextUtils;

import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.util.HtmlUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public final class ResourceDetailDeserializer implements JsonDeserializer {

    private Gson gson;

    public Object deserialize(JsonElement element, Type type,
            JsonDeserializationContext deserializationContext) {
        ResourceDetailTO obj = gson.fromJson(element, ResourceDetailTO.class);
        if(obj!=null){
        	String installNotes = obj.getInstallNotes();
        	// Skipped when the notes are null or empty, so the parsed value stays as it was.
        	if(!TextUtils.isEmpty(installNotes)){
        		obj.setInstallNotes(HtmlUtil.formatHtml(installNotes));
        	}
        	
        	String description = obj.getDescription();
        	if(!TextUtils.isEmpty(description)){
        		// The raw description is not replaced; only the stripped copy is added alongside
        		// it.
        		obj.setStripDescription(HtmlUtil.formatHtml(description,false));
        	}
        	
        }
        return obj;
    }

    public ResourceDetailDeserializer() {
        
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        
        this.gson = builder.create();
    }

}
