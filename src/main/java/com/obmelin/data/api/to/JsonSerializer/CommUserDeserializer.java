/*
 * Turns a JSON element into a CommunicationUserTO with its own plain Gson, so parsing does not
 * call back into this deserializer, and then stores the first-spell value of the nickname on the
 * result so callers get it already filled in.
 */
package com.obmelin.data.api.to.JsonSerializer;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.CommunicationUserTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CommUserDeserializer implements JsonDeserializer<CommunicationUserTO> {
    private Gson mGson;

    public CommUserDeserializer() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        this.mGson = builder.create();
    }

    public CommunicationUserTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        CommunicationUserTO user = mGson.fromJson(json, CommunicationUserTO.class);
        if (user != null) {
            // A JSON null yields a null user, which is returned as is without reading any
            // nickname.
            user.setFirstSpell(UiHelper.getFirstSpell(user.getNickName()));
        }
        return user;
    }
}
