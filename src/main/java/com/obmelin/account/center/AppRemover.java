/*
 * Shows a confirmation dialog for removing a resource from the user's account and, once confirmed,
 * posts a share-API request carrying the resource and user identifiers. The dialog wording depends
 * on whether the resource's first package is installed on the device. A response with code 200
 * clears that package's caches if it is still installed and then calls the RemoveCallback set
 * through setListener. A request error also calls the callback, while any other code only shows a
 * failure toast, so the listener must be set before a response arrives.
 */
package com.obmelin.account.center;

import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.ResponseTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.AppUtil;

import java.util.Map;

public final class AppRemover {

    /**
     * The dialog currently shown; confirmAndRemove cancels it before building a new one, so only
     * one confirmation is open at a time.
     */
    private CustomAlertDialog dialog = null;
    private static AppRemover instance = null;
    private String apiUrl;
    private Map<String, String> params;

    public AppRemover(Context context) {
        this.context = context;
    }

    Context context;

    // 删除回调接口
    public interface RemoveCallback {
        /**
         * Called after a response with code 200 or after any request error, but not for a response
         * with another code.
         */
        public void onRemoved();
    }

    RemoveCallback listener = null;

    /**
     * Type 0 gives the uninstall wording and type 1 the delete wording; any other type returns a
     * dialog with no title or message.
     */
    private CustomAlertDialog createDialog(int type) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        switch (type) {
        case 0:
            dialog.setTitle(context.getString(R.string.account_center_uninstall_app_title));
            dialog.setMessage(context.getString(R.string.account_center_uninstall_message));
            break;
        case 1:
            dialog.setTitle(context.getString(R.string.account_center_del_app_title));
            dialog.setMessage(context.getString(R.string.account_center_del_message));
            break;
        default:
            break;
        }
        return dialog;
    }

    public final void confirmAndRemove(final ResourceTO resource, final UserTO user) {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

        // Reads the first package of the resource, so the resource must list at least one package.
        if (PackageHelper.isInstalled(context, resource.getPackages().get(0).getPackageName())) {
            dialog = createDialog(0);
        } else {
            dialog = createDialog(1);
        }

        dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog held in the field, which is the one just shown.
                AppRemover.this.dialog.dismiss();
            }
        });

        dialog.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // Captured once so the response callback can check whether this same package is
                // still installed when the reply arrives.
                final String packageName = resource.getPackages().get(0).getPackageName();
                apiUrl = ApiRequests.getShareUrl();
                // Device parameters are extended with the user token, resource type and id, and
                // the member id; the URL and the map are kept in fields and replaced on each
                // confirmation.
                params = ApiRequests.buildDeviceParams(context, false);
                params.put("token", user.getToken());
                params.put("resourceType", Long.toString(resource.getResourceType()));
                params.put("resourceId", Long.toString(resource.getId()));
                params.put("mid", Long.toString(user.getMid()));

                final ObjectLoader<ResponseTO> request = new ObjectLoader<ResponseTO>(context, apiUrl, params,
                        ResponseTO.class);
                request.addCallback(new DataCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        if (200 == ((ResponseTO) response).getCode()) {
                            // The package is checked again because it may have been uninstalled
                            // while the request was in flight.
                            if (PackageHelper.isInstalled(context, packageName)) {
                                PackageHelper.clearCaches(context, packageName);
                            }
                            listener.onRemoved();
                        } else {
                            AppUtil.showToast(context, context.getString(R.string.account_center_del_failed));
                        }
                    }

                    @Override
                    public void onError(VolleyError ex) {
                        listener.onRemoved();
                    }
                });
                request.loadData();
            }
        });
        dialog.show();
    }

    public final void setListener(RemoveCallback listener) {
        this.listener = listener;
    }
}
