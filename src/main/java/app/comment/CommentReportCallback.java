/*
 * Handles the result of a comment report request for CommentReportActivity and tells the user the
 * outcome with a toast. On success it hides the keyboard over the reason input and closes the
 * activity; otherwise it shows the server's message when one is present, else a generic failure
 * text, which is also shown on network errors after the base handler runs.
 */
package app.comment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.data.request.ResponseHandler;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.comment.CommentReportActivity;
import com.obmelin.data.api.to.DGBaseTO;

public class CommentReportCallback extends ResponseHandler<DGBaseTO> {
	
	public final CommentReportActivity activity;
	
	public CommentReportCallback(final CommentReportActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		Toast.makeText(activity.context, activity.context.getString(R.string.comment_report_failure), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onResponse(final DGBaseTO response) {
		super.onResponse(response);
		if (response != null && response.isSuccess()) {
			UiUtils.hideKeyboard(activity.context, activity.reasonInput);
			Toast.makeText(activity.context, activity.context.getString(R.string.comment_report_success), Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
			Toast.makeText(activity.context, response.getMsg(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.context, activity.context.getString(R.string.comment_report_failure), Toast.LENGTH_SHORT).show();
		}
	}
	
}
