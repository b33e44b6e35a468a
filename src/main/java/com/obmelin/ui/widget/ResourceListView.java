/*
 * Lists resources with their name, version name and formatted size, using a private adapter over
 * the given list. A row is enabled only when its resource's versionCode is above the
 * currentVersionCode passed in, so older or equal versions show disabled. A null list shows as
 * empty.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.ViewFinder;

import java.util.List;

public final class ResourceListView extends DGListView {

    private int currentVersionCode;

    public ResourceListView(Context context, int currentVersionCode,
                            List<Resource> resources) {
        super(context);
        this.currentVersionCode = currentVersionCode;
        setDivider(getResources().getDrawable(R.drawable.manage_list_divider));
        setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        setAdapter(new ResourceAdapter(resources));
    }

    private final class ResourceAdapter extends BaseAdapter {

        List<Resource> resources;

        public ResourceAdapter(List<Resource> resources) {
            this.resources = resources;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are requested.
            return (resources != null) ? resources.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getResourceAt(position);
        }

        private Resource getResourceAt(int position) {
            return (resources != null) ? resources.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Resource r = getResourceAt(position);
            // Recycled rows are reused as they come; every field below is rewritten, including the
            // enabled state.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_pkg, null);
            }

            TextView nameView = (TextView) ViewFinder.find(view, R.id.name);
            TextView versionView = (TextView) ViewFinder.find(view, R.id.version);
            TextView sizeView = (TextView) ViewFinder.find(view, R.id.filesize);

            nameView.setText(r.getName());
            versionView.setText(r.getVersionName());
            sizeView.setText(FileSizeFormatter.format(r.getSize()));

            // Strictly greater: with currentVersionCode 12, a resource at 13 is enabled and one at
            // 12 is disabled.
            if (r.getVersionCode() > currentVersionCode) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
            return view;
        }
    }

}
