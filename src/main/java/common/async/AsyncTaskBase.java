package common.async;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks: an AsyncTask whose steps the subclasses override (public,
 * so helpers can drive them directly). A subclass either overrides the AsyncTask steps or the
 * runInBackground / onResult pair that they hand on to.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    @SuppressWarnings("unchecked")
    protected Result doInBackground(Params... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        onResult(result);
    }

    @SuppressWarnings("unchecked")
    public Result runInBackground(Params... params) {
        return null;
    }

    public void onResult(Result result) {
    }
}
