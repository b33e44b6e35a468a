/*
 * List fragment that loads pages of original items from a URL passed in its arguments, with extra
 * query params from a parcelable map. Rows are bound by OriginalListAdapter, and tapping a row
 * opens that item's detail. The view tree is built once and reused, with the map reread from
 * arguments on each onCreateView.
 */
package app.original;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.ui.list.BaseListAdapter;
import app.data.request.PagedRequest;
import app.data.request.PageParamsProvider;
import app.data.request.RawPageableParams;
import app.ui.fragment.ScrollToTopFragment;
import app.geetest.UiHelper;

import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.R;

import java.util.HashMap;
import java.util.Map;

public class OriginalListFragment extends ScrollToTopFragment {

  public View rootView;
  public ParcelableMap paramsMap;

  public boolean isScrollToTop() {
    // Counts as scrolled to top when the list's vertical scroll offset is zero or below.
    return listLayout.getPullableListView().computeVerticalScrollOffset() <= 0;
  }

  @Override
  public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
    return new OriginalListAdapter<Pageable<OriginalTO>, OriginalTO>(getActivity());
  }

  @Override
  public PagedRequest<? extends Pageable<?>, ?> createLoader() {
    Bundle args = getArguments();
    final String requestUrl = args.getString("requestUrl");

    // With no map in the arguments, the request is sent with an empty parameter map.
    final Map<String, String> map = paramsMap == null ? new HashMap<String, String>() : paramsMap.getMap();
    return new PagedRequest<Pageable<OriginalTO>, OriginalTO>(mContext,
        requestUrl, map, OriginalListTO.class);
  }

  @Override
  public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
    return new RawPageableParams<Pageable<OriginalTO>, OriginalTO>();
  }

  @SuppressWarnings("deprecation")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    Bundle args = getArguments();
    // Read on every call, even when the cached rootView is reused below.
    paramsMap = args.getParcelable("map");

    if (rootView == null) {
      rootView = super.onCreateView(inflater, container, savedInstanceState);

      listLayout.setPullEnable(false);

      listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          OriginalTO info = (OriginalTO) parent.getItemAtPosition(position);
          // Rows with no item at that position, such as non-data rows, are ignored.
          if (info != null)
            UiHelper.openOriginalDetail(getActivity(), info);
        }
      });

      listLayout.setDividerHeight(getResources().getDimensionPixelOffset(
          R.dimen.original_more_origi_list_divider_height));
    }

    // The reused rootView is detached from any previous parent before it is returned, since a view
    // with a parent cannot be added to another one.
    ViewGroup vp = (ViewGroup) rootView.getParent();
    if (vp != null) {
      vp.removeView(rootView);
    }

    return rootView;
  }

  @Override public Uri getStatusUri() {
    return null;
  }

  @Override public boolean isPullEnabled() {
    return true;
  }

}
