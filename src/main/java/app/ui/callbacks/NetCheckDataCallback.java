/*
 * Loads the network-check sources into the activity. When the response carries data, it fills the
 * ping, download and trace-route lists; otherwise each list is read from the netcheck_source
 * asset. Message 6 then reports through PopupInfo.visible whether server data was used.
 */
package app.ui.callbacks;

import android.content.Context;

import com.obmelin.data.api.to.CheckPointSrcTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.NetCheckActivity;

import app.data.request.ResponseHandler;
import app.network.NetworkUtils;
import app.network.PopupInfo;

public class NetCheckDataCallback extends ResponseHandler<DGBaseTO<CheckPointSrcTO>> {

    public final NetCheckActivity activity;

    public NetCheckDataCallback(NetCheckActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(DGBaseTO<CheckPointSrcTO> response) {
        super.onResponse(response);
        // A null response also posts nothing and keeps the lists unchanged.
        if (response==null){
            return;
        }

        boolean isPreLoadSucces = false;
        CheckPointSrcTO srcTo = response.getData();
        if (srcTo != null) {
            //加载成功
            activity.pingCheckPoints = srcTo.getPingCheckPoint();
            activity.downloadResList = srcTo.getDownloadRes();
            activity.traceRouteCheckPoints = srcTo.getTraceRouteCheckPoint();
            isPreLoadSucces = true;
        } else {
            //加载失败
            activity.pingCheckPoints = NetworkUtils.readAssetJsonList(activity.getApplicationContext(), "netcheck_source", "pingCheckPoint");
            activity.downloadResList = NetworkUtils.readAssetJsonList(activity.getApplicationContext(), "netcheck_source", "downloadRes");
            activity.traceRouteCheckPoints = NetworkUtils.readAssetJsonList(activity.getApplicationContext(), "netcheck_source", "traceRouteCheckPoint");
            isPreLoadSucces = false;
        }
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.visible = isPreLoadSucces;
        activity.postCheckMessage(6, popupInfo);

    }
}
