/*
 * A ResponseCallback that reacts to application response codes. Code 4003002 with a context starts
 * UpdateSOService, and 403 calls UiUtils.handleForbidden on ActivityHolder.current. Other codes
 * and transport errors get no handling.
 */
package app.data.request;

import android.content.Context;
import android.content.Intent;

import app.ui.ActivityHolder;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.mgmt.service.UpdateSOService;

/**
 * 统一处理响应码：要求升级时启动更新服务，403 时交给 UiUtils 处理
 */
public class ResponseHandler<T extends DGRespTO> implements ResponseCallback<T> {

    private Context mContext;

    public ResponseHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void onResponse(T response) {
        if (response == null) {
            return;
        }
        // With a null context, 4003002 falls through to the 403 test, which fails, so nothing
        // happens.
        if (response.getCode() == 4003002
                && mContext != null) {
            Intent intent = new Intent(mContext, UpdateSOService.class);
            mContext.startService(intent);
        } else if (response.getCode() == 403) {
            UiUtils.handleForbidden(ActivityHolder.current, true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

}
