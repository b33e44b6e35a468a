/*
 * Opens the image preview for a tapped image, passing all of the adapter's image URLs and the
 * tapped one's position.
 */
package app.core.community.forum;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.R;

public final class PreviewClickListener implements View.OnClickListener {

    public final ForumDetailAdapter.ImageDelegate holder;
    public final String url;

    public PreviewClickListener(ForumDetailAdapter.ImageDelegate holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Gives the first matching position, or -1 if the URL is not in imageUrls.
        int index = holder.adapter.imageUrls.indexOf(url);
        UiHelper.startImageSnapShot(holder.adapter.context, holder.adapter.imageUrls,
                holder.adapter.context.getResources().getString(R.string.im_forum_title), index);

    }
}
