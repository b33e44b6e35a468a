/*
 * Turns a JSON element into a CommunicationUserTO using the class's own Gson instance. It then
 * fills the user's first-spell field from the nickname through PinyinUtil.getFirstSpell.
 */
package com.obmelin.data.api.to.adapter;

import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.util.PinyinUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public final class CommunicationUserDeserializer implements JsonDeserializer {
    private Gson gson;

    public Object deserialize(JsonElement element, Type type,
            JsonDeserializationContext deserializationContext){
        
        // The private Gson has no adapters registered, so this parse maps fields directly rather
        // than calling back into this deserializer.
        CommunicationUserTO user = gson.fromJson(element, CommunicationUserTO.class);
        
        // Gson returns null for a JSON null element, and that null is passed back unchanged.
        if(null != user){
            
        	user.setFirstSpell(PinyinUtil.getFirstSpell(user.getNickName()));
        	
        }
        
        return user;
        
    }

    public CommunicationUserDeserializer() {

        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();

        this.gson = builder.create();
        
    }
    
}
