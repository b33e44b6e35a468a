/*
 * Fills the forum comment screen from one page of comments. With a non-empty list and the
 * expandable flag set, it moves the header into the list with a grey spacer below it, swaps the
 * container for the list, and binds the comments. Every non-empty page clears the flag, so this
 * setup runs only once. An empty or null list shows the header alone in the container instead.
 * Errors go to the list's loading view.
 */
package app.ui.callbacks;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import app.data.request.ResponseCallback;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.ui.ForumCommentActivity;

import java.util.List;

public class ForumCommentResponseListener implements ResponseCallback {
	public final ForumCommentActivity forumActivity;

	public ForumCommentResponseListener(ForumCommentActivity forumActivity) {
		this.forumActivity = forumActivity;
	}

	@Override public void onErrorResponse(VolleyError error) {
		this.forumActivity.commentList.loadingView.showError(error);
	}

	@Override public void onResponse(Object result) {
		// The cast requires a DGPageableTO; any other result type throws ClassCastException here.
		DGPageableTO pageable = (DGPageableTO) result;

		List list = pageable.getList();
		if (list != null && list.size() > 0) {
			// expandable is a one-time guard, cleared at the end of this branch, so later pages do
			// not add the same header views again.
			if (this.forumActivity.expandable) {
				this.forumActivity.commentList.listView.addHeaderView(this.forumActivity.headerView);

				View spacerView = new View(this.forumActivity.context);
				// Spacer height is 10dp turned into pixels for this context.
				spacerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DiguaApp.dpToPxWithContext(this.forumActivity.context, 10.0F)));
				spacerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
				this.forumActivity.commentList.listView.addHeaderView(spacerView);

				this.forumActivity.container.setVisibility(View.GONE);
				this.forumActivity.commentList.setVisibility(View.VISIBLE);
				// The header's own divider is hidden while it sits in the list and shown again
				// when it stands alone in the container.
				this.forumActivity.headerView.findViewById(R.id.divider_container).setVisibility(View.GONE);
				this.forumActivity.commentList.setDividerHeight(DiguaApp.dpToPxWithContext(this.forumActivity.context, 1.5f));
				ForumCommentActivity.bindCommentView(this.forumActivity);
			}

			// Cleared even when it was already false, so only the first non-empty page does the
			// setup.
			this.forumActivity.expandable = false;
		} else {
			this.forumActivity.commentList.setVisibility(View.GONE);
			this.forumActivity.container.setVisibility(View.VISIBLE);
			this.forumActivity.container.addView(this.forumActivity.headerView);
			this.forumActivity.headerView.findViewById(R.id.divider_container).setVisibility(View.VISIBLE);
			ForumCommentActivity.bindCommentView(this.forumActivity);
		}
	}
}
