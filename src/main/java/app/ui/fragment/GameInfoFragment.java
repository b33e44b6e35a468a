/*
 * Shows a pageable news list for one game or channel resource, driven by fragment arguments:
 * requestUrl picks the list endpoint, resourceId and resourceType filter it, and requestLableUrl
 * gives the label endpoint. onCreateView builds the layout once and returns the cached rootView on
 * later calls, and it also captures the arguments that createLoader reads, so it must run first.
 * createLoader builds the paged request and NewsAdapter renders each NewsTO into an InfoResItem
 * row. onActivityCreated requests labels when none are shown and wires the loading view's retry
 * button to re-request them and the news list. Row clicks open either a web page or the news
 * detail screen.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.list.BaseListAdapter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.NewsListTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.NgNewsLableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.widget.LableLayout;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.PullableListLayout;
import com.obmelin.ui.widget.item.InfoResItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInfoFragment extends PageableListFragment {

  @Override
  public boolean isPullEnabled() {
    return true;
  }

  /**
   * List endpoint URL from the requestUrl argument; getStatisticPageName also compares it to pick
   * the statistics page name.
   */
  public String infoType;

  /**
   * Both default to 0 when the argument is absent; they are boxed, so the == 5 and == 1 checks
   * compare unboxed values.
   */
  public Long resourceType;
  public Long resourceId;

  public String labelUrl;
  
  public LableLayout labelLayout;
  public LinearLayout labelContainer;
  public TypedRequest<DGBaseTO<List<NgNewsLableTO>>> labelLoader;
  public TextView titleView;
  public View rootView;
  public Bundle arguments;
  public LoadingView loadingView;

  @Override
  public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
    return new NewsAdapter(mContext);
  }

  @Override
  public PagedRequest<? extends Pageable<?>, ?> createLoader() {
    infoType = arguments.getString("requestUrl");
    resourceId = arguments.getLong("resourceId", 0);
    resourceType = arguments.getLong("resourceType", 0);
    // The id goes out as "id" when resourceType is 5, as "resourceId" when it is 1, and not at all
    // otherwise, while resourceType is always sent; e.g. type 1 with id 42 gives resourceId=42 and
    // resourceType=1.
    Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
    if (resourceType == 5) {
      params.put("id", String.valueOf(resourceId));
    } else if (resourceType == 1) {
      params.put("resourceId", String.valueOf(resourceId));
    }
    params.put("resourceType", String.valueOf(resourceType));
    // The anonymous TypeToken subclass keeps the full generic type, so the nested
    // DGPageableTO<NewsListTO, NewsTO> can be parsed.
    Type type = new TypeToken<DGPageableTO<NewsListTO, NewsTO>>() {
    }.getType();
    PagedRequest<DGPageableTO<NewsListTO, NewsTO>, NewsTO> loader =
            new PagedRequest<>(mContext, infoType, params, type);
    loader.addListener(new ResponseHandler<DGPageableTO<NewsListTO, NewsTO>>(mContext));
    return loader;
  }

  public class NewsAdapter extends BaseListAdapter<DGPageableTO<NewsListTO, NewsTO>, NewsTO> {

    public NewsAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      InfoResItem item;
      // Recycled rows are cast without a check, which holds because this adapter only ever creates
      // InfoResItem rows.
      if (convertView != null) {
        item = (InfoResItem) convertView;
      } else {
        item = new InfoResItem(DiguaApp.instance);
      }
      NewsTO news = getItemAt(position);
      item.setTitle(news.getTitle());
      item.setTime(news.getPublishDate());
      item.setCount(getActivity(), news.getReadTimes());
      item.setType(news);
      // Only the last row hides extraView, and INVISIBLE keeps its space; with 5 items position 4
      // hides it and positions 0 to 3 show it. The else branch is needed because recycled rows may
      // still be hidden.
      if (getCount() - 1 == position) {
        item.extraView.setVisibility(View.INVISIBLE);
      } else {
        item.extraView.setVisibility(View.VISIBLE);
      }
      return item;
    }

  }

  @Override
  public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
    return new PageableParams<>();
  }

  public boolean firstLoad = true;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Because rootView is reused across view recreation, labels already present mean the label
    // request is skipped.
    int tagCount = labelLayout.getChildCount();
    loadingView = (LoadingView) listLayout.findViewById(R.id.loading_view);
    // 标签为空时加载标签列表
    if (tagCount == 0) {
      Map<String, String> params = new HashMap<>();
      // The label list is filtered by channelId, which reuses resourceId.
      params.put("channelId", String.valueOf(resourceId));
      Type type = new LabelListTypeToken(this).getType();
      labelLoader =
              new TypedRequest<>(getActivity(), labelUrl, params, type);
      labelLoader.addListener(new LabelListCallback(this, mContext));
      labelLoader.refreshing = true;
      labelLoader.reload();
    }

    // Retry shows the loading state, requests labels again only while none are displayed, and
    // always reloads the inherited news loader.
    loadingView.setBtnOnClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadingView.showLoading();
        if (labelLayout.getChildCount() == 0) {
          labelLoader.load();
        }
        loader.load();
      }
    });
  }

  public View headerView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Arguments and labelUrl are re-read on every call, even when the cached view is returned.
    arguments = getArguments();
    labelUrl = arguments.getString("requestLableUrl");
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.game_info, null);
      listLayout = (PullableListLayout) rootView.findViewById(R.id.pageable_list);
      // The extra header shifts list positions by one; the click handler uses getItemAtPosition,
      // which accounts for headers, and its instanceof check ignores the header row.
      headerView = new View(this.getContext());
      listLayout.listView.addHeaderView(headerView);
      // The header has no layout params until it is laid out, so they are created here as
      // MATCH_PARENT by 0; either way the height ends up 0 so the header takes no space.
      AbsListView.LayoutParams layoutParams= (AbsListView.LayoutParams) headerView.getLayoutParams();
      if(layoutParams == null){
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        headerView.setLayoutParams(layoutParams);
      }
      layoutParams.height = 0;
      listLayout.setHeaderDividersEnabled(true);
      labelLayout = (LableLayout) rootView.findViewById(R.id.label_layout);
      labelContainer = (LinearLayout) rootView.findViewById(R.id.label_container);
      titleView = (TextView) rootView.findViewById(R.id.title);
      listLayout.setBottomPadding(false);
      listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
          Object object = parent.getItemAtPosition(index);
          if (object != null && object instanceof NewsTO) {
            NewsTO news = (NewsTO) object;
            // A web page opens only when activityUrl is non-empty and activityType is 1, 3 or 4;
            // everything else opens the news detail with the resource type and id.
            if (!TextUtils.isEmpty(news.getActivityUrl()) &&
                    (news.getActivityType() == 1 || news.getActivityType() == 4 || news.getActivityType() == 3)) {
              UiHelper.openWebPage(mContext,
                      mContext.getResources().getString(R.string.activitydetail),
                      news.getActivityUrl());
            } else {
              UiHelper.openResourceNews(mContext, news.getId(), resourceType, resourceId);
            }
          }
        }
      });
      listLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp5));
    }
    // The cached view may still be attached to the container of an earlier view; a view cannot
    // have two parents, so it is detached before being returned.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }

    return rootView;
  }

  @Override
  public String getStatisticPageName() {
    // equals is called on the configured URLs, so a null infoType simply falls through to the
    // empty name.
    if (ApiUrls.getNetgameNewsUrl().equals(infoType)) {
      return "gameDetail_infor_news";
    } else if (ApiUrls.getNetgameStrategyUrl().equals(infoType)) {
      return "gameDetail_infor_raiders";
    }
    return "";
  }
}
