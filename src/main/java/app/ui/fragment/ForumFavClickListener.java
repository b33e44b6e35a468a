package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.FavForumTO;

/**
 * A tap on a favourite forum row opens the post, as a tap on the list item does: the row's
 * favourite is the one holding this extended info.
 */
public class ForumFavClickListener implements View.OnClickListener {
    public final FavForumFragment.FavForumAdapter adapter;
    public final FavForumTO.ExtendedInfoBean info;

    public ForumFavClickListener(FavForumFragment.FavForumAdapter adapter, FavForumTO.ExtendedInfoBean info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < adapter.getCount(); i++) {
            FavForumTO favForum = (FavForumTO) adapter.getItem(i);
            if (favForum != null && favForum.getExtendedInfo() == info) {
                UiHelper.openForumDetail(adapter.context, favForum.getId(), 14L);
                return;
            }
        }
    }
}
