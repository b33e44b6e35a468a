/*
 * Shows a fixed list of update resources as rows of name, version name and formatted size,
 * separated by a long divider. The constructor stores currentVersionCode and builds a
 * ResourceAdapter over the caller's list. getView compares each resource's version code with that
 * stored value, and a row is enabled only when its resource's version is higher than the current
 * one.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.UiUtils;

import com.obmelin.R;
import com.obmelin.mgmt.domain.Resource;

import java.util.List;

public class MutiUpgradeListView extends DGListView {
    /**
     * Version code that rows are compared against; set once in the constructor and read at every
     * getView.
     */
    public long currentVersionCode;

    public MutiUpgradeListView(Context context, long currentVersionCode,
                               List<Resource> updResources) {
        super(context);
        this.currentVersionCode = currentVersionCode;
        setDivider(getResources().getDrawable(R.drawable.divider_long));
        setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_1));

        ResourceAdapter adapter = new ResourceAdapter(updResources);
        setAdapter(adapter);
    }

    public class ResourceAdapter extends BaseAdapter {
        /**
         * Holds the list passed in; a null list gives zero rows.
         */
        public List<Resource> resources;

        public ResourceAdapter(List<Resource> resources) {
            this.resources = resources;
        }

        @Override
        public int getCount() {
            return resources != null ? resources.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return resources != null ? resources.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Resource resource = resources != null ? resources.get(position) : null;
            // Rows are reused; only a fresh row is inflated, without a parent.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.fragment_muti_upgrade_listitem, null);
            }
            TextView nameView = (TextView) UiHelper.findViewCached(convertView, R.id.resource_name);
            TextView versionView = (TextView) UiHelper.findViewCached(convertView, R.id.version_name);
            TextView sizeView = (TextView) UiHelper.findViewCached(convertView, R.id.resource_size);

            nameView.setText(resource.getName());
            versionView.setText(resource.getVersionName());
            sizeView.setText(UiUtils.formatSizeTwoDecimals(Long.valueOf(resource.getSize())));

            // Both branches set the state, so a reused row never keeps the enabled state of the
            // resource it showed before.
            if (resource.getVersionCode() > currentVersionCode) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }

            return convertView;
        }

    }


}
