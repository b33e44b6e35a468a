/*
 * Shows a list of TaskInfo entries in sticky-header sections and handles remove, share and delete
 * actions for them. setData takes the list plus a Bundle of section start rows, section titles and
 * per-title counts. getSectionForPosition maps a row to its section by binary search, and
 * getHeaderView and getHeaderId build on it. getView fills a new or recycled ApkItem for each row.
 * confirmDelete and deleteFiles first drop store records for paths whose files are gone, then
 * either ask for confirmation or clear the selection and evict the paths on a BackgroundTask.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.ffshare.FreeFlowServerActivity;
import com.obmelin.fragment.ManageFragment2;
import com.obmelin.mgmt.apps.ApkFileManager;
import app.download.model2.Keyed;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.ui.widget.item.ApkItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.util.BackgroundTask;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ApkSectionedAdapter extends SectionSelectAdapter {

    /**
     * Start row of each section, ascending and parallel to sectionTitles; getSectionForPosition
     * binary-searches it, so it must stay sorted.
     */
    private int[] sectionPositions;
    private String[] sectionTitles;
    /**
     * Row count per section, keyed by section title; a title missing from it reads as 0 in the
     * header.
     */
    private Bundle sectionCounts;

    private List<TaskInfo> items;

    public ApkSectionedAdapter(StickyListHeadersListView listView, ManageFragment2 fragment, Context context) {
        super(listView, fragment, context);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.manage_list_category_header, null);
        }

        TextView tv = ((TextView) convertView.findViewById(R.id.text));
        int sectionIndex = getSectionForPosition(position);

        // A negative index (no sections, or a row before the first section start) leaves the
        // header text as it was.
        if (sectionIndex >= 0) {
            String sectionName = String.valueOf(getSections()[sectionIndex]);
            // The header reads as the title followed by its count in parentheses, so a section
            // holding 3 rows shows its title then (3).
            tv.setText(new StringBuffer(sectionName).append("(")
                    .append(sectionCounts.getInt(sectionName, 0)).append(")").toString());
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of one section share this id, so the list draws one header per section; the id is
        // -1 when no section applies.
        return getSectionForPosition(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    
    public List<TaskInfo> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not stay with an item across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskInfo item = items.get(position);
        String path = item.getPackageName();

        ApkItem apkItem = null;
        // Listeners are attached only when a new ApkItem is made; a recycled view keeps the ones
        // it already has.
        if (convertView == null) {
            apkItem = new ApkItem(context);
            apkItem.setOperateListener(removeListener);
            apkItem.setShareListener(openListener);
            apkItem.setCheckListener(checkListener);
        } else {
            apkItem = (ApkItem) convertView;
        }
        apkItem.setData(item);

        String gameName = item.getAppName();
        String versionName = item.getPath();
        Long filesize = item.getSize();

        apkItem.refreshStatus();
        apkItem.setVersionName(versionName);

        apkItem.setPanelListener(expandListener);
        // The package name value is what is passed as the image source for the icon.
        ImageLoadUtils.loadConvertedImage(context, apkItem.getIcon(), path);
        
        if (filesize != null) {
            apkItem.setSize(FileSizeFormatter.format(filesize));
        }
        apkItem.setGameName(gameName);
        // These later calls decide the shown size and version: the size is formatted from getSize,
        // and the version is getVersionName or empty when that is null.
        apkItem.setSize(getSizeText(item));
        apkItem.setVersionName(getVersionText(item));
        return apkItem;
    }

    private static String getSizeText(TaskInfo item) {
        return FileSizeFormatter.format(item.getSize());
    }

    private static String getVersionText(TaskInfo item) {
        String version = item.getVersionName();
        return version == null ? "" : version;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 for an index outside the titles array, otherwise that section's first row.
        return section < 0 || section >= sectionTitles.length ? -1 : sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        int index = -1;
        // A position equal to getCount() is accepted as well; anything else out of range gives -1.
        if (position >= 0 && position <= getCount()) {
            index = Arrays.binarySearch(sectionPositions, position);
            // A miss becomes the section whose start precedes the row: with starts {0, 5, 9}, row
            // 7 makes binarySearch return -3, and -(-3) - 2 = 1; with no starts at all the result
            // is -1.
            if (index < 0) {
                index = -index - 2;
            }
        }
        return index;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setData(List<? extends Keyed> data, Bundle bundle) {
        // Unchecked cast: every element is read as TaskInfo afterwards. When bundle is null the
        // previous section data is kept.
        items = (List<TaskInfo>) data;
        if (bundle != null) {
            sectionPositions = bundle.getIntArray("SECTION_POSITION");
            sectionTitles = bundle.getStringArray("SECTION_TEXT");
            sectionCounts = bundle.getBundle("SECTION_COUNT");
        }

        // Empty defaults keep the section lookups and header counts from hitting null.
        if (sectionPositions == null) {
            sectionPositions = new int[0];
        }
        if (sectionTitles == null) {
            sectionTitles = new String[0];
        }
        if (sectionCounts == null) {
            sectionCounts = new Bundle();
        }
        notifyDataSetChanged();
    }

    public void confirmDelete(final List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Paths whose files are already gone lose their store records here, before the dialog
        // opens; the dialog still receives every path.
        final List<String> allPaths = collectMissing(paths);
        ApkFileManager.setApps(items);
        ApkFileManager.showDeleteConfirm(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves the selection
                // untouched.
                if (which == -1) {
                    deselectKeys(paths);
                    fragment.updateManageTitle();
                }
            }
        }, allPaths.toArray(new String[0]));
    }

    /**
     * Returns every input path in order, and as a side effect deletes the store records of those
     * that no longer exist on disk.
     */
    private List<String> collectMissing(List<String> paths) {
        List<String> allPaths = new ArrayList<String>();
        List<String> missingPaths = new ArrayList<String>();
        for (String path : paths) {
            if (!new File(path).exists()) {
                missingPaths.add(path);
            }
            allPaths.add(path);
        }
        if (!missingPaths.isEmpty()) {
            LocalAppStore.deleteByPaths(context, missingPaths);
        }
        return allPaths;
    }

    public void deleteFiles(final List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // The missing-file records are deleted on the calling thread, before the task runs.
        final List<String> allPaths = collectMissing(paths);
        // Clearing the selection, refreshing the title and list, and evicting the paths all run
        // inside the BackgroundTask, on the UI thread that owns the list and title.
        TaskRunner.run(new BackgroundTask() {
            @Override
            public void run() {
                deselectKeys(paths);
                fragment.updateManageTitle();
                notifyDataSetChanged();
                LocalAppStore.evictByPaths(context, allPaths);
            }
        });
    }

    ItemActionListener removeListener = new ItemActionListener() {
        @Override
        public void onItemAction(final Keyed item) {
            // The package name is the key evicted from the store for this item.
            final String packagePath = ((TaskInfo) item).getPackageName();

            TaskRunner.run(new BackgroundTask() {
                @Override
                public void run() {
                    LocalAppStore.evictByPath(context, packagePath);
                    ApkSectionedAdapter.this.notifyDataSetChanged();
                }
            });
        }
    };

    ItemActionListener openListener = new ItemActionListener() {
        @Override
        public void onItemAction(final Keyed item) {
            final TaskInfo path = (TaskInfo) item;
            Bundle bundle = new Bundle();
            // The TaskInfo travels as a Serializable extra under SINGLE_APK to
            // FreeFlowServerActivity, which is started from the fragment's activity.
            bundle.putSerializable("SINGLE_APK", path);
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), FreeFlowServerActivity.class);
            intent.putExtras(bundle);
            fragment.getActivity().startActivity(intent);
        }
    };
}
