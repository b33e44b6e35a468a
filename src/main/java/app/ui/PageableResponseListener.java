/*
 * Handles a paged server response for OldDownloadScanner. On success the base handler sees the
 * page first, then a PackageDownloadTask starts with this listener and the page. On error the base
 * handler runs and the dialog is closed if it is showing. Both onResponse overloads cast the
 * response to DGPageableTO, so any other response type throws ClassCastException.
 */
package app.ui;

import android.content.Context;

import app.data.request.ResponseHandler;
import app.ui.detail.SimpleMessageDialog;
import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.DGRespTO;

public class PageableResponseListener extends ResponseHandler {
    public final OldDownloadScanner presenter;
    public final SimpleMessageDialog dialog;

    public PageableResponseListener(OldDownloadScanner presenter, Context context, SimpleMessageDialog dialog) {
        super(context);
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onResponse(DGRespTO response) {
        DGPageableTO to = (DGPageableTO) response;
        super.onResponse(to);
        (new PackageDownloadTask(this, to)).execute(new Void[0]);
    }

    @Override
    public void onResponse(Object response) {
        DGPageableTO to = (DGPageableTO) response;
        super.onResponse(to);
        (new PackageDownloadTask(this, to)).execute(new Void[0]);
    }
}
