/*
 * Shows the user's messages as a paged list with a detail panel, loading 20 rows per request under
 * request code 21. The page field drives every request. onCreateView and retry reset it to 1,
 * which makes the reply replace the list, while scrolling to the bottom advances it and appends
 * the next page. handleResult sets hasMore from the size of each reply, and onFailed steps page
 * back after a failed later page. An optional ActionCallback is notified when a page with rows
 * arrives.
 */
package pay.winner.cn.paylibrary.fragment;

import pay.winner.cn.paylibrary.request.OnResponseListener;
import pay.winner.cn.paylibrary.request.PayResponse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pay.winner.cn.paylibrary.adapter.MessageAdapter;
import pay.winner.cn.paylibrary.model.PayItem;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.ui.PayLoadingFragment;
import pay.winner.cn.paylibrary.utils.ActionCallback;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;
import pay.winner.cn.paylibrary.utils.ToastUtils;

public class MessageFragment extends PayLoadingFragment {

    private View rootView = null;
    private ListView listView;
    private TextView emptyView;
    private MessageAdapter adapter;
    private LinearLayout detailsLayout;
    private TextView detailTitle;
    private TextView detailTime;
    private TextView detailContent;
    /**
     * This list is shared with the adapter and appended to across pages. It is cleared only when a
     * reply arrives while page is 1.
     */
    private List<PayItem> messages = new ArrayList<>();
    /**
     * The page the next request asks for, starting at 1.
     */
    private int page = 1;
    /**
     * Set to false once a reply has fewer than 20 rows or none. While it is false, reaching the
     * bottom shows the load_end toast instead of sending a request.
     */
    private boolean hasMore = true;
    /**
     * Optional. It is set through setMessageListener and called after a page with rows has been
     * added.
     */
    private ActionCallback listener;

    public static LinearLayout getDetailsLayout(MessageFragment messageFragment) {
        return messageFragment.detailsLayout;
    }

    public static boolean isHasMore(MessageFragment messageFragment) {
        return messageFragment.hasMore;
    }

    /**
     * This is a post-increment: it returns the current page and then advances it. For example,
     * page 2 returns 2 and leaves page at 3. The scroll listener ignores the returned value.
     */
    public static int nextPage(MessageFragment messageFragment) {
        return messageFragment.page++;
    }

