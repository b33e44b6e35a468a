/*
 * Lists resources from the NETGAME_NEWEST_EXPECT endpoint in a refreshable drag list and opens a
 * resource's detail page when its row is tapped. createLoader builds a PagedRequest whose response
 * is parsed into DGPageableTO pages of ResourceTO, and keeps the URL and parameters in fields.
 * NoticeAdapter then turns each ResourceTO into an NgGameNoticeItem row.
 */
package com.obmelin.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.list.BaseListAdapter;
import app.util.StringUtils;
import app.ui.AppUtils;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.NgGameNoticeItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class NgNewGameNoticeActivity extends BaseDragListActivity {

    public String requestUrl;

    public Map<String, String> requestParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listLayout.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp_5));
        listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // Fast repeated taps are ignored so one tap opens the detail page only once; rows
                // whose item is null are skipped as well.
                if(!AppUtils.isFastRepeatClick()) {
                    ResourceTO resource = (ResourceTO)parent.getItemAtPosition(position);
                    if (resource != null) {
                        UiHelper.openResourceDetail(NgNewGameNoticeActivity.this, resource);
                    }
                }
            }
        });

        setTitle(R.string.new_notice);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling super or adding any items.
        return true;
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new NoticeAdapter(this);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        requestUrl = StringUtils.buildUrl(ApiUrls.NETGAME_NEWEST_EXPECT,
                ApiUrls.encryptedApiUri);
        // The application context, not the activity, is handed to both the request and its
        // ResponseHandler.
        Context context = getApplicationContext();
        requestParams = app.api.ApiUrls.getOptionalPagedParams(true);
        // The anonymous TypeToken subclass keeps the full generic type, so the response can be
        // parsed into DGPageableTO of ResourceListTO and ResourceTO despite erasure.
        Type type = new TypeToken<DGPageableTO<ResourceListTO, ResourceTO>>() {
        }.getType();
        PagedRequest request = new PagedRequest<>(
                context, requestUrl, requestParams, type);
        request.addListener(new ResponseHandler<DGPageableTO<ResourceListTO, ResourceTO>>(context));
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createHelper() {
        return new PageableParams<>();
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    public class NoticeAdapter extends BaseListAdapter<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO> {

        public NoticeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new NgGameNoticeItem is built only when convertView is null, so
            // every field set below must be written on each call or an old row's values would
            // remain.
            final ResourceTO resource = getItemAt(position);
            Context context = this.context;
            if (convertView == null) {
                convertView = new NgGameNoticeItem(context);
            }
            NgGameNoticeItem noticeItem = (NgGameNoticeItem)convertView;
            noticeItem.setName(resource.getName());
            // The row position is passed on as the tag number.
            noticeItem.setTagNum(position);
            String category = resource.getCategoryName();
            if (!TextUtils.isEmpty(category)) {
                // Only the first two comma-separated categories are kept, so "A,B,C" becomes
                // "A,B", while "A,B" or a single name is left as is; an empty or null category is
                // passed on unchanged.
                String categories[] = category.split(",");
                if (categories != null && categories.length > 2) {
                    category = categories[0] + "," + categories[1];
                }
            }
            noticeItem.setCategory(category);
            noticeItem.setTestTime(resource.getActivityDate());
            noticeItem.setCollectCount(resource.getLikeCnt());
            noticeItem.setOutLine(resource.getOutline());
            noticeItem.setMaskType(resource.getMaskType());
            UiHelper.loadImage(context, noticeItem.getImageView(), resource.getIconUrl(), resource.getCornerIconType());
            return noticeItem;
        }
    }
}
