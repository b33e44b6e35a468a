/*
 * Generic deserializer for whichever StatTimeAware class it is given at construction. It parses
 * the element into that class, then replaces the stat-time string with the result of
 * FileSizeFormatter.format applied to it.
 */
package com.obmelin.data.api.to.adapter;

import com.obmelin.data.api.to.StatTimeAware;
import com.obmelin.util.FileSizeFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public final class StatTimeDeserializer<T extends StatTimeAware> implements JsonDeserializer {

    private Gson gson;
    private Class<T> clazz;

    public Object deserialize(JsonElement element, Type type,
            JsonDeserializationContext deserializationContext) {
        // The Type argument is ignored; the class passed to the constructor alone decides the
        // result type.
        StatTimeAware obj = gson.fromJson(element, clazz);
        if (obj != null) {
            obj.setStatTime(FileSizeFormatter.format(obj.getStatTime()));
        }
        return obj;
    }
    
    public StatTimeDeserializer(Class<T> clazz) {

        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();

        this.gson = builder.create();
        // Each instance serves one target class, so every StatTimeAware type needs its own
        // instance.
        this.clazz = clazz;
    }
}
