/*
 * Passes the AppIconPath model straight through as the data, so nothing is loaded here and there
 * is nothing to clean up or cancel.
 */
package app.ui.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import com.obmelin.util.glide.AppIconPath;

public class AppIconDataFetcher implements DataFetcher {

    public AppIconPath path;

    public AppIconDataFetcher(AppIconPath path){

        this.path = path;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public Object loadData(Priority priority) throws Exception {

        return path;
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getId() {

        // The path string is the id, so each path gets its own cache entry.
        return path.path;
    }
}
