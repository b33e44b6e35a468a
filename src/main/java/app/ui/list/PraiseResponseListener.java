/*
 * Handles the server reply to a praise request on a forum comment and updates that comment's row.
 * On success it raises the comment's good count, records the praise for the user and rebinds the
 * count and button through the adapter. On a network error it disables the count view and shows a
 * toast.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.data.request.ResponseHandler;
import app.download.model.TaskType;
import app.geetest.UiHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.widget.praisebutton.PraiseButton;

public class PraiseResponseListener extends ResponseHandler<DGBaseTO> {

    public final ForumCommentAdapter2 presenter;
    public final long userId;
    public final ForumCommentTO comment;
    public final TextView countView;
    public final PraiseButton praiseButton;
    public final View itemView;

    public PraiseResponseListener(ForumCommentAdapter2 presenter, Context context, long userId, ForumCommentTO comment, TextView countView, PraiseButton praiseButton, View itemView) {
        super(context);
        this.presenter = presenter;
        this.userId = userId;
        this.comment = comment;
        this.countView = countView;
        this.praiseButton = praiseButton;
        this.itemView = itemView;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // The count is not raised on error; the view is disabled and the tip toast is shown.
        countView.setEnabled(false);
        ToastHelper.getInstance(presenter.context).showToast(R.string.comment_hasgood_tip, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(DGBaseTO dgBaseTO) {
        super.onResponse(dgBaseTO);
        // A null body, or any code other than 200, changes nothing here.
        if (dgBaseTO == null) return;
        if (dgBaseTO.getCode() == 200) {
            ToastManager.getInstance(presenter.context).postAction(TaskType.FAVARITE.toString());
            UiHelper.savePraisedRecord(userId);
            // Raised before bindPraise so the rebind shows the new count, e.g. 5 becomes 6.
            comment.setGoodRat(comment.getGoodRat() + 1);
            presenter.bindPraise(countView, praiseButton, comment);
            ((PraiseButton) itemView.findViewById(R.id.praise_button)).showPraised();
        }
    }
}
