package app.ui.glide;

import c.c.a.q.h.c_2;

import com.obmelin.util.glide.AppIconPath;

/**
 * Hands the AppIconPath itself over as the data; the decoders do the real loading.
 */
public class AppIconDataFetcher implements c_2 {

    public AppIconPath path;

    public AppIconDataFetcher(AppIconPath path){

        this.path = path;
    }

    @Override
    public void a() {
    }

    @Override
    public Object b(c.c.a.k priority) throws Exception {

        return path;
    }

    @Override
    public void cancel() {

    }

    /**
     * The path string is the cache identity, so two equal paths share cached results.
     */
    @Override
    public String getId() {

        return path.path;
    }
}
