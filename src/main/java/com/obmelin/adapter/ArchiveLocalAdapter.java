/*
 * Binds locally stored backup records (PackageRecord) into a sticky-header list grouped into
 * sections, and wires each row's buttons to backup, restore, delete, install and version actions.
 * Section starts, titles and per-title counts arrive with the records through setData's Bundle,
 * and the header and SectionIndexer methods all read those three values. Restore and delete both
 * query ArchiveDao for the package's archives and show a MultiChoiceDialog whose rows line up by
 * index with the click listeners added in the same loop. Selection and expanded-panel state live
 * in the SectionSelectAdapter base, which calls setData after refreshing its key lists.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.dao.ArchiveDao;
import com.obmelin.dao.ResourceStore;
import com.obmelin.fragment.ManageFragment2;
import com.obmelin.mgmt.apps.DeleteBackupTask;
import com.obmelin.mgmt.apps.PackageHelper;
import app.download.model2.Keyed;
import com.obmelin.mgmt.domain.MetaInfo;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.ui.widget.MultiChoiceDialog;
import com.obmelin.ui.widget.item.ArchiveLocalItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.Navigator;
import app.ui.ToastHelper;

import java.io.File;
import java.util.List;

/**
 * Rows are ArchiveLocalItem views; getView casts every recycled convertView to that type.
 */
public final class ArchiveLocalAdapter extends SectionSelectAdapter {

    /**
     * Passed to each row through setMode; the constructor always replaces this initial value with
     * its mode argument.
     */
    private int displayMode = 2;

    private String[] sectionTitles;

    /** First position of each section, indexed by section number. */
    private int[] sectionPositions;

    /**
     * The list handed to setData, held by reference; null until then, which getCount reports as
     * zero rows and getItem as null.
     */
    private List<PackageRecord> items;

    /**
     * Maps a section title to its row count for the header text; a title without an entry shows as
     * 0.
     */
    private Bundle sectionCounts;

    public ArchiveLocalAdapter(StickyListHeadersListView listView, ManageFragment2 fragment,
            Context context, int mode) {
        super(listView, fragment, context);
        this.displayMode = mode;
    }

    /**
     * Inflates the header layout only when no recycled view is given, then writes "title(count)"
     * for the section containing position, e.g. a title "A" with count 5 shows "A(5)".
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        View v = view;
        if (v == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.manage_list_category_header, null);
        }
        TextView text = (TextView) v.findViewById(R.id.text);
        int section = getSectionForPosition(position);
        // getSectionForPosition returns -1 when the position lies before the first section start
        // or there are no sections; the header text is then left unchanged.
        if (section >= 0) {
            String title = String.valueOf(getSections()[section]);
            text.setText(new StringBuffer(title)
                    .append("(").append(sectionCounts.getInt(title, 0)).append(")").toString());
        }
        return v;
    }

    /**
     * Rows in the same section share an id, which is how the sticky header list groups them;
     * positions before the first section all get -1.
     */
    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads items directly, so it must only be called after setData has supplied a non-null list.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View target = null;
        final PackageRecord item = items.get(position);
        ArchiveLocalItem archiveItem = null;
        // Action listeners are attached only when a new row view is created; recycled rows keep
        // the ones set earlier, so only the data below is rebound per position.
        if (convertView == null) {
            archiveItem = new ArchiveLocalItem(context);
            archiveItem.setBackupListener(openListener);
            archiveItem.setRecoveryListener(recoverListener);
            archiveItem.setDeleteListener(deleteListener);
            archiveItem.setDownloadListener(installListener);
            archiveItem.setDetailListener(versionListener);
            archiveItem.setPanelListener(expandListener);
        } else {
            archiveItem = (ArchiveLocalItem) convertView;
        }
        target = archiveItem;

        archiveItem.setData(item);
        archiveItem.setGameName(item.getLabel());
        archiveItem.setRemoteCount(item.getMaxSdk());
        archiveItem.setLocalCount(item.getMinSdk());
        final String packageName = item.getPackageName();

