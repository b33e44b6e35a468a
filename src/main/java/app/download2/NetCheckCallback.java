package app.download2;

import android.content.Context;

import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.network.CommonCheckInfo;
import app.network.NetworkUtils;

import com.obmelin.data.api.to.CheckPointSrcTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.newmodel.ApiRequests;

import java.util.List;

/**
 * Reply to the probe's check-point request (MainActivity): starts the common check, the public IP
 * request and the ping, trace-route and download checks of the probe with the server's lists, or
 * with the bundled asset's lists when the reply has no data.
 */
public class NetCheckCallback extends ResponseHandler<DGBaseTO<CheckPointSrcTO>> {

    public final NetworkProbe probe;

    public NetCheckCallback(NetworkProbe probe, Context context) {
        super(context);
        this.probe = probe;
    }

    @Override
    public void onResponse(DGBaseTO<CheckPointSrcTO> response) {
        super.onResponse(response);
        if (response == null) {
            return;
        }
        Context context = probe.context;
        CheckPointSrcTO srcTo = response.getData();
        List<String> pingCheckPoints;
        List<String> downloadRes;
        List<String> traceRouteCheckPoints;
        if (srcTo != null) {
            pingCheckPoints = srcTo.getPingCheckPoint();
            downloadRes = srcTo.getDownloadRes();
            traceRouteCheckPoints = srcTo.getTraceRouteCheckPoint();
        } else {
            pingCheckPoints = NetworkUtils.readAssetJsonList(context, "netcheck_source", "pingCheckPoint");
            downloadRes = NetworkUtils.readAssetJsonList(context, "netcheck_source", "downloadRes");
            traceRouteCheckPoints = NetworkUtils.readAssetJsonList(context, "netcheck_source", "traceRouteCheckPoint");
        }
        probe.sendMessage(1, new CommonCheckInfo());
        BaseRequest ipRequest = new TypedRequest<>(context, ApiRequests.getForumUrl(), null,
                new CommonIpType(probe).getType());
        ipRequest.addListener(new IpResponseListener(probe, context));
        ipRequest.reload();
        if (pingCheckPoints != null) {
            probe.new PingTask().execute(new List[]{pingCheckPoints});
        }
        if (traceRouteCheckPoints != null) {
            probe.new FileCheckTask().execute(new List[]{traceRouteCheckPoints});
        }
        if (downloadRes != null) {
            probe.new LoadTask().execute(new List[]{downloadRes});
        }
    }
}
