/*
 * Volley handler for the common-IP request. On success it takes the IP out of the DGBaseTO wrapper
 * and forwards it to its NetworkProbe as message 2, which the probe's handler copies into
 * checkInfo.commonCheck.ip. Errors go only to the base handler, so no message is sent.
 */
package app.download2;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.CommonIPTO;
import com.obmelin.data.api.to.DGBaseTO;

/**
 * IP响应监听器类，继承自ResponseHandler，用于处理IP响应数据
 */
public class IpResponseListener extends ResponseHandler<DGBaseTO<CommonIPTO>> {
    public final NetworkProbe owner;

    // 构造函数，初始化NetworkProbe对象和Context对象
    public IpResponseListener(NetworkProbe probe, Context context) {
        super(context);
        this.owner = probe;
    }

    // 错误响应方法，用于处理错误响应
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
    }

    // 成功响应方法，用于处理成功响应数据
    @Override
    public void onResponse(DGBaseTO<CommonIPTO> dgBaseTO) {
        super.onResponse(dgBaseTO);
        CommonIPTO commonIPTO = null;
        if (dgBaseTO == null) {
            commonIPTO = null;
        } else {
            commonIPTO = dgBaseTO.getData();
        }
        // A null body or null data still sends a message, carrying "unknown".
        String ip = "unknown";
        if (commonIPTO != null) {
            // If getIp returns null, the probe's handler leaves the stored ip unchanged.
            ip = commonIPTO.getIp();
        }
        this.owner.sendMessage(2, ip);
    }

}
