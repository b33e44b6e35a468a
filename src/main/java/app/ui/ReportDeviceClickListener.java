/*
 * Sends a device name typed into a ReportDeviceContent to the server. An empty entry shows a
 * notice toast and sends nothing. Otherwise a request with the single parameter "device" goes to
 * the SYSTEM_DEVICE_REPORT path resolved against ApiUrls.baseUri, and its DGRespTO response is
 * handled by a ReportDeviceCallback.
 */
package app.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.widget.item.ReportDeviceContent;

import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.item.action.ReportDeviceCallback;
import app.util.StringUtils;

import java.util.HashMap;

/**
 * 上报设备点击监听
 */
public class ReportDeviceClickListener implements DialogInterface.OnClickListener {

    public final ReportDeviceContent content;

    public ReportDeviceClickListener(ReportDeviceContent content) {
        this.content = content;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String deviceName = content.getEditTextString();
        if (TextUtils.isEmpty(deviceName)) {//设备信息为空
            ToastHelper.getInstance(DiguaApp.instance).showToast(
                    R.string.system_device_report_notice, 0);
        } else {//上报到服务器
            HashMap map = new HashMap<>();
            map.put("device", deviceName);
            Uri baseUri = ApiUrls.baseUri;
            String url = StringUtils.buildUrl(ApiUrls.SYSTEM_DEVICE_REPORT, baseUri);
            BaseRequest request = new TypedRequest<>(content.getContext(), url, map, DGRespTO.class);
            // The callback is attached before reload() so that it is registered before the request
            // starts.
            request.addListener(new ReportDeviceCallback(content, content.getContext()));
            request.reload();
        }
    }
}
