/*
 * Click handler for one tag in a tag cloud: it reads the tag text at its position and posts it as
 * a search key on the default EventBus.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.data.api.to.SearchKeyTo;
import com.obmelin.ui.widget.TagCloudLayout;

public final class TagClickListener implements View.OnClickListener {
    public final TagCloudLayout tagCloud;
    public final int position;

    public TagClickListener(TagCloudLayout tagCloudLayout, int position) {
        this.tagCloud = tagCloudLayout;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        TagCloudLayout tagCloud = this.tagCloud;
        int position = this.position;
        TagCloudLayout.ItemClickListener itemClickListener = tagCloud.itemClickListener;
        if (itemClickListener != null) {
            // The cloud's item listener is cast to the fragment's tag click listener to reach the
            // fragment's tag data, so a listener of any other type throws ClassCastException. With
            // no listener set, the click does nothing.
            String str = ((app.ui.fragment.TagClickListener) itemClickListener).fragment.tagAdapter.data.get(position);
            SearchKeyTo searchKeyTo = new SearchKeyTo();
            searchKeyTo.setSearchKey(str);
            de.greenrobot.event.EventBus.getDefault().post(searchKeyTo);
        }
    }
}
