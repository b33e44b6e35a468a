/*
 * Callback for a video favorite request. When the reply reports success and a text view was
 * supplied, it posts a VIDEO_FAVORITE task action with the numeric resource id. Error replies are
 * ignored.
 */
package app.ui.list;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;

import app.data.request.ResponseCallback;
import app.download.model.TaskType;
import app.ui.AppUtils;
import app.ui.ToastManager;

public class FavoriteResponseListener implements ResponseCallback {
   public final GameVideoAdapter owner;
   public final TextView textView;
   public final String resourceId;

   public FavoriteResponseListener(GameVideoAdapter owner, TextView textView, String resourceId) {
      this.owner = owner;
      this.textView = textView;
      this.resourceId = resourceId;
   }

   @Override
   public void onResponse(Object response) {
      // The reply is cast to DGBaseTO, so any other response type throws ClassCastException here.
      if(((DGBaseTO)response).isSuccess() && this.textView != null) {
         // resourceId is converted with parseIntOrDefault, using 0 as the default, and then
         // widened to long before it is posted together with 1L.
         ToastManager.getInstance(this.owner.context).postActionWithRes(TaskType.VIDEO_FAVORITE.toString(), "", (long)AppUtils.parseIntOrDefault(this.resourceId, 0), 1L);
      }
   }

   @Override
   public void onErrorResponse(VolleyError error) {
   }
}
