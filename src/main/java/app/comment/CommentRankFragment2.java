/*
 * Paged list screen for the daily comment ranking, built from the factory hooks of its base
 * fragment. createDataManager reads KEY_IS_REPLIED_LIST from the arguments, then builds a
 * PagedRequest for the rank endpoint with default paging parameters and a Gson type token, and
 * attaches a ResponseHandler. createAdapter passes isRepliedList to the adapter, so the adapter
 * sees the argument value only when createDataManager has already run.
 */
package app.comment;

import android.net.Uri;
import android.os.Bundle;

import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.fragment.PagedListFragment;
import app.ui.list.PageableAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentDailyRankListTO;
import com.obmelin.data.api.to.CommentDailyRankTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class CommentRankFragment2 extends PagedListFragment {

    public boolean isRepliedList = false;

    @Override
    public PageableAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new CommentRankAdapter2(mContext, isRepliedList);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createDataManager() {
        Bundle data = getArguments();
        // This is the only place isRepliedList is taken from the arguments.
        isRepliedList = data.getBoolean("KEY_IS_REPLIED_LIST");
        Uri uri = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "comment/v74_statCommentRankDaily");
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        // The anonymous subclass keeps the full generic type at runtime, which Gson needs to parse
        // the nested DGPageableTO response.
        Type longCommentListType = new TypeToken<DGPageableTO<CommentDailyRankListTO, CommentDailyRankTO>>() {
        }.getType();

        PagedRequest<DGPageableTO<CommentDailyRankListTO, CommentDailyRankTO>, CommentDailyRankTO>
                request = new PagedRequest<>(mContext, uri.toString(), params, longCommentListType);
        ResponseHandler<DGPageableTO<CommentDailyRankListTO, CommentDailyRankTO>> handler = new ResponseHandler<>(mContext);

        request.addListener(handler);
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createRepository() {
        return new PageableParams<DGPageableTO<CommentDailyRankListTO, CommentDailyRankTO>, CommentDailyRankTO>();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Row spacing comes from a dimension resource, so it scales with screen density.
        listLayout.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.comment_rank_divider));
    }
}
