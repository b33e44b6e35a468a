/*
 * A list view that shows one row per Resource, with its name, version name and formatted size, and
 * may add a footer that opens a device-report dialog. Callers supply data through setResources or
 * setResList, and each call builds a new ResourceAdapter and installs it. Each constructor adds
 * the footer before any adapter is set. Row clicks and the footer click both first dismiss
 * UiHelper.installDialog if it is showing. The footer keeps its dialog in the static
 * UiHelper.reportDialog, so a second tap while that dialog is up does not open another.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.NoOpClickListener;
import app.ui.PreferenceUtil;
import app.ui.ReportDeviceClickListener;
import app.ui.UiUtils;

import com.obmelin.R;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.ui.widget.DGListView;

import java.util.List;

public class MutiDownsListView extends DGListView {

    /**
     * Read by each row's click handler at click time, so a listener set after the adapter is
     * installed still takes effect; while it is null, a row click only dismisses the install
     * dialog.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    public MutiDownsListView(Context context) {
        super(context);
        addReportFooter();
    }

    public MutiDownsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addReportFooter();
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Called from both constructors. The footer is added only when the "HAS_REPORTED" preference
     * is false or absent and UiUtils.isDeviceMatched() returns false; otherwise the list has no
     * footer.
     */
    public final void addReportFooter() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(getContext());
        if (!preferenceUtil.prefs.getBoolean("HAS_REPORTED", false) && !UiUtils.isDeviceMatched()) {
            final TextView reportTextView = new TextView(getContext());
            // The footer's minimum height is the item_pkg_height dimension.
            int height = getResources().getDimensionPixelOffset(R.dimen.item_pkg_height);
            reportTextView.setBackgroundResource(R.drawable.muti_downs_list_view_report_text_view_background_resource);
            reportTextView.setMinHeight(height);
            reportTextView.setText(R.string.muti_downs_list_view_report_text_view_text);
            reportTextView.setTextColor(getContext().getResources().getColor(R.color.system_message_adapter_context3));
            reportTextView.setGravity(Gravity.CENTER);
            reportTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            reportTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UiHelper.installDialog != null && UiHelper.installDialog.isShowing()) {
                        UiHelper.installDialog.dismiss();
                    }
                    // A dialog is built only when none exists or the stored one is not showing,
                    // and the new instance replaces the static reference. It is created on
                    // ActivityHolder.activity, not on this view's context.
                    if (UiHelper.reportDialog == null || !UiHelper.reportDialog.isShowing()) {
                        UiHelper.reportDialog = new CustomAlertDialog(ActivityHolder.activity);
                        UiHelper.reportDialog.setTitle(R.string.muti_downs_list_view_report_dialog_title);
                        ReportDeviceContent reportDeviceContent = new ReportDeviceContent(ActivityHolder.activity);
                        UiHelper.reportDialog.setContentView(reportDeviceContent);
                        // The positive button's listener gets the same ReportDeviceContent
                        // instance that was set as the dialog's content view.
                        UiHelper.reportDialog.setPositiveButton(R.string.muti_downs_list_view_report_dialog_positive_button, new ReportDeviceClickListener(reportDeviceContent));
                        UiHelper.reportDialog.setNegativeButton(R.string.follow_manager_progress_dialog_negative_button, new NoOpClickListener());
                        UiHelper.reportDialog.show();
                    }
                }
            });
            addFooterView(reportTextView);
        }
    }

    /**
     * Same effect as setResList: each call installs a new adapter and does not update the existing
     * one.
     */
    public void setResources(List<Resource> resourceList) {
        setResList(resourceList);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClick(listener);
    }

    public void setResList(List<Resource> resourceList) {
        ResourceAdapter adapter = new ResourceAdapter(resourceList);
        setAdapter(adapter);
    }

    /**
     * Keeps a reference to the caller's list without copying it. A null list gives a count of
     * zero, and getItem then returns null.
     */
    public class ResourceAdapter extends BaseAdapter {

        public List<Resource> resources;

        public ResourceAdapter(List<Resource> resources) {
            this.resources = resources;
        }

        @Override
        public int getCount() {
            if (resources != null) {
                return resources.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (resources != null) {
                return resources.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Resource resource = null;
            if (resources != null) {
                resource = resources.get(position);
            }
            // A recycled convertView is reused as it is, so every child below is set again on each
            // call so that no text from an earlier row remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.muti_downs_list_view, null);
            }
            // A new listener is attached on every bind because it captures this call's position.
            // It passes null as the AdapterView and 0 as the id, so the listener can rely only on
            // the view and the position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UiHelper.installDialog != null && UiHelper.installDialog.isShowing()) {
                        UiHelper.installDialog.dismiss();
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, 0L);
                    }
                }
            });
            TextView titleView = (TextView) convertView.findViewById(R.id.comment_game_rank_list_item_name_view);
            TextView desView = (TextView) convertView.findViewById(R.id.muti_downs_list_view_des_view);
            TextView sizeView = (TextView) convertView.findViewById(R.id.muti_downs_list_view_size_view);
            titleView.setText(resource.getName());
            desView.setText(resource.getVersionName());
            sizeView.setText(UiUtils.formatSizeTwoDecimals(Long.valueOf(resource.getSize())));
            return convertView;
        }

    }
}
