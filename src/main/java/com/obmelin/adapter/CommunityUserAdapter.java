/*
 * Lists users from a PagedLoader, each with an avatar, name, favourite count, signature and a
 * follow button whose label and icon reflect the relationship. Each successful load triggers
 * notifyDataSetChanged. On the fans page, or when removeUnfollowed is set, it rewrites every
 * user's myFans flag and drops users no longer followed before redrawing. Follow taps go to one
 * FollowClickListener. It sends logged-out users to login and otherwise runs FollowController,
 * notifying this adapter on success so the list is filtered and redrawn again.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.account.FollowController;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.ApiClient;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.DGImageView;
import app.ui.ActivityHolder;
import com.obmelin.util.FileSizeFormatter;
import app.ui.ToastHelper;
import com.obmelin.util.ViewFinder;

import java.util.Iterator;

public final class CommunityUserAdapter extends BaseAdapter {

    private Context context;
    private PagedLoader<CommUserListTO, CommunicationUserTO> dataModel;
    private FollowClickListener followListener;
    private boolean removeUnfollowed;
    private boolean fansOnly;

    public CommunityUserAdapter(Context context, PagedLoader<CommUserListTO, CommunicationUserTO> dataModel) {
        super();
        this.context = context;
        this.followListener = new FollowClickListener(context, this);
        this.dataModel = dataModel;
        // Every successful page load refreshes the list; errors leave it unchanged.
        dataModel.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object t) {
                notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError t) {
            }
        });
    }

    /**
     * @param removeUnfollowed 删除未关注用户
     */
    private CommunityUserAdapter(Context context, PagedLoader dataModel, boolean removeUnfollowed) {
        // Private; it is reached only through the four-argument constructor.
        this(context, dataModel);
        this.removeUnfollowed = removeUnfollowed;
    }

    public CommunityUserAdapter(Context context, PagedLoader dataModel, boolean removeUnfollowed, boolean fansOnly) {
        this(context, dataModel, removeUnfollowed);
        this.fansOnly = fansOnly;
    }

    @Override
    public int getCount() {
        return dataModel != null ? dataModel.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataModel != null ? dataModel.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        if (root == null) {
            root = View.inflate(context, R.layout.comm_user_list_item, null);
        }
        CommunicationUserTO to = (CommunicationUserTO) getItem(position);

        DGImageView userIcon = (DGImageView) ViewFinder.findView(root, R.id.user_icon);
        ImageLoadUtils.loadImageWithCallback(context, userIcon, to.getAvatar(),
                CircleAvatarProcessor.getInstance(context), R.drawable.account_head_default);
        ((TextView) ViewFinder.findView(root, R.id.user_name)).setText(to.getNickName());
        ((TextView) ViewFinder.findView(root, R.id.favorite_app_num)).setText(String.format(
                context.getString(R.string.favorite_app_num), to.getCollectNumber()));

        TextView userSignature = (TextView) ViewFinder.findView(root, R.id.user_signature);
        String sig = to.getSignature();
        userSignature.setText(sig);
        // An empty or null signature hides the line so the row shrinks.
        if (TextUtils.isEmpty(sig)) {
            userSignature.setVisibility(View.GONE);
        } else {
            userSignature.setVisibility(View.VISIBLE);
        }
        TextView followBtn = (TextView) ViewFinder.findView(root, R.id.follow_btn);
        View layout = ViewFinder.findView(root, R.id.follow_btn_layout);
        // Re-enabled on every bind because a recycled row may have been disabled for the current
        // user's own entry.
        layout.setEnabled(true);
        int drawableId = R.drawable.ic_add_attention;
        // When logged out, every row shows the plain follow label and default icon, whatever the
        // user's flags.
        if (!AccountManager.isLoggedIn()) {
            followBtn.setText(R.string.attention);
        } else {
            // isFriend is checked before isFollowed, so a mutual follow shows the mutual label.
            if (to.isFriend()) {
                followBtn.setText(R.string.comm_attention_eachother);
                drawableId = R.drawable.ic_attention_eachother;
            } else if (to.isFollowed()) {
                followBtn.setText(R.string.comm_user_attentioned);
                drawableId = R.drawable.ic_user_attentioned;
            } else {
                followBtn.setText(R.string.attention);
            }
            // the current user cannot follow himself
            if (to.getId() == AccountManager.getMid()) {
                layout.setEnabled(false);
            }
        }
        // The background follows the enabled state, so the disabled own-entry button looks
        // different.
        if (layout.isEnabled()) {
            layout.setBackgroundResource(R.drawable.comm_user_follow_btn_selector);
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.comm_add_follow_invalid));
        }
        followBtn.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        layout.setOnClickListener(followListener);
        // The tag hands this row's user to the shared click listener.
        layout.setTag(to);
        return root;
    }

    @Override
    public void notifyDataSetChanged() {
        // A loader URL ending with the fans path marks this list as the fans page.
        final boolean isFansPage = dataModel.getUrl().endsWith(ApiClient.fansPath.toString());
        if (isFansPage || removeUnfollowed) {
            Iterator<CommunicationUserTO> it = dataModel.getItems().iterator();
            while (it.hasNext()) {
                CommunicationUserTO to = it.next();
                // On the fans page myFans takes fansOnly; otherwise, with removeUnfollowed set, it
                // copies isFriend.
                to.setMyFans(isFansPage ? fansOnly : to.isFriend());
                if (removeUnfollowed && !to.isFollowed()) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping. notifyEmptyState after each removal lets the loader report when the
                    // list has become empty.
                    it.remove();
                    dataModel.notifyEmptyState();
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * One instance serves every row of an adapter and reads the tapped user from the view's tag.
     */
    public static final class FollowClickListener implements View.OnClickListener {

        Context context;
        BaseAdapter adapter;
        private FollowController followAction;

        public FollowClickListener(Context ctx, BaseAdapter adapter) {
            context = ctx;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (!AccountManager.isLoggedIn()) {
                // A logged-out tap opens login for a result instead of following.
                FileSizeFormatter.startLoginForResult(ActivityHolder.getActivity(), 2010);
            } else {
                CommunicationUserTO tag = (CommunicationUserTO) v.getTag();
                // The controller is created on the first logged-in tap and reused for later taps.
                if (followAction == null) {
                    followAction = new FollowController(context, new FollowController.FollowResultListener() {
                        @Override
                        public void onFollowResult(boolean success, String msg) {
                            if (success) {
                                if (adapter != null) {
                                    // On success, notifying re-runs this adapter's filtering, so
                                    // with removeUnfollowed set an unfollowed user disappears from
                                    // the list.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastHelper.getToast(context).show(R.string.no_connection);
                            }
                        }
                    });
                }
                followAction.onFollowClick(context, tag);
            }
        }
    }
}