        // Installed packages get their own icon and a visible backup button; uninstalled ones show
        // a deleted-app placeholder and hide backup.
        boolean installed = PackageHelper.isInstalled(context, packageName);
        if (installed) {
            ImageLoadUtils.loadPackageIcon(context, archiveItem.getIcon(), packageName);
        } else {
            archiveItem.getIcon().setImageResource(R.drawable.ic_app_deleted);
        }
        archiveItem.setMode(displayMode);
        archiveItem.setBackupVisible(installed);
        // Expanded state comes from the base class by key, so an open panel stays open when its
        // row is recycled and bound again.
        archiveItem.setPanelExpanded(isExpanded(item));

        return target;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    /**
     * Clamps an out-of-range section into 0..length-1 before indexing, e.g. section 9 with three
     * sections returns the start of section 2.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section >= sectionPositions.length) {
            section = sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionPositions[section];
    }

    /**
     * Linear scan for the first section start greater than position; the section is the one before
     * it. With starts {0, 3, 7}, position 5 stops at i=2 and returns 1, and position 8 passes
     * every start and returns 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i])
                return i - 1;
        }
        return sectionPositions.length - 1;
    }

    /**
     * Called by updateData in the base class; the unchecked cast relies on callers passing
     * PackageRecord lists.
     */
    @Override
    protected void setData(List<? extends Keyed> items, Bundle extra) {
        this.items = (List<PackageRecord>) items;
        // The three section values are replaced only when extra is non-null; with a null extra the
        // previous ones are kept, and any still null become empty so the indexer and header
        // methods never see null.
        if (extra != null) {
            this.sectionPositions = extra.getIntArray("SECTION_POSITION");
            this.sectionTitles = extra.getStringArray("SECTION_TEXT");
            sectionCounts = extra.getBundle("SECTION_COUNT");
        }
        if (this.sectionPositions == null) {
            this.sectionPositions = new int[0];
        }
        if (this.sectionTitles == null) {
            this.sectionTitles = new String[0];
        }
        if (this.sectionCounts == null) {
            sectionCounts = new Bundle();
        }
        notifyDataSetChanged();
    }

    public List<PackageRecord> getItems() {
        return items;
    }

    /**
     * Backup action: opens the naming dialog for a new backup of this package, passing the
     * record's label as the game name.
     */
    ItemActionListener openListener = new ItemActionListener() {

        @Override
        public void onItemAction(Keyed item) {
            PackageRecord data = (PackageRecord) item;
            String gameName = data.getLabel();
            String packageName = data.getPackageName();

            DialogUtils.showBackupNameDialog(context, gameName, packageName);
        }

    };

