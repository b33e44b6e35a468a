/*
 * Lists pinned forum posts in a pull-to-refresh paged list. createLoader sends the current
 * account's mid and token to the topped-posts address and parses pages of ResourcePostTO.
 * TopResourceAdapter binds each post to a row showing the resource title, poster, age and post
 * title. The adapter is the single click listener for every row: each clickable view carries its
 * post as a tag, and onClick picks the action by view id, opening the resource, the poster's space
 * or the post itself.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.download.model.MessageType;
import app.geetest.UiHelper;
import app.util.StringUtils;
import app.ui.list.BaseListAdapter;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListPostTO;
import com.obmelin.data.api.to.ResourcePostTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class TopResourceListFragment extends PageableListFragment {

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams();
    }


    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        String currmid = AccountManager.getUserMidString();
        // mid and token are added whether or not an account is signed in.
        params.put("mid", currmid);
        params.put("token", AccountManager.getUserToken());

        // The address is the topped forum list path joined with encryptedApiUri.
        String url = StringUtils.concat(app.api2.ApiUrls.GAME_FORUM_LIST_TOPPED,
                app.api2.ApiUrls.encryptedApiUri);
        // The TypeToken keeps the generic response type for parsing, matching the adapter's
        // DGPageableTO<ResourceListPostTO, ResourcePostTO>.
        Type type = new TypeToken<DGPageableTO<ResourceListPostTO, ResourcePostTO>>() {
        }.getType();
        return new PagedRequest<>(mContext, url, params, type);
    }


    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new TopResourceAdapter(mContext);
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.requestBusiness(MessageType.FORUM_PRAISE);
        // The divider height comes from the header_comment_divider dimension, as whole pixels.
        listLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.header_comment_divider));
    }

    public class TopResourceAdapter extends
            BaseListAdapter<DGPageableTO<ResourceListPostTO, ResourcePostTO>, ResourcePostTO> implements View.OnClickListener {


        public TopResourceAdapter(Context context) {
            super(context);
        }

        public static final int TYPE_ITEM = 0;

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            // A new row is inflated only when no recycled one is given; every text, image, tag and
            // listener is set again below, so nothing is carried over from a recycled row.
            if (view == null) {
                view = View.inflate(context,
                        R.layout.fragment_forum_header_item, null);
            }
            ResourcePostTO li = getItemAt(pos);
            View gotoResView = UiHelper.findViewCached(view,
                    R.id.goto_res);
            // Listener and tag are set on every bind; the tag carries this row's post, so the
            // shared onClick knows which item was tapped.
            gotoResView.setOnClickListener(this);
            gotoResView.setTag(li);

            TextView title = (TextView) UiHelper.findViewCached(view,
                    R.id.res_title);
            String resTitle = li.getResTitle();
            TextView readTopic = (TextView) UiHelper.findViewCached(view,
                    R.id.read_topic);
            title.setText(resTitle);
            readTopic.setText(R.string.read_theme);
            ImageView avatar = (ImageView) UiHelper.findViewCached(view,
                    R.id.user_avatar);
            TextView nickname = (TextView) UiHelper.findViewCached(view,
                    R.id.user_nickname);
            nickname.setOnClickListener(this);
            nickname.setTag(li);

            //昵称
            String name = li.getTpUname();

            // An empty or null poster name shows the placeholder hint text instead.
            if (TextUtils.isEmpty(name)) {
                nickname.setText(R.string.favorite_nickname_hint);
            } else {
                nickname.setText(name);
            }

            String avatarUrl = li.getTpAvatar();

            // Without an avatar URL the default avatar is set directly; with one, the default
            // avatar is used as the placeholder while the image loads.
            if (!TextUtils.isEmpty(avatarUrl)) {
                UiHelper.loadImageWithPlaceholder(context, avatar, avatarUrl,
                        R.drawable.default_avatar);
            } else {
                avatar.setImageResource(R.drawable.default_avatar);
            }
            // The avatar gets no tag and no direct handler; its clicks go through
            // TextViewClickProxy, which is given the nickname view.
            avatar.setOnClickListener(new TextViewClickProxy(nickname));
            //时间
            long time = li.getTpTime();

            TextView timeStamp = (TextView) UiHelper.findViewCached(view,
                    R.id.time);

            // getTpTime is shown as a relative age by formatTimeAgo.
            timeStamp.setText(UiHelper.formatTimeAgo(time));
            TextView content = (TextView) UiHelper.findViewCached(view,
                    R.id.content);
            content.setText(li.getTitle());
            content.setOnClickListener(this);
            content.setTag(li);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Views are told apart by id; each case checks that the tag is a ResourcePostTO before
            // using it, so a view without such a tag does nothing.
            switch (v.getId()) {
                case R.id.goto_res:
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof ResourcePostTO) {
                        ResourcePostTO resourceListItem = (ResourcePostTO) tag;
                        // Opens the resource the post belongs to, by its type and id.
                        UiHelper.openResourceDetail(context, resourceListItem.getResType(), resourceListItem.getResId());
                    }
                    break;
                // Avatar and nickname share one branch; the user space opens with the post's user,
                // avatar URL and name.
                case R.id.user_avatar:
                case R.id.user_nickname:
                    Object userTag = v.getTag();
                    if (userTag != null && userTag instanceof ResourcePostTO) {
                        ResourcePostTO resourceListItem = (ResourcePostTO) userTag;
                        UiHelper.openUserSpace(mContext, resourceListItem.getTpUser(), resourceListItem.getAvatarUrl(), resourceListItem.getName());
                    }
                    break;

                // Opens the post detail with the post id and the fixed value 14L; this case runs
                // on into default, which only breaks.
                case R.id.content:
                    Object contentTag = v.getTag();
                    if (contentTag != null && contentTag instanceof ResourcePostTO) {
                        ResourcePostTO resourceListItem = (ResourcePostTO) contentTag;
                        UiHelper.openPostDetail(context, resourceListItem.getPostId(), 14L);
                    }

                default:
                    break;
            }
        }

    }
}
