/*
 * Sends the ad reply to the video detail screen. A success stores the data, or null for a null
 * reply, and displays it. An error displays with null. Both stop once the activity is destroyed.
 */
package app.ui.callbacks;

import android.content.Context;

import app.data.request.ResponseHandler;
import com.android.volley.VolleyError;
import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.VideoDetailActivity;

public class VideoAdCallback extends ResponseHandler<DGBaseTO<AdvInfoTO>> {
	public final VideoDetailActivity detailActivity;

	public VideoAdCallback(VideoDetailActivity detailActivity, Context context)
	{
		super(context);
		this.detailActivity = detailActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (this.detailActivity.hasDestroyed()) {
			return;
		}
		// Passes null in place of ad data.
		VideoDetailActivity.showAdvInfo(this.detailActivity, this.detailActivity.adView, null);
	}

	@Override
	public void onResponse(DGBaseTO<AdvInfoTO> value) {
		super.onResponse(value);
		if (this.detailActivity.hasDestroyed()) {
			return;
		}
		// The data is stored on the activity before it is shown, so other code there can read it.
		detailActivity.advInfo = value != null ? value.getData() : null;
		VideoDetailActivity.showAdvInfo(this.detailActivity, this.detailActivity.adView, detailActivity.advInfo);
	}
}
