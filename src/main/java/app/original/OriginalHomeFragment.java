/*
 * Shows a paged list of original items with a swipeable gallery header that scrolls by itself.
 * createAdapter, createLoader and createCallback supply the list's adapter, hot-ordered request
 * and page params. onActivityCreated sends a separate request for recommended items, and
 * OriginalHomeCallback installs them as the gallery's pager adapter. autoScrollTask moves the
 * gallery forward and re-posts itself on the main handler every 5 seconds. Lifting a finger after
 * touching the gallery pushes the next step back to 5 seconds, onPause cancels it and onResume
 * restarts it after 3 seconds. rootView is built once and reused across later onCreateView calls.
 */
package app.original;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.ui.list.OriginalPagerAdapter;
import app.api.ApiUrls;
import app.api2.NewsUrls;
import app.data.request.PagedRequest;
import app.data.request.PageParamsProvider;
import app.data.request.RawPageableParams;
import app.data.request.TypedRequest;
import app.list.PageAdapter;
import app.list.PageListFragment;
import app.ui.AppUtils;
import app.ui.EventTracker;
import app.geetest.UiHelper;
import app.util.StringUtils;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.original.OriginalTopLayout;
import com.obmelin.ui.widget.ChildViewPager;
import com.obmelin.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class OriginalHomeFragment extends PageListFragment {

  public View rootView;
  public OriginalTopLayout topLayout;
  public OriginalPagerAdapter topAdapter;
  public TypedRequest<List<OriginalTO>> listRequest;

  @Override
  public PageAdapter<? extends Pageable<?>, ?> createAdapter() {
    OriginalRecyclerAdapter adapter = new OriginalRecyclerAdapter(getActivity());
    adapter.extraClickListener = new RefreshClickListener(this);
    return adapter;
  }

  @Override
  public PagedRequest<? extends Pageable<?>, ?> createLoader() {
    // List endpoint with the platform paging params, plus ordering by hottime and the onlyshowdcn
    // flag set to 1.
    Uri uri = Uri.withAppendedPath(NewsUrls.BASE_URI, NewsUrls.LIST_PATH.toString());
    Map<String, String> params = ApiUrls.getPagedParamsPlatform();
    params.put("orderby", "hottime");
    params.put("onlyshowdcn", "1");

    return new PagedRequest<Pageable<OriginalTO>, OriginalTO>(
            mContext, uri.buildUpon().toString(), params, OriginalListTO.class);
  }

  @Override
  public PageParamsProvider<? extends Pageable<?>> createCallback() {
    return new RawPageableParams<Pageable<OriginalTO>, OriginalTO>();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Any earlier gallery request is cancelled before the field is replaced, so only the newest
    // request feeds the callback.
    if (listRequest != null)
      listRequest.cancel();
    Uri topUri = Uri.withAppendedPath(NewsUrls.BASE_URI, NewsUrls.RECOMMEND_PATH.toString());
    Map<String, String> topParams = StringUtils.newHashMap("platform", "2", "name", "Android客户端推荐");
    Type topType = new OriginalListTypeToken(this).getType();
    listRequest = new TypedRequest<List<OriginalTO>>(mContext, topUri.buildUpon().toString(), topParams, topType);
    listRequest.refreshing = true;
    listRequest.reload();
    listRequest.addListener(new OriginalHomeCallback(this));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The header, listeners and divider are set up only on the first call. Later calls reuse the
    // cached view tree.
    if (rootView == null) {
      rootView = super.onCreateView(inflater, container, savedInstanceState);

      topLayout = new OriginalTopLayout(getActivity());
      listLayout.setDividerHeight( mContext.getResources().getDimensionPixelSize(R.dimen.original_more_origi_list_divider_height));
      listLayout.addHeaderView(topLayout);
      topLayout.setGalleryOnTouch(new View.OnTouchListener() {
        @Override public boolean onTouch(View view, MotionEvent motionEvent) {
          // Each finger-up removes the pending scroll and posts it again 5 seconds later, so the
          // gallery does not move right after a manual swipe. Returning false lets the pager still
          // handle the touch.
          if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            DiguaApp.instance.getMainHandler().removeCallbacks(autoScrollTask);
            DiguaApp.instance.postDelayedOnMain(autoScrollTask, 5000L);
          }
          return false;
        }
      });

      topLayout.getChildViewPager().setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
        @Override
        public void onSingleTap() {
          if (AppUtils.isFastRepeatClick()){
            return;
          }

          int position = topLayout.getChildViewPager().getCurrentItem();
          // Taps are ignored until the gallery adapter exists, and for pager positions past its
          // count.
          if (topAdapter == null || position > topAdapter.getCount())
            return;

          // pager pages are shifted by one against the list; clamp the index into it
          position--;
          // Example with 3 items: pager item 4 gives position 3, clamped to index 2. Pager item 0
          // gives -1, raised to index 0. The tracking event logs the shifted but unclamped
          // position.
          int index = position > topAdapter.items.size() - 1 ? topAdapter.items.size() - 1 : position;
          if (index < 0)
            index = 0;
          OriginalTO item  = topAdapter.items.get(index);
          if (item != null) {
            UiHelper.openOriginalDetail(getActivity(), item);
            EventTracker.logEventRes(
                    "view", "original_homePage", "origDetail", "shufflingFigure_" + position, item.getId(), 8L);
          }
        }
      });

      listLayout.setOnItemClickListener(new OriginalItemClickListener(this));

      listLayout.setOnRefreshListener(new PullRefreshAction(this));

    }
    // A reused rootView may still be attached to the container of an earlier view creation. It is
    // detached here because a view with a parent cannot be added again.
    ViewGroup vp = (ViewGroup) rootView.getParent();
    if (vp != null) {
      vp.removeView(rootView);
    }

    return rootView;
  }

  /**
   * Moves the gallery forward one page. When the next index would reach the page count, it jumps
   * back to page 1 without animation. Example: 5 pages, current 4, next 5 >= 5, so it jumps to 1.
   * It re-posts itself every 5 seconds, even when the fragment has no activity.
   */
  public Runnable autoScrollTask = new Runnable() {

    @Override public void run() {
      if (getActivity() != null) {
        ViewPager childViewPager = topLayout.getChildViewPager();
        if (childViewPager != null && childViewPager.getAdapter() != null) {
          int totalPage = childViewPager.getAdapter().getCount();
          int currentItem = childViewPager.getCurrentItem();
          if (++currentItem >= totalPage) {
            childViewPager.setCurrentItem(1, false);
          } else {
            childViewPager.setCurrentItem(currentItem, true);
          }
        }
      }

      DiguaApp.instance.getMainHandler().postDelayed(autoScrollTask, 5000L);
    }
  };

  @Override
  public Uri getStatusUri() {
    return null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops the auto-scroll loop while the fragment is not in the foreground.
    DiguaApp.instance.getMainHandler().removeCallbacks(autoScrollTask);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Any pending copy is removed before posting, so only one scroll loop runs after repeated
    // resumes.
    DiguaApp.instance.getMainHandler().removeCallbacks(autoScrollTask);
    DiguaApp.instance.postDelayedOnMain(autoScrollTask, 3000L);
  }

}
