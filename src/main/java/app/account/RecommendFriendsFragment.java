/*
 * Pull-to-refresh list of recommended users loaded from RECOMMEND_FRIENDS, with the list kind
 * taken from the "type" argument. createLoader also installs the row click handler, which opens a
 * profile with request code 1822. onActivityResult uses the same code to flip the followed flag of
 * the matching row when the profile reports a follow change. Request params carry mid, token and
 * the type, and replies are parsed as DGPageableTO of CommUserListTO and CommunicationUserTO.
 */
package app.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.ui.list.BaseListAdapter;
import app.ui.list.UserListAdapter;
import app.util.StringUtils;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.fragment.PageableListFragment;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class RecommendFriendsFragment extends PageableListFragment {

    /**
     * Starts at 4 and is replaced in createLoader. createAdapter passes whichever value is current
     * when it runs.
     */
    public int pageType = 4;

    @Override
    public Uri getStatusUri() {
        return null;
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new UserListAdapter(this.mContext, this.pageType);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        String url = StringUtils.buildUrl(ApiUrls.RECOMMEND_FRIENDS, ApiUrls.encryptedApiUri);
        // Arguments must be set before this runs, and a missing "type" key reads as 0.
        this.pageType = getArguments().getInt("type");
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        params.put("mid", AccountManager.getUserMidString());
        params.put("token", AccountManager.getUserToken());
        params.put("type", "" + this.pageType);
        this.listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommunicationUserTO vo = (CommunicationUserTO) parent.getItemAtPosition(position);
                if (vo != null) {
                    // 1822 must match the request code checked in onActivityResult.
                    UiHelper.openUserProfile(RecommendFriendsFragment.this.getActivity(), vo.getId(), vo.getAvatar(), vo.getNickName(), 1822);
                }
            }
        });
        Type type = new TypeToken<DGPageableTO<CommUserListTO, CommunicationUserTO>>() {
        }.getType();
        PagedRequest rq = new PagedRequest<>(this.mContext, url, params, type);
        rq.addListener(new ResponseHandler<>(this.mContext));
        return rq;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. Results without the follow-changed flag leave the list
        // untouched.
        if (resultCode == -1 && requestCode == 1822 && intent != null && intent.getBooleanExtra("KEY_FOLLOWED_CHANGED", false)) {
            long userId = intent.getLongExtra("KEY_USER_ID", 0l);
            CommunicationUserTO rec = null;
            // A missing KEY_USER_ID reads as 0 and skips the search. Otherwise the first row whose
            // id matches is flipped, so followed true becomes false, and the list redraws.
            if (userId != 0) {
                for (Object item : this.adapter.items) {
                    CommunicationUserTO vo = (CommunicationUserTO) item;
                    if (vo.getId().equals(userId)) {
                        rec = vo;
                        break;
                    }
                }
            }
            if (rec != null) {
                rec.setFollowed(!rec.isFollowed());
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = super.onCreateView(inflater, container, bundle);
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        this.listLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.recommend_list_divider));
        return view;
    }
}
