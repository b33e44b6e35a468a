/*
 * Search screen fragment that shows up to six saved search keywords as a tag cloud beside a
 * two-column grid of hot words fetched page by page. onCreateView builds the view once: it parses
 * stored history JSON from preferences, drops null or blank entries, fills the tag adapter, starts
 * the first hot-word load and wires the clear and exchange buttons. loadHotWords uses the loading
 * flag to allow one request at a time, and the totalPage and currentPage pair to step through
 * pages, going back to a reload after the last. onDestroy writes the tag adapter's keywords back
 * to the same preference key.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiUrls;
import app.data.request.PagedRequest;
import app.data.request.PageableParams;
import app.data.request.ResponseHandler;
import app.ui.AppUtils;
import app.ui.PreferenceUtil;
import app.ui.list.HotWordAdapter;
import app.ui.list.TagAdapter2;

import app.util.StringUtils;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.HotWordListTO;
import com.obmelin.data.api.to.HotWordTO;
import com.obmelin.data.api.to.SearchKeyTo;
import com.obmelin.ui.widget.TagCloudLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchHistoryFragment extends BaseStatusFragment {

  public TagCloudLayout tagCloud;
  public View rootView;

  public RecyclerView recyclerView;
  public PagedRequest<DGPageableTO<HotWordListTO, HotWordTO>, HotWordTO> hotWordLoader;

  public HotWordAdapter hotWordAdapter;

  /**
   * Set when a request starts and cleared in both the success and error callbacks; while it is
   * set, loadHotWords returns at once.
   */
  public boolean loading = false;

  public TagAdapter2 tagAdapter;

  public Gson gson;

  /**
   * Both start at 0, so the first loadHotWords call takes the reload branch because 0 < 0 is
   * false.
   */
  public int totalPage;
  public int currentPage;
  public FrameLayout historyHeader;
  public FrameLayout resultLayout;

  public SearchHistoryFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.search_history_fragment, container, false);

      recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
      tagCloud = (TagCloudLayout) rootView.findViewById(R.id.tag_cloud);
      historyHeader = (FrameLayout) rootView.findViewById(R.id.history_header);
      resultLayout = (FrameLayout) rootView.findViewById(R.id.result_layout);
      gson = new Gson();

      tagAdapter = new TagAdapter2(getActivity());
      tagCloud.setAdapter(tagAdapter);
      tagCloud.setItemClickListener(new TagClickListener(this));

      // History is read from the same key and SearchKeyTo JSON shape that saveSearchHistory
      // writes, so the two must change together.
      String dbWordsStr = PreferenceUtil.getInstance(DiguaApp.instance).prefs.getString("keySearchHistoryNew", "");
      Type type = new SearchKeyTypeToken(this).getType();
      List<SearchKeyTo> searchKeys = gson.fromJson(dbWordsStr, type);
      if (AppUtils.isCollectionEmpty(searchKeys)) {
        setHistoryVisible(false);
      } else {
      /*移除无效数据*/
        Iterator<SearchKeyTo> iterator = searchKeys.iterator();
        while (iterator.hasNext()) {
          SearchKeyTo next = iterator.next();
          if (next == null || TextUtils.isEmpty(next.getSearchKey())) {
            iterator.remove();
          }
        }

        if (AppUtils.isCollectionEmpty(searchKeys)) {
          setHistoryVisible(false);
        } else {
          List<String> searchKeywords = new ArrayList<String>();
          // At most six keys are shown; e.g. 9 valid keys show the first 6. Since
          // saveSearchHistory persists tagAdapter.data, keys dropped here are not written back by
          // it.
          for (int i = 0; i < searchKeys.size(); ++i) {
            if (i == 6) {
              break;
            }
            searchKeywords.add(searchKeys.get(i).getSearchKey());
          }
          if (searchKeywords.size() > 0) {
            setHistoryVisible(true);
            tagAdapter.data.clear();
            tagAdapter.data.addAll(searchKeywords);
            tagAdapter.notifyDataSetChanged();
          } else {
            setHistoryVisible(false);
          }

        }
      }

      GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
      hotWordAdapter = new HotWordAdapter();

      recyclerView.setAdapter(hotWordAdapter);
      recyclerView.setLayoutManager(layoutManager);

      loadHotWords();
      rootView.findViewById(R.id.clear_history).setOnClickListener(new ClearHistoryClickListener(this));
      rootView.findViewById(R.id.exchange).setOnClickListener(new RefreshClickListener2(this));
    }


    return rootView;
  }

  /**
   * GONE removes both the header and the cloud from layout rather than leaving blank space.
   */
  public final void setHistoryVisible(boolean visibility) {
    int historyVisibility = visibility ? View.VISIBLE : View.GONE;
    historyHeader.setVisibility(historyVisibility);
    tagCloud.setVisibility(historyVisibility);
  }

  public final void loadHotWords() {
    if (loading) {
      return;
    }
    loading = true;
    // The loader is built on the first call and then reused, so its paging state carries across
    // calls; each page asks for 10 words through ps.
    if (hotWordLoader == null) {
      Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
      params.put("ps", String.valueOf(10));
      Type type = new TypeToken<DGPageableTO<HotWordListTO, HotWordTO>>() {
      }.getType();
      hotWordLoader =
              new PagedRequest<>(
                      getActivity(),
                      StringUtils.buildUrl(app.api2.ApiUrls.SEARCH_HOT_WORD, app.api2.ApiUrls.encryptedApiUri),
                      params,
                      type);
      hotWordLoader.paramProvider = new PageableParams<>();
      hotWordLoader.addListener(new ResponseHandler<DGPageableTO<HotWordListTO, HotWordTO>>(getActivity()) {
        @Override
        public void onResponse(DGPageableTO<HotWordListTO, HotWordTO> response) {
          super.onResponse(response);
          loading = false;
          // loading is cleared before the isAdded check, so a reply arriving after detach still
          // unblocks later loads while touching no views.
          if (!isAdded()) {
            return;
          }
          HotWordListTO hotWordListTO = null;
          if (response != null) {
            hotWordListTO = response.getData();
          }
          if (hotWordListTO != null) {
            List<HotWordTO> list = hotWordListTO.getList();
            // Each page replaces the adapter items rather than appending, so the exchange button
            // swaps in a new set.
            hotWordAdapter.items = list;
            hotWordAdapter.notifyDataSetChanged();
            resultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            totalPage = hotWordListTO.getTotalPage();
            currentPage = hotWordListTO.getCurrentPage();
          }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
          super.onErrorResponse(error);
          loading = false;
        }
      });
    }
    // With totalPage 3, currentPage 1 loads page 2, then 2 loads page 3, and at 3 the loader
    // reloads from the start.
    if (currentPage < totalPage) {
      hotWordLoader.loadNextPage();
    } else {
      hotWordLoader.reload();
    }

  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // tagAdapter and gson are only created in onCreateView, so saving relies on the view having
    // been built.
    saveSearchHistory();
  }

  public final void saveSearchHistory() {
    // Each keyword is wrapped in a SearchKeyTo so the JSON matches what onCreateView parses.
    List<String> searchKeywords = tagAdapter.data;
    List<SearchKeyTo> searchKeys = new ArrayList<SearchKeyTo>();
    for (int i = 0; i < searchKeywords.size(); ++i) {
      SearchKeyTo to = new SearchKeyTo();
      to.setSearchKey(searchKeywords.get(i));
      searchKeys.add(to);
    }
    String jsonStr = gson.toJson(searchKeys);
    StringUtils.saveString(
            PreferenceUtil.getInstance(getActivity()).prefs,
            "keySearchHistoryNew",
            jsonStr);
  }

}
