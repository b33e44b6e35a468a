/*
 * Shows a paged list of reward tasks filtered by the viewMissionType extra, each item carrying a
 * mission. A tap on an item opens that mission's detail. While the activity exists it listens on
 * the default EventBus for ValueHolder events, marks the mission with a matching id as accepted
 * and redraws the list.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.util.StringUtils;
import app.ui.list.BaseListAdapter;
import app.ui.list.MissionAdapter;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.event.ValueHolder;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardTaskListActivity extends BaseDragListActivity implements AdapterView.OnItemClickListener {

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Intent intent = getIntent();

        Uri encryptedApiUri = ApiUrls.encryptedApiUri;
        String api = StringUtils.concat(ApiUrls.REWARD_TASK_LIST, encryptedApiUri);

        Map<String, String> params = new HashMap<String, String>();
        // The filter value comes straight from the starting intent; a missing extra puts null into
        // the map.
        params.put("viewMissionType",
                intent.getStringExtra("viewMissionType"));
        Type type = new TypeToken<DGPageableTO<ResourceListTO, ResourceTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO> request = new PagedRequest<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO>(
                this, api, params, type);
        // A response handler bound to this activity is added on top of the base screen's own
        // handling.
        request.addListener(new ResponseHandler<>(this));
        return request;
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        MissionAdapter missionAdapter = new MissionAdapter(this);

        return missionAdapter;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createHelper() {
        return new PageableParams<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.reward_earn_title);
        listLayout.setOnItemClickListener(this);
        // Registering here is paired with unregistering in onDestroy, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ValueHolder value) {
        // -1 marks a value with no mission to update.
        if (value.value == -1) {
            return;
        }
        // Items are read from the adapter's own list and changed in place; the loop ends at the
        // first null entry, leaving later items unchecked and skipping the refresh below.
        List<ResourceTO> items = ((MissionAdapter) adapter).items;
        for (ResourceTO resourceTO : items) {
            if (resourceTO == null) {
                return;
            }
            MissionTO missionRewardSimpleTO = resourceTO.getMissionRewardSimpleTO();
            if (missionRewardSimpleTO.getMissionId() == value.value) {
                // Every item whose mission id matches is marked, not just the first one.
                missionRewardSimpleTO.setViewMissionStatusType("ACCEPTED");
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResourceTO item = (ResourceTO) parent.getItemAtPosition(position);
        if (item != null) {
            // The mission id is passed as a string and the second argument is a fixed reward type
            // name.
            UiHelper.openMissionDetail(this, "" + item.getMissionRewardSimpleTO().getMissionId(),
                    "REWARD_ONE_PROPS");
        }
    }
}