    /**
     * Restore action: only for installed packages; otherwise a toast is shown and nothing else
     * happens.
     */
    ItemActionListener recoverListener = new ItemActionListener() {

        @Override
        public void onItemAction(Keyed item) {
            PackageRecord data = (PackageRecord) item;

            final String packageName = data.getPackageName();
            if (!PackageHelper.isInstalled(context, packageName)) {
                ToastHelper.getInstance(context).showMessage(R.string.archive_recovery_app_not_install);
                return;
            }

            try {
                // Each stored archive of the package becomes one dialog row; the titles, dates and
                // summaries arrays and the click listener all use the same index, so row i
                // restores list element i.
                List<MetaInfo> list = ArchiveDao.queryByPackageName(context, packageName);
                int count = list.size();
                String[] titles = new String[count];
                String[] dates = new String[count];
                String[] summaries = new String[count];

                MultiChoiceDialog mcDialog = new MultiChoiceDialog(context);
                mcDialog.setItemCount(count);
                int index = 0;
                for (MetaInfo metaInfo : list) {
                    final String filePath = metaInfo.getUrl();
                    final String author = metaInfo.getAuthor();
                    final String title = metaInfo.getTitle();
                    final int versionCode = metaInfo.getCount();
                    String summary = metaInfo.getSummary();
                    titles[index] = metaInfo.getTitle();
                    // Timestamps are rendered from year down to seconds with this pattern.
                    dates[index] = DateFormatter.format(metaInfo.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                    summaries[index] = summary;

                    // Path, author, title and count are captured per row; a tap closes the chooser
                    // before opening the restore dialog with them, the count going in as the
                    // version code. index++ registers this listener at the current index before
                    // advancing.
                    mcDialog.addClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismissCustomDialog();
                            DialogUtils.showRecoveryDialog(context, filePath, author, title, versionCode);
                        }

                    }, index++);
                }
                mcDialog.setTitles(titles);
                mcDialog.setDates(dates);
                mcDialog.setSummaries(summaries);
                DialogUtils.showCustomDialog(context.getString(R.string.recovery), mcDialog);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Delete action: same chooser as restore, but a tap starts a DeleteBackupTask for that archive
     * file and drops the row's expanded state; unlike restore it does not require the package to
     * be installed.
     */
    ItemActionListener deleteListener = new ItemActionListener() {

        @Override
        public void onItemAction(final Keyed key) {
            PackageRecord data = (PackageRecord) key;
            final String packageName = data.getPackageName();

            try {
                List<MetaInfo> list = ArchiveDao.queryByPackageName(context, packageName);
                int count = list.size();
                String[] titles = new String[count];
                String[] dates = new String[count];
                String[] summaries = new String[count];

                MultiChoiceDialog mcDialog = new MultiChoiceDialog(context);
                mcDialog.setItemCount(count);
                int index = 0;
                for (MetaInfo metaInfo : list) {
                    final String filePath = metaInfo.getUrl();
                    final String author = metaInfo.getAuthor();
                    String summary = metaInfo.getSummary();
                    titles[index] = metaInfo.getTitle();
                    dates[index] = DateFormatter.format(metaInfo.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                    summaries[index] = summary;

                    mcDialog.addClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismissCustomDialog();
                            File file = new File(filePath);
                            // A missing file only adds a toast; the delete task is started either
                            // way.
                            if (!file.exists()) {
                                Toast.makeText(context, R.string.archive_not_exist, Toast.LENGTH_SHORT).show();
                            }
                            new DeleteBackupTask(context, author, filePath).execute();
                            // collapse only forgets the expanded key in the base class; the panel
                            // is drawn collapsed on the row's next getView.
                            collapse(key);
                        }

                    }, index++);
                }
                mcDialog.setTitles(titles);
                mcDialog.setDates(dates);
                mcDialog.setSummaries(summaries);
                DialogUtils.showCustomDialog(context.getString(R.string.delete), mcDialog);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Install action: opens the best matching resource for this package at platform id -1, or does
     * nothing when ResourceStore has none.
     */
    ItemActionListener installListener = new ItemActionListener() {

        @Override
        public void onItemAction(Keyed item) {
            PackageRecord data = (PackageRecord) item;

            String gameName = data.getLabel();
            String packageName = data.getPackageName();

            List<Resource> resources = ResourceStore.getByPackage(context, packageName);
            if (resources == null || resources.isEmpty()) {
                return;
            }

            // prefer the resource whose name matches the game, else the first one
            Resource r = null;
            // Stops at the first resource whose name equals the label; reaching the last index
            // without a match clears r so the fallback below picks element 0. For names {"X",
            // "Game"} and label "Game", i=1 matches and breaks before the clear.
            for (int i =0; i < resources.size(); i++) {
                r = resources.get(i);
                if (gameName != null && gameName.equals(r.getName())) {
                    break;
                }
                if (i == resources.size() - 1) {
                    r = null;
                }
            }

            if (r == null) {
                r = resources.get(0);
            }
            openResource(r, -1);
        }
    };

    /**
     * Version action: with no resources it navigates to the listing for this package name; with
     * one it opens it directly at platform 0; with several it shows a chooser whose clicked index
     * selects from the same list.
     */
    ItemActionListener versionListener = new ItemActionListener() {

        @Override
        public void onItemAction(final Keyed item) {
            PackageRecord data = (PackageRecord) item;
            String packageName = data.getPackageName();

            final List<Resource> list = ResourceStore.getByPackage(context, packageName);
            if (list == null || list.isEmpty()) {
                Navigator.openResourcePackages(context, new String[] { packageName });
                return;
            }

            if (list.size() == 1) {
                Resource r = list.get(0);
                openResource(r, 0);
            } else {
                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                        DialogUtils.dismissResourceListDialog();
                        Resource resource = list.get(index);
                        openResource(resource, 0);
                    }

                };

                DialogUtils.showResourceListDialog(context, context.getString(R.string.select_game_version),
                        listener, list);
            }
        }

    };
}
