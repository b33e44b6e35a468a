package common.async;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks: an AsyncTask whose steps the subclasses override (public,
 * so helpers can drive them directly).
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
