/*
 * Base class for the Gson-backed requests. It supplies a Gson set up with custom deserializers for
 * several transfer types. It has default proxy hooks that subclasses override, and a cache-entry
 * helper that honours ignoreCacheExpired. Subclasses call buildGson and cacheEntryFor from
 * parseNetworkResponse.
 */
package app.net.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.VProxy;
import com.obmelin.data.api.to.CommentActiveUserTO;
import com.obmelin.data.api.to.CommentDailyRankTO;
import com.obmelin.data.api.to.CommentGameRankTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.JsonSerializer.CommUserDeserializer;
import com.obmelin.data.api.to.JsonSerializer.NewsJsonDeserializer;
import com.obmelin.data.api.to.JsonSerializer.OriginalDeserializer;
import com.obmelin.data.api.to.JsonSerializer.ResDetailDeserializer;
import com.obmelin.data.api.to.JsonSerializer.StatTimeDeserializer;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class BaseGsonRequest<T> extends Request<T> {

    public BaseGsonRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    /**
     * Builds a new Gson on every call; serializeNulls affects only output, where it writes fields
     * that are null.
     */
    public Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(NewsTO.class, new NewsJsonDeserializer());
        builder.registerTypeAdapter(ResourceDetailTO.class, new ResDetailDeserializer());
        builder.registerTypeAdapter(OriginalTO.class, new OriginalDeserializer());
        builder.registerTypeAdapter(CommunicationUserTO.class, new CommUserDeserializer());
        // The same StatTimeDeserializer is reused for three types, each instance built with its
        // own class.
        builder.registerTypeAdapter(CommentDailyRankTO.class, new StatTimeDeserializer<CommentDailyRankTO>(CommentDailyRankTO.class));
        builder.registerTypeAdapter(CommentActiveUserTO.class, new StatTimeDeserializer<CommentActiveUserTO>(CommentActiveUserTO.class));
        builder.registerTypeAdapter(CommentGameRankTO.class, new StatTimeDeserializer<CommentGameRankTO>(CommentGameRankTO.class));
        builder.serializeNulls();
        return builder.create();
    }


    /**
     * Proxy this request is sent through; none unless a subclass names one.
     */
    public VProxy getProxy() {
        return null;
    }

    /**
     * Whether this request must go through the configured proxy; requests go direct by default.
     */
    public boolean requireProxy() {
        return false;
    }

    /**
     * When set, the cached response of this request is kept as fresh however old it gets.
     */
    public boolean ignoreCacheExpired;

    public void setIgnoreCacheExpired(boolean ignoreCacheExpired) {
        this.ignoreCacheExpired = ignoreCacheExpired;
    }

    /**
     * Cache entry for a response; with ignoreCacheExpired it never expires.
     */
    protected Cache.Entry cacheEntryFor(NetworkResponse response) {
        // Volley may return null here, for example for no-store replies, and then the null passes
        // through unchanged.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry != null && ignoreCacheExpired) {
            // Volley compares both values with the current time, so at Long.MAX_VALUE the entry
            // never expires and never asks for a refresh.
            entry.ttl = Long.MAX_VALUE;
            entry.softTtl = Long.MAX_VALUE;
        }
        return entry;
    }
}
