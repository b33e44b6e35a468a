/*
 * Shows a grid of apps for one category and lets the user tick them for sharing. The "TYPE"
 * argument picks the category: -1 is everything, 1 is games and 0 is software. AppListLoader
 * builds the list off the UI thread, and ChangeObserver reloads it whenever the app or APK content
 * URI changes. The selection is held in ShareFragment's static selectedFiles and totalSize, which
 * all tabs share; this fragment only counts how many of its own items are selected.
 * onActivityCreated must create the loader and observer before onStart reloads and registers, and
 * onStop undoes both.
 */
package com.obmelin.ffshare;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.loader.content.AsyncTaskLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.data.enums.StorageType;
import app.database.ContentHelper;
import com.obmelin.fragment.BaseFragment;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {
    private FreeFlowServerActivity activity;
    private AppListAdapter adapter;
    /**
     * Number of this tab's items that are in the shared selection. It is recounted on each
     * delivered load, moved by one on each tap, and set directly by selectAll and deselectAll.
     */
    private int selectedCount;
    private GridView gridView;
    private Handler handler;
    AppListLoader loader;
    /**
     * Read from the "TYPE" argument. Only -1, 0 and 1 choose a query in loadInBackground; any
     * other value makes the load return null.
     */
    private int type;
    private ChangeObserver observer;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = (FreeFlowServerActivity) getActivity();
        // The root view is inflated once and reused when the pager recreates this fragment's view,
        // so the grid keeps its instance.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.free_flow_server_select_page, null);
            this.gridView = (GridView) this.rootView.findViewById(R.id.grid);
        }
        // A reused root may still be attached to its old container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        // A new adapter starts with an empty list until the loader delivers, so the grid is blank
        // for the length of one load.
        this.adapter = new AppListAdapter(this.activity);
        this.gridView.setAdapter(this.adapter);
        this.handler = this.activity.getHandler();
        return this.rootView;
    }

    public void onStart() {
        super.onStart();
        reload();
        // notifyForDescendants is false, so only changes reported on these exact URIs trigger a
        // reload.
        this.activity.getContentResolver().registerContentObserver(DatabaseProvider.getApkUri(), false, this.observer);
        this.activity.getContentResolver().registerContentObserver(DatabaseProvider.getAppUri(), false, this.observer);
    }

    public void onStop() {
        super.onStop();
        this.loader.stopLoading();
        this.activity.getContentResolver().unregisterContentObserver(this.observer);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a fragment created without "TYPE" shows
        // the software list.
        this.type = getArguments().getInt("TYPE");
        this.loader = new AppListLoader(this.activity);
        // AsyncTaskLoader waits at least 1000 ms after one load finishes before starting the next,
        // so a burst of change notifications is merged into fewer queries.
        this.loader.setUpdateThrottle(1000);
        this.observer = new ChangeObserver();
    }

    @Override
    public void onConnectChange() {
    }

    /**
     * startLoading always ends in forceLoad through onStartLoading, and AsyncTaskLoader cancels a
     * load still in flight before it starts a new one.
     */
    public final void reload() {
        if (this.loader.isStarted()) {
            this.loader.reset();
        }
        this.loader.startLoading();
    }

    /**
     * Adds only the items not already selected, so totalSize grows by their sizes alone. For
     * example, with three items where one is already selected, only the other two sizes are added.
     * Items selected on other tabs are kept.
     */
    public final void selectAll() {
        for (int i = 0; i < this.adapter.getCount(); i++) {
            TaskInfo task = (TaskInfo) this.adapter.getItem(i);
            if (!ShareFragment.selectedFiles.contains(task)) {
                ShareFragment.selectedFiles.add(task);
                ShareFragment.totalSize += task.getSize();
            }
        }
        this.selectedCount = this.adapter.getCount();
        this.adapter.notifyDataSetChanged();
        // Message 10001 asks the handler owner to refresh the summary text and the select-all
        // state.
        this.handler.obtainMessage(10001).sendToTarget();
    }

    /**
     * Removes only this tab's items from the shared selection and subtracts their sizes.
     * Selections made on other tabs stay.
     */
    public final void deselectAll() {
        for (int i = 0; i < this.adapter.getCount(); i++) {
            TaskInfo task = (TaskInfo) this.adapter.getItem(i);
            if (ShareFragment.selectedFiles.contains(task)) {
                ShareFragment.selectedFiles.remove(task);
                ShareFragment.totalSize -= task.getSize();
            }
        }
        this.selectedCount = 0;
        this.adapter.notifyDataSetChanged();
        this.handler.obtainMessage(10001).sendToTarget();
    }

    /**
     * An empty list counts as all selected, since 0 equals 0.
     */
    public final boolean isAllSelected() {
        return this.selectedCount == this.adapter.getCount();
    }

    /**
     * Matches by getHash rather than by equals. For entries built in loadInBackground, the hash is
     * the package name.
     */
    private static boolean containsItem(List<TaskInfo> tasks, TaskInfo task) {
        for (TaskInfo t : tasks) {
            if (t.getHash().equals(task.getHash())) {
                return true;
            }
        }
        return false;
    }

    final class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            // The main-looper handler makes onChange run on the UI thread; reload only starts the
            // loader, whose work runs off the UI thread.
            super(new Handler(Looper.getMainLooper()));
        }

        /**
         * Any reported change reloads the whole list. The selection survives because deliverResult
         * recounts it against the shared list.
         */
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AppListFragment.this.reload();
        }
    }

    /**
     * A raw AsyncTaskLoader, so the result travels as Object and is cast back to List<TaskInfo> in
     * deliverResult.
     */
    final class AppListLoader extends AsyncTaskLoader {
        public AppListLoader(Context ctx) {
            super(ctx);
        }

        @Override
        protected final void onStartLoading() {
            // No result is cached, so every start runs a fresh query.
            forceLoad();
        }

        /**
         * Replaces the adapter's list and recounts selectedCount from the shared selection. This
         * keeps isAllSelected correct after a reload, even when the list's size changes.
         */
        @Override
        public final void deliverResult(Object data) {
            List<TaskInfo> newApks = (List) data;
            AppListFragment.this.adapter.setItems(newApks);
            int count = 0;
            if (newApks != null) {
                for (TaskInfo t : newApks) {
                    if (ShareFragment.selectedFiles.contains(t)) {
                        count++;
                    }
                }
            }
            AppListFragment.this.selectedCount = count;
            AppListFragment.this.adapter.notifyDataSetChanged();
        }

        @Override
        public final Object loadInBackground() {
            List<TaskInfo> apps = null;
            // Everything: the local store's entries, plus installed apps from the provider whose
            // INSTALL_LOCATION is not ROM.
            if (AppListFragment.this.type == -1) {
                apps = LocalAppStore.queryAll(AppListFragment.this.activity);
                Context appContext = AppListFragment.this.activity;
                Cursor c = ContentHelper.query(appContext, appContext.getContentResolver(), DatabaseProvider.getAppUri(), null, "INSTALL_LOCATION!=?", new String[]{StorageType.ROM.name()}, null);
                List<TaskInfo> installedApps = new ArrayList<>();
                if (c != null) {
                    while (c.moveToNext()) {
                        TaskInfo info = new TaskInfo();
                        // The package name becomes the hash, and the install path is stored in the
                        // packageName field. Later code uses that field as a file path.
                        info.setHash(c.getString(c.getColumnIndex("PACKAGE_NAME")));
                        info.setAppName(c.getString(c.getColumnIndex("NAME")));
                        info.setSize(c.getLong(c.getColumnIndex("FILE_SIZE")));
                        info.setPackageName(c.getString(c.getColumnIndex("INSTALL_PATH")));
                        installedApps.add(info);
                    }
                    c.close();
                }
                for (TaskInfo app : installedApps) {
                    // contains uses TaskInfo equality. The file check drops entries whose path no
                    // longer exists on disk.
                    if (!apps.contains(app) && new File(app.getPackageName()).exists()) {
                        apps.add(app);
                    }
                }
            } else if (AppListFragment.this.type == 1) {
                // Games: the local store's games, plus the installed entries from
                // getNonRomTypeOneBriefs whose files exist.
                apps = LocalAppStore.queryGames(AppListFragment.this.activity);
                for (TaskInfo app : InstalledAppDao.getNonRomTypeOneBriefs(AppListFragment.this.activity)) {
                    if (!apps.contains(app) && new File(app.getPackageName()).exists()) {
                        apps.add(app);
                    }
                }
            } else if (AppListFragment.this.type == 0) {
                // Software: the installed entries from getNonRomTypeZeroBriefs, plus local store
                // apps. A local app is skipped when its hash matches an entry from
                // getNonRomTypeOneBriefs, the list the games tab uses, so a game does not appear
                // in both tabs.
                List<TaskInfo> nonRomTypeOneBriefs = InstalledAppDao.getNonRomTypeOneBriefs(AppListFragment.this.activity);
                apps = InstalledAppDao.getNonRomTypeZeroBriefs(AppListFragment.this.activity);
                for (TaskInfo app : LocalAppStore.queryApps(AppListFragment.this.activity)) {
                    if (!apps.contains(app) && new File(app.getPackageName()).exists() && !AppListFragment.containsItem(nonRomTypeOneBriefs, app)) {
                        apps.add(app);
                    }
                }
            }
            return apps;
        }
    }

    private final class AppListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<TaskInfo> items = new ArrayList();

        public AppListAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        /**
         * The list is replaced wholesale. The caller must call notifyDataSetChanged afterwards.
         */
        public final void setItems(List<TaskInfo> newItems) {
            this.items = newItems;
        }

        public final int getCount() {
            return this.items.size();
        }

        public final Object getItem(int position) {
            return this.items.get(position);
        }

        public final long getItemId(int id) {
            return (long) id;
        }

        public final View getView(final int position, View convertView, ViewGroup parent) {
            final ItemViewHolder viewHolder;
            final TaskInfo item = (TaskInfo) getItem(position);
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.free_flow_server_select_item, null);
                viewHolder = new ItemViewHolder((byte) 0);
                viewHolder.blankTop = convertView.findViewById(R.id.blank_top);
                viewHolder.blankBottom = convertView.findViewById(R.id.blank_bottom);
                viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
                viewHolder.icon = (DGImageView) convertView.findViewById(R.id.icon);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.select);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.sizeView = (TextView) convertView.findViewById(R.id.size);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            // The icon is loaded from the value in getPackageName, which the loader fills with the
            // file path.
            ImageLoadUtils.loadConvertedImage(AppListFragment.this.mContext, viewHolder.icon, item.getPackageName());
            viewHolder.nameView.setText(item.getAppName());
            viewHolder.sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(item.getSize())));
            viewHolder.checkBox.setChecked(ShareFragment.selectedFiles.contains(item));
            // Disabled so that taps reach only itemLayout's listener, which toggles the box and
            // updates the shared selection in one place.
            viewHolder.checkBox.setEnabled(false);
            // A new listener is set on every bind, so a recycled row acts on its current item and
            // not on the item it showed before.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    if (viewHolder.checkBox.isChecked()) {
                        ShareFragment.selectedFiles.add(item);
                        ShareFragment.totalSize += item.getSize();
                        // Counts stay in step with the checkbox, so toggling twice restores both
                        // selectedCount and totalSize.
                        AppListFragment.this.selectedCount = AppListFragment.this.selectedCount + 1;
                    } else {
                        ShareFragment.selectedFiles.remove(item);
                        ShareFragment.totalSize -= item.getSize();
                        AppListFragment.this.selectedCount = AppListFragment.this.selectedCount - 1;
                    }
                    AppListFragment.this.handler.obtainMessage(10001).sendToTarget();
                }
            });
            // Spacers above the first grid row and below the last partial row
            int blank = getCount() % 4;
            // The grid is laid out as four columns. For 10 items, blank is 2, positions 0 to 3 get
            // the top spacer, and positions 8 and 9 get the bottom spacer. When the count is a
            // multiple of 4, blank is 0 and no row gets a bottom spacer. With fewer than 4 items,
            // every item takes the first branch.
            if (position >= 0 && position < 4) {
                viewHolder.blankTop.setVisibility(View.VISIBLE);
                viewHolder.blankBottom.setVisibility(View.GONE);
            } else if (position >= getCount() - blank) {
                viewHolder.blankTop.setVisibility(View.GONE);
                viewHolder.blankBottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.blankTop.setVisibility(View.GONE);
                viewHolder.blankBottom.setVisibility(View.GONE);
            }
            return convertView;
        }

        private final class ItemViewHolder {
            View blankBottom;
            View blankTop;
            CheckBox checkBox;
            DGImageView icon;
            View itemLayout;
            TextView nameView;
            TextView sizeView;

            private ItemViewHolder() {
            }

            ItemViewHolder(byte b) {
                this();
            }
        }
    }
}
