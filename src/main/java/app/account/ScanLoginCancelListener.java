/*
 * On tap, and only when a scan result exists, tells the server that the scanned login was
 * cancelled, then closes the screen with RESULT_OK either way. The cancel URL is the scanned URL
 * with its step parameter set to cancel. ScanCancelResponseListener receives the reply.
 */
package app.account;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obmelin.account.ScanLoginActivity;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import app.data.request.BaseRequest;
import app.data.request.TypedRequest;

public final class ScanLoginCancelListener implements View.OnClickListener {
    public final ScanLoginActivity activity;

    public ScanLoginCancelListener(ScanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        BaseRequest accountRequest;
        if (!TextUtils.isEmpty(activity.scanResult)) {
            Type baseResponseType = new ScanLoginTypeToken(activity).getType();
            Uri source = Uri.parse(activity.scanResult);
            // Names keep their first-appearance order. Repeated keys collapse to one, and
            // getQueryParameter below keeps only the first value of each.
            Set<String> queryParams = new LinkedHashSet<>(source.getQueryParameterNames());
            Uri.Builder resultBuilder = source.buildUpon();
            String cancel = "cancel";
            // Without a step parameter, step=cancel is simply appended and no access_token is
            // added, e.g. "…?id=5" becomes "…?id=5&step=cancel".
            if (!queryParams.contains("step")) {
                resultBuilder.appendQueryParameter("step", cancel).build();
            } else {
                // With a step parameter, the query is rebuilt in order with step's value swapped
                // and access_token appended, e.g. "…?step=scan&id=5" becomes
                // "…?step=cancel&id=5&access_token=T".
                resultBuilder = resultBuilder.clearQuery();
                Iterator iterator = queryParams.iterator();
                while (iterator.hasNext()) {
                    String queryParameterName = (String) iterator.next();
                    if (queryParameterName.equals("step")) {
                        resultBuilder.appendQueryParameter(queryParameterName, cancel);
                    } else {
                        resultBuilder.appendQueryParameter(queryParameterName, source.getQueryParameter(queryParameterName));
                    }
                }
                String accessToken = AccountManager.getUserToken();
                resultBuilder.appendQueryParameter("access_token", accessToken)
                        .build();
            }
            accountRequest = new TypedRequest<>(activity, 0, resultBuilder.build().toString(), null, baseResponseType);
            ScanCancelResponseListener responseListener = new ScanCancelResponseListener(activity);
            accountRequest.addListener(responseListener);
            accountRequest.reload();
        }
        // Runs even when the scan result is empty, and does not wait for the cancel reply.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