    /**
     * Returns the live list, not a copy, as a raw List. The item click listener casts its elements
     * back to PayItem.
     */
    public static List getMessages(MessageFragment messageFragment) {
        return messageFragment.messages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "pay_fragment_msg"),
                container, false);
        listView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "PayMsgListView"));
        detailsLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payMsgDetails"));
        detailTitle = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payMsgTitle"));
        detailContent = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payMsgContent"));
        detailTime = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payMsgTime"));
        emptyView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "noMsg"));
        initLoadingViews(rootView);
        initFailLayout(rootView);
        bindListeners();
        // page is reset so a rebuilt view starts from the first page, and the reply replaces
        // messages instead of appending to them.
        page = 1;
        requestMessages(true);
        return rootView;
    }

    /**
     * Listeners are attached whenever the current list view has no adapter yet; later calls just
     * refresh the adapter over the same messages list.
     */
    private void initAdapter() {
        if (adapter == null || listView.getAdapter() != adapter) {
            adapter = new MessageAdapter(getActivity(), messages);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The bottom check runs only when scrolling comes to rest, so a request is
                    // made once per stop at the bottom rather than on every scroll event.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (isScrolledToBottom(view)) {
                            if (hasMore) {
                                // Page is advanced before the request, so handleResult sees the
                                // new page number; onFailed rolls a failed page back.
                                nextPage(MessageFragment.this);
                                loadMessages(MessageFragment.this, true);
                            } else {
                                ToastUtils.showToast(getActivity(), getString(MResource.getIdByName(getActivity(), "string", "load_end")));
                            }
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions not backed by an entry in messages are ignored.
                    if(position < getMessages(MessageFragment.this).size()) {
                        showDetail(MessageFragment.this, (PayItem)getMessages(MessageFragment.this).get(position));
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindListeners() {
        rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payMsgClose"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetailsLayout(MessageFragment.this).setVisibility(View.GONE);
                    }
                });
        // This click handler does nothing, but setting it makes the panel clickable, so taps on
        // the panel are consumed there rather than passing to the list behind it.
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onRetryClicked(View v) {
        super.onRetryClicked(v);
        // Retrying restarts at page 1, so a successful reply replaces whatever was shown.
        page = 1;
        requestMessages(true);
    }

    public static void showDetail(MessageFragment messageFragment, PayItem payItem) {
        messageFragment.showMessageDetail(payItem);
    }

    public static void loadMessages(MessageFragment messageFragment, boolean isShowDialog) {
        messageFragment.requestMessages(isShowDialog);
    }

    public void setMessageListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailed(int requestCode, PayResponse result) {
        super.onFailed(requestCode, result);
        if (21 == requestCode) {
            // A failed first page leaves nothing to show, so the fail layout appears. A failed
            // later page keeps the loaded rows and undoes nextPage: for example, page 3 failing
            // goes back to 2, so the next scroll asks for 3 again.
            if (page == 1) {
                listView.setVisibility(View.INVISIBLE);
                failLoadLayout.setVisibility(View.VISIBLE);
            } else {
                page--;
            }
        }
    }

    @Override
    public void handleResult(JSONObject object, String msgStr, int requestCode, String resultCode) {
        super.handleResult(object, msgStr, requestCode, resultCode);
        if (21 == requestCode) {
            if ("00".equals(resultCode)) {
                listView.setVisibility(View.VISIBLE);
                failLoadLayout.setVisibility(View.GONE);
                if (page == 1) {
                    messages.clear();
                }
                // A missing "data" array is treated like an empty page.
                JSONArray msgs = object.optJSONArray("data");
                // A non-empty page first assumes more pages may follow. The check after the loop
                // clears hasMore when the page is short.
                if (msgs != null && msgs.length() > 0) {
                    hasMore = true;
                    for (int i = 0; i < msgs.length(); i++) {
                        JSONObject item = msgs.optJSONObject(i);
                        messages.add(new PayItem()
                                .setTitle(item.optString("title"))
                                .setContent(item.optString("msg"))
                                .setTime(item.optString("time")));
                    }
                    initAdapter();
                    // This threshold matches the size of 20 sent by requestMessages. A reply of 20
                    // rows keeps hasMore true, while 7 rows marks the last page. A final page of
                    // exactly 20 rows needs one more request, which comes back empty.
                    if (msgs.length() < 20) {
                        //if have no next page
                        hasMore = false;
                    }
                    if (page == 1 && messages.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Only a page that brought rows resets the stored msgcheck value to "0" and
                    // notifies the listener, and only when a listener has been set.
                    if (listener != null) {
                        WinnerPayPrefs.putString(getActivity(), "msgcheck", "0");
                        listener.onFinished();
                    }
                } else {
                    // An empty or missing page ends paging. The adapter, if one exists, redraws
                    // the rows already held.
                    hasMore = false;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The load_end toast appears only when the reply carries no respMsg text.
                    if (PayUtils.isEmpty(object.optString("respMsg"))) {
                        ToastUtils.showToast(getActivity(), getString(MResource.getIdByName(getActivity(), "string", "load_end")));
                    }
                    // For example, an empty reply to page 1 after a clear shows emptyView, while
                    // an empty reply to page 4 keeps the earlier rows and hides it.
                    if (page == 1 && messages.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Any other result code hides the list and shows the fail layout, even when
                // earlier pages are loaded.
                listView.setVisibility(View.INVISIBLE);
                failLoadLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true only when the last adapter item is the last visible one and its child view's
     * bottom edge lies within the list's height. For example, with 20 items, first visible 12 and
     * last visible 19, child 7 is the one measured.
     */
    public boolean isScrolledToBottom(AbsListView view) {
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            final View bottomChildView = view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition());
            return view.getHeight() >= bottomChildView.getBottom();
        }
        return false;
    }

    private void showMessageDetail(PayItem payItem) {
        detailsLayout.setVisibility(View.VISIBLE);
        detailTitle.setText(payItem.getTitle());
        detailContent.setText(payItem.getContent());
        detailTime.setText(payItem.getTime());
    }

    /**
     * The request sends page and a fixed size of 20 under request code 21. If building the body
     * throws, the error is printed and no request goes out, so page stays where the caller left
     * it.
     */
    private void requestMessages(boolean isShowDialog) {
        try {
            JSONObject data = new JSONObject();
            data.put("uId", WinnerPayPrefs.getString(getActivity(), "uId"));
            data.put("page", page);
            data.put("size", 20);
            ApiRequest.requestUser(21, getActivity(),
                    "game/getSDKMassage", data, setLoadingFlags(isShowDialog, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
