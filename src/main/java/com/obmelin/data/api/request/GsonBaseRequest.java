/*
 * Shared base for the app's Volley requests whose replies are JSON read with Gson. Subclasses call
 * buildGson while parsing a response, so all of them use the same custom deserializers. It also
 * holds two per-request switches: a refresh flag that is mapped onto Volley's response cache, and
 * an offline marker kept for whoever handles the result.
 */
package com.obmelin.data.api.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obmelin.data.api.to.CommentActiveUserTO;
import com.obmelin.data.api.to.CommentDailyRankTO;
import com.obmelin.data.api.to.CommentGameRankTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.adapter.CommunicationUserDeserializer;
import com.obmelin.data.api.to.adapter.NewsDeserializer;
import com.obmelin.data.api.to.adapter.OriginalDeserializer;
import com.obmelin.data.api.to.adapter.ResourceDetailDeserializer;
import com.obmelin.data.api.to.adapter.StatTimeDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class GsonBaseRequest<T> extends Request<T> {

    public GsonBaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    /**
     * Builds a new Gson on every call, so the adapters are registered again each time a response
     * is parsed. NewsTO, ResourceDetailTO, OriginalTO and CommunicationUserTO each get their own
     * deserializer. The three comment statistics types share the generic StatTimeDeserializer, and
     * each instance is built with its own class token.
     */
    protected static Gson buildGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(NewsTO.class, new NewsDeserializer());
        gsonBuilder.registerTypeAdapter(ResourceDetailTO.class, new ResourceDetailDeserializer());
        gsonBuilder.registerTypeAdapter(OriginalTO.class, new OriginalDeserializer());
        gsonBuilder.registerTypeAdapter(CommunicationUserTO.class, new CommunicationUserDeserializer());

        gsonBuilder.registerTypeAdapter(CommentDailyRankTO.class,
                new StatTimeDeserializer<CommentDailyRankTO>(CommentDailyRankTO.class));

        gsonBuilder.registerTypeAdapter(CommentActiveUserTO.class,
                new StatTimeDeserializer<CommentActiveUserTO>(
                        CommentActiveUserTO.class));

        gsonBuilder.registerTypeAdapter(CommentGameRankTO.class,
                new StatTimeDeserializer<CommentGameRankTO>(
                        CommentGameRankTO.class));

        // This only affects writing JSON: null fields are written out instead of being left out.
        // Reading is unchanged.
        gsonBuilder.serializeNulls();
        return gsonBuilder.create();
    }

    /**
     * A refresh skips the response cache, so the list is fetched again from the server.
     */
    public void setRefresh(boolean refresh) {
        // The mapping is inverted. setRefresh(false) turns caching back on, so the call is not
        // neutral if caching was turned off some other way.
        setShouldCache(!refresh);
    }

    /**
     * Set when the device is offline as the request is made, so a failure can be told apart from
     * a server error.
     */
    public boolean offline;

    /**
     * A plain setter for the public field; nothing in this class reads the flag.
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
