/*
 * Sets up a paged list of the daily comment ranking for the PagedListFragment base. It supplies a
 * CommentRankAdapter for display, a PagedRequest that fetches pages from the ranking endpoint with
 * paged parameters, and a PageableParams for paging state. Once the activity exists, it widens the
 * list dividers and opens a resource's detail screen when a row is tapped.
 */
package app.comment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.fragment.PagedListFragment;
import app.ui.list.PageableAdapter;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentGameRankListTO;
import com.obmelin.data.api.to.CommentGameRankTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class CommentRankFragment
  extends PagedListFragment
{
  @Override
  public PageableAdapter<? extends Pageable<?>, ?> createAdapter()
  {
    return new CommentRankAdapter(this.mContext);
  }

  @Override
  public PagedRequest<? extends Pageable<?>, ?> createDataManager()
  {
    String url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "comment/v74_statResourceCommentRankingDaily").toString();
    Map params = app.api.ApiUrls.getOptionalPagedParams(true);
    // The anonymous TypeToken subclass keeps the full generic type. This lets the response be
    // parsed into the same DGPageableTO type the adapter works with.
    Type type = new TypeToken<DGPageableTO<CommentGameRankListTO, CommentGameRankTO>>() {}.getType();
    PagedRequest request = new PagedRequest<>(this.mContext, url, params, type);
    request.addListener(new ResponseHandler<>(this.mContext));
    return request;
  }

  @Override
  public PageParamsProvider<? extends Pageable<?>> createRepository()
  {
    return new PageableParams<>();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.listLayout.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_card_divider_height_higher));
    this.listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The cast relies on list items being ResourceTO instances; a null item opens nothing.
        ResourceTO resource = (ResourceTO)parent.getItemAtPosition(position);
        if (resource != null) {
          UiHelper.openResourceDetail(CommentRankFragment.this.getActivity(), resource);
        }
      }
    });
  }
}
