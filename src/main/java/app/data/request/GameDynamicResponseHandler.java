/*
 * Keeps ResponseHandler's handling of update and forbidden codes, and adds a debug log when the
 * response code is 200.
 */
package app.data.request;

import android.content.Context;

import app.ui.DebugFlags;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;

/**
 * 游戏动态接口返回相关信息处理
 */
public class GameDynamicResponseHandler extends ResponseHandler{

	public GameDynamicResponseHandler(Context context) {
		super(context);
	}

	@Override
	public void onResponse(DGRespTO response) {
		// The cast requires the response to be a DGBaseTO at runtime; any other DGRespTO throws
		// ClassCastException.
		DGBaseTO baseTo = (DGBaseTO) response;
		super.onResponse(baseTo);
        if (baseTo.getCode() == 200) {
        	DebugFlags.log("tag", "游戏圈上传下载动态成功");
        }
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The base implementation is empty, so errors have no effect here.
		super.onErrorResponse(error);
	}
	
}
