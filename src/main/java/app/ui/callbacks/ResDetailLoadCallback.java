/*
 * Applies the resource detail reply to the detail activity. If the reply has data and the activity
 * is alive, it stores the detail, binds the download button to it, and posts a TaskUpdateEvent
 * with its activity info and mission rewards. Errors go only to the base handler.
 */
package app.ui.callbacks;

import de.greenrobot.event.EventBus;
import android.content.Context;

import app.data.request.ResponseHandler;
import app.ui.AppUtils;
import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.ResDetailActivity;

import app.event.TaskUpdateEvent;

/**
 * 资源详情页资源请求的回调
 */

public class ResDetailLoadCallback extends ResponseHandler<DGBaseTO<ResourceDetailTO>> {
    public final ResDetailActivity detailActivity;

    public ResDetailLoadCallback(ResDetailActivity detailActivity, Context context) {
        super(context);
        this.detailActivity = detailActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error){
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(DGBaseTO<ResourceDetailTO> value){
        super.onResponse(value);
        // All three must hold: a null reply, null data or a destroyed activity leaves the activity
        // and button as they were.
        if (value != null && value.getData() != null && !this.detailActivity.hasDestroyed()) {
            this.detailActivity.resource = value.getData();
            // Runs after the assignment because it reads the detail just stored on the activity.
            AppUtils.bindDetailButton(this.detailActivity, this.detailActivity.resource, this.detailActivity.topLayout.getDownloadBtn());
            TaskUpdateEvent event = new TaskUpdateEvent(this.detailActivity.resource.getActivity(), this.detailActivity.resource.getMissionRewards());
            // Subscribers registered on the default EventBus receive the activity info and
            // rewards.
            EventBus.getDefault().post(event);
        }
    }
}
