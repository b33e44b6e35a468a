/*
 * Shows the signed-in user's system messages as a paged list, with a count of unread and read
 * items and the app-wide unread counter kept in step. The base list fragment builds the adapter,
 * the paging helper and the request through the create methods. The request's callback fills the
 * adapter and advances the helper's currentPage, and the helper then uses that value to build the
 * next page's parameters. Tapping a message marks it read on the server when needed and opens the
 * post, resource or web page it points to.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.ui.widget.PullableListLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountManager;
import app.account.SystemMessageAdapter;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.list.BaseListAdapter;
import app.util.StringUtils;

public class MessageListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    public View rootView;
    public SystemMessageAdapter messageAdapter;
    /**
     * Shared between the response callback, which advances currentPage, and the base list's
     * paging, which asks this helper for the next page number.
     */
    public MessagePagingHelper pagingHelper;

    public final int pageSize;
    public TextView countText;
    public int readCount;

    public MessageListFragment() {
        // Throws NullPointerException if the application instance has not been set. The page size
        // is fixed at 20.
        Objects.requireNonNull(DiguaApp.instance);
        pageSize = 20;
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        // The activity is stored as the context before the adapter is built, so the adapter and
        // later requests use it.
        mContext = getActivity();
        messageAdapter = new SystemMessageAdapter(mContext);
        return messageAdapter;
    }

    public class MessagePagingHelper implements PageParamsProvider {

        /**
         * Starts at 0 and is only moved forward by the response callback. It names the last page
         * loaded, so the next request asks for currentPage + 1.
         */
        public int currentPage;

        @Override
        public Map<String, String> firstPageParams() {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("pageNo", String.valueOf(1));

            return map;
        }

        @Override
        public boolean isFirstPage(Map requestParams) {
            // A null map counts as the first page; otherwise only a pageNo value of exactly "1"
            // does.
            return requestParams == null
                    || (!TextUtils.isEmpty((String) requestParams.get("pageNo"))
                    && "1".equals(requestParams.get("pageNo")));
        }

        @Override
        public Map nextPageParams(Object result) {
            // No result means there is no further page. Only the result's presence is checked, not
            // its contents.
            if ((PullSystemMessageTO) result == null) {
                return null;
            }

            HashMap<String, String> pager = new HashMap<String, String>();
            pager.put("pageNo", String.valueOf(currentPage + 1));

            return pager;
        }
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        pagingHelper = new MessagePagingHelper();
        return pagingHelper;
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {

        String url = app.api.ApiUrls.buildMessageCountUrl(AccountManager.getUserMidString(), AccountManager.getUserToken(), 2);

        // The first request always asks for page 1 with the fixed page size; later pages take
        // their number from the helper.
        Map<String, String> paramsMap = StringUtils.urlMapOf("pageNo", "1");
        paramsMap.put("pageSize", String.valueOf(pageSize));

        PagedRequest<PullSystemMessageTO, PullItemTO> request = //
                new PagedRequest<PullSystemMessageTO, PullItemTO>(mContext, url, paramsMap, PullSystemMessageTO.class);

        request.addListener(new ResponseCallback<PullSystemMessageTO>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network error shows the status view instead of the list.
                listLayout.statusView.showStatus(0);
            }

            @Override
            public void onResponse(PullSystemMessageTO resp) {
                if (!isAdded() || resp == null) {
                    return;
                }
                // An empty or malformed response is treated as having no messages: the status view
                // is shown, the count line is hidden and the unread counter is reset to 0.
                if (resp.getRes() == null || resp.getRes().getDatas() == null || StringUtils.getItemCount(resp) <= 0) {
                    listLayout.statusView.showStatus(0);
                    countText.setVisibility(View.GONE);
                    UiHelper.setUnreadMessageCount(0);
                    return;
                }
                // While currentPage is still 0, the adapter is cleared before adding, so the first
                // page replaces old items and later pages append to them.
                if (pagingHelper.currentPage == 0) {
                    messageAdapter.items.clear();
                }
                countText.setVisibility(View.VISIBLE);
                messageAdapter.items.addAll(resp.getRes().getDatas());
                messageAdapter.notifyDataSetChanged();

                readCount = 0;
                // Counts are recomputed over every item in the adapter, not just this page; for
                // example, 25 items with 10 read gives 15 unread.
                for (PullItemTO item : messageAdapter.items) {
                    if (item.getIsRead() == 1)
                        readCount++;
                }
                int count = messageAdapter.getCount();
                int unreadCount = count - readCount;
                // The value is clamped so the displayed and stored unread count never goes below
                // zero.
                if (unreadCount < 0) {
                    unreadCount = 0;
                }
                countText.setText(mContext.getString(R.string.message_count_format, unreadCount, readCount));
                UiHelper.setUnreadMessageCount(unreadCount);

                // The page only advances while more pages remain. With totalPage 3, currentPage
                // goes from 0 to 1 after page 1, from 1 to 2 after page 2, and then stays at 2.
                if (pagingHelper.currentPage + 1 < resp.getRes().getTotalPage()) {
                    pagingHelper.currentPage += 1;
                }

            }
        });
        return request;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused across view recreations, which keeps the list
        // and its loaded items.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_list, null);
            listLayout = (PullableListLayout) rootView.findViewById(R.id.content_listview);
            listLayout.setDividerHeight(0);
            listLayout.setPullEnable(false);
            listLayout.setOnItemClickListener(this);
            listLayout.setOnRefreshListener(new ResetCounterCallback(this));
            countText = (TextView) rootView.findViewById(R.id.message_count_text);
        }
        listLayout.statusView.showLoading();

        // A reused view may still be attached to its old container, and a view that has a parent
        // cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof PullItemTO) {
            final PullItemTO pullTo = (PullItemTO) item;

            // 如果信息未读，设置成已读
            if (pullTo.getIsRead() == 0) {
                // Only unread items trigger a server call. The user's mid and token, together with
                // the message's object id, go into the query string.
                String token = AccountManager.getUserToken();
                long mid = AccountManager.getUserMid();

                String objId = ((PullItemTO) item).getSystemMessage().getObjId();

                Uri.Builder builder = Uri.parse(ApiUrls.setMessageReadUrl).buildUpon();
                builder.appendQueryParameter("mid", String.valueOf(mid));
                builder.appendQueryParameter("token", token);
                builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
                builder.appendQueryParameter("objIds", objId);

                String url = builder.toString();

                BaseRequest postRequest = //
                        new TypedRequest<>(mContext, url, null, DGRespTO.class);

                // The listener receives the tapped item, so the response handler can update that
                // entry.
                postRequest.addListener(new PullItemRequestListener(this, mContext, pullTo));

                postRequest.execute();
            }

            final String extContent = ((PullItemTO) item).getSystemMessage().getExtContent();
            final String pageUrl = ((PullItemTO) item).getSystemMessage().getUrl();
            // extContent takes precedence over pageUrl, and a message with neither opens nothing.
            if (!TextUtils.isEmpty(extContent)) {
                // 如果含有extContent，自检查跳转内容
                try {
                    JSONObject json = new JSONObject(extContent);
                    // optLong yields 0 for a missing or non-numeric key. A nonzero postId opens
                    // the post detail; anything else falls back to the resource type and id.
                    long postId = json.optLong("postId");
                    if (postId != 0) {
                        long realResId = json.optLong("realResId");
                        UiHelper.openPostDetail(mContext, postId, realResId, 14L);
                    } else {
                        long resourceId = json.optLong("resourceId");
                        long resourceType = json.optLong("resourceType");

                        UiHelper.openResourceDetail(mContext, resourceType, resourceId);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the tap then opens nothing.
                    e.printStackTrace();
                }

            } else if (!TextUtils.isEmpty(pageUrl)) {
                // 如果有pageUrl
                UiHelper.openWebPage(mContext, "", pageUrl);
            }
        }
    }

}
