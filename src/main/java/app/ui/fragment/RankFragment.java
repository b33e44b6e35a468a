/*
 * Paged ranking list whose "type" argument, defaulting to 1, picks the adapter option, the request
 * URL and the header artwork. createLoader sends types below 3 to the new-or-hot rank endpoint
 * with that type as a parameter. Type 3 or above goes to the appointment rank endpoint with no
 * type parameter. onViewCreated adds a header built from type-numbered drawables and a description
 * string. A Stub event received between onCreate and onDestroy either refreshes the list or
 * scrolls it back to the top.
 */
package app.ui.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.event.Stub;
import app.list.PageAdapter;
import app.list.PageListFragment;
import app.ui.list.ResourceItemAdapter;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Map;

public class RankFragment extends PageListFragment {
    @Override
    public PageAdapter<? extends Pageable<?>, ?> createAdapter() {
        ResourceItemAdapter adapter = new ResourceItemAdapter(getActivity(), true);
        Bundle args = getArguments();
        if (args != null) {
            int type = args.getInt("type", 1);
            // Only type 3 turns on showBooked.
            if (type == 3) {
                adapter.showBooked = true;
            }
        }
        return adapter;
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Map params = ApiUrls.getPagedParamsBasic();

        String url;
        Bundle args = getArguments();
        // Having no arguments at all behaves like type 1.
        if (args == null) {
	        url = StringUtils.buildUrl(app.api2.ApiUrls.NEW_OR_HOT_RANK_URL, app.api2.ApiUrls.encryptedApiUri);
            params.put("type", "1");
        }
        else {
            int type = args.getInt("type", 1);
            if (type < 3) {
                params.put("type", String.valueOf(type));
                url = StringUtils.buildUrl(app.api2.ApiUrls.NEW_OR_HOT_RANK_URL, app.api2.ApiUrls.encryptedApiUri);
            }
            else {
                url = StringUtils.buildUrl(app.api2.ApiUrls.APPOINTMENT_RANK, app.api2.ApiUrls.encryptedApiUri);
            }
        }

        // The TypeToken keeps the generic page type for parsing.
        Type type = new TypeToken<DGPageableTO<ResourceListTO, ResourceTO>>() {}.getType();
        return new PagedRequest<>(mContext, url, params, type);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new PageableParams<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so events stop once the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	/**
	 * EventBus calls this on the main thread, as the onEventMainThread name requests.
	 */
	public void onEventMainThread(Stub stub) {
		// Already at the top: refresh; otherwise scroll back to the top
		if (listLayout.isAtTop()) {
			listLayout.startRefresh();
		}
		else {
			listLayout.setSelection(0);
		}
	}

    @Override
    @SuppressWarnings("deprecation")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View header = inflater.inflate(R.layout.dgyx_rank_header,
                listLayout.getRecyclerView(), false);
        int type = 1;
        Bundle args = getArguments();
        if (args != null) {
            type = getArguments().getInt("type", 1);
        }
        ImageView badgeImage = (ImageView) header.findViewById(R.id.rank_badge);
        ImageView textImage = (ImageView) header.findViewById(R.id.rank_text);
        // Each type needs three drawables named by suffix, for example rank_header_bg_2 for type
        // 2; getIdentifier returns 0 for a name that does not exist.
        header.setBackground(loadRankDrawable("rank_header_bg_" + type));
        badgeImage.setImageDrawable(loadRankDrawable("rank_header_badge_" + type));
        textImage.setImageDrawable(loadRankDrawable("rank_header_text_" + type));
        TextView desc = (TextView) header.findViewById(R.id.rank_desc);
        // rank_desc is indexed from zero, so type 1 reads entry 0, and the array needs an entry
        // for every type in use.
        desc.setText(getResources().getStringArray(R.array.rank_desc)[type - 1]);
        listLayout.addHeaderView(header);

        listLayout.setOnItemClickListener(new ResourceItemClickListener(this));
    }

    public final Drawable loadRankDrawable(String name) {
        Resources resources = getResources();
        // The drawable is looked up by name at runtime, so names that are only built as strings
        // must still exist among the package's resources.
        int resId = resources.getIdentifier(name, "drawable", getActivity().getPackageName());
        return resources.getDrawable(resId);
    }
}
