/*
 * Shows emulators in a grid and tracks their download state. setData appends a page of entries,
 * sorts them with downloaded entries first and then by id, and pads the list with null
 * placeholders so the last row is full and one trailing slot is left for the footer. Positions
 * below columnCount are blank spacer views that form an empty top row, and every later position
 * maps to items shifted by columnCount. updateStatus copies download progress into the entries
 * already held, and getView draws each cell, the placeholders and the loading footer.
 */
package app.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import app.download.model.DownloadState;
import app.emulator.BaseEmulator;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.ui.widget.EmulatorGameItem;
import com.obmelin.ui.widget.FooterLoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmulatorAdapter extends BaseAdapter {
    /**
     * context
     */
    public Context context;
    /**downloadHandler*/
    public BaseEmulator downloadHandler;
    /**listener*/
    public EmulatorGameItem.EmulatorItemListener downloadListener;
    /**animate Items*/
    public boolean animateItems = false;
    /**List<EmulatorTO>*/
    public List<EmulatorTO> items = new ArrayList<>();
    /**Whether there are no more pages */
    public boolean noMore = false;
    /**footer loading view*/
    public FooterLoadingView footer;
    /**placeholder count*/
    public int placeholderCount = 0;

    /**
     * the column count of this list
     */
    public int columnCount = 0;

    /**
     * the item height of this list in pixels
     */
    public int itemHeight = 0;

    public EmulatorAdapter(Context context, BaseEmulator downloadHandler,
                              EmulatorGameItem.EmulatorItemListener downloadListener) {
        this.context = context;
        this.downloadHandler = downloadHandler;
        this.downloadListener = downloadListener;

        // Spacer cells in the top row take this height, so the first real row starts one
        // item-height down.
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.gamelist_emulator_item_height);
    }

    /**
     * set List<EmulatorTO> data
     */
    public void setData(List<EmulatorTO> data, boolean mNoMore, int columnCount) {

        // The placeholders added by the previous call are removed from the tail first, so the new
        // page joins the real entries and not the padding.
        int dataSize = items.size();
        if (dataSize > 0) {
            for (int i = 0; i < placeholderCount; i++) {
                int lastIndex = items.size() - 1;
                // Guards against a stored placeholderCount that is larger than the list.
                if (lastIndex < 0) {
                    break;
                }
                items.remove(lastIndex);
            }
        }

        if (data != null) {
            // Pages accumulate across calls; a null page only re-sorts and re-pads the entries
            // already held.
            items.addAll(data);
        }

        // sort
        if (EmulatorComparator.comparator == null) {
            // One comparator instance is created lazily in a static field and shared by every
            // adapter.
            EmulatorComparator.comparator = new EmulatorComparator();
        }
        // Sorting happens before padding, so nulls never reach the comparator and always stay at
        // the tail.
        Collections.sort(items, EmulatorComparator.comparator);

        noMore = mNoMore;

        // placeholders
        int remainder = items.size() % columnCount;
        // columnCount must be positive, or the modulo above throws. With 7 entries and 3 columns
        // the remainder is 1, so 1 + 2 = 3 nulls are added: 9 cells fill three rows and the tenth
        // slot holds the footer. With 6 entries there is no remainder and only the footer slot is
        // added.
        placeholderCount = remainder != 0 ? 1 + (columnCount - remainder) : 1;
        for (int i = 0; i < placeholderCount; i++) {
            items.add(null);
        }

        this.columnCount = columnCount;

        super.notifyDataSetChanged();
    }

    /**
     * update data
     */
    public void updateStatus(List<EmulatorTO> tos) {
        if (tos == null) {
            return;
        }
        // Keyed by id; if an id appears twice in tos, the later entry wins.
        androidx.collection.LongSparseArray<EmulatorTO> e = new androidx.collection.LongSparseArray<>(10);
        for (EmulatorTO to : tos) {
            e.put(to.getId(), to);
        }
        for (EmulatorTO item : items) {
            if (item == null) {
                // Placeholders sit only at the tail, so the first null ends the real entries.
                break;
            }

            EmulatorTO status = e.get(item.getId());

            if (status != null) {
                item.setTaskId(status.getTaskId());
                item.setDownloadingStatus(status.getDownloadingStatus());
                item.setDownloadPercentage(status.getDownloadPercentage());
                item.setErrorMsg(status.getErrorMsg());
            } else {
                // -1 means no known download task; getView then hides the progress bar.
                item.setDownloadingStatus(-1);
            }
        }

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        if (columnCount == 0) {
            // Before the first setData call the grid reports no rows at all.
            return 0;
        }

        // The extra columnCount positions are the blank spacer row at the top.
        return columnCount + this.items.size();
    }

    @Override
    public Object getItem(int position) {

        return position < columnCount ? null
                : items.get(position - columnCount);
    }

    @Override
    public long getItemId(int position) {

        return position < columnCount ? 0 : position - columnCount;
    }

    @Override
    public int getItemViewType(int position) {

        // Spacers use type 1. The footer and the game cells share type 0, so a recycled type-0
        // view can be the footer.
        return position < columnCount ? 1 : 0;
    }


    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        if (position < columnCount) {
            if (convertView == null) {
                // Spacers are plain empty views; only their height matters.
                convertView = new View(context);
            }
            convertView
                    .setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            return convertView;
        }

        // The last position always falls on a null placeholder, which is why the footer can take
        // it.
        if (position == getCount() - 1) { // FooterView
            if (footer == null) {
                // The footer is created once and returned again on every later bind.
                footer = new FooterLoadingView(parent.getContext());
                footer.showNoMore();
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The footer spans the full screen width so it is not squeezed into a single grid
            // column.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(dm.widthPixels,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            footer.setLayoutParams(params);

            if (noMore) {
                footer.showNoMore();
            } else {
                // The footer loads only when more than 20 cells are present; else it is hidden.
                boolean isLoad = getCount() > 20;
                if (isLoad) footer.showLoading(); else footer.showEnd(false);
            }

            return footer;

        } else {
            EmulatorTO item = items.get(position - columnCount);
            EmulatorGameItem view = null;
            // A recycled view may be the footer, since both use type 0, so it is replaced by a new
            // cell and not cast.
            if (convertView != null && convertView != footer) {
                view = (EmulatorGameItem) convertView;
            } else {
                view = new EmulatorGameItem(context, downloadHandler);
                convertView = view;
                view.setDownloadEmulator(downloadListener);
            }
            if (item == null) {
                // Padding slots stay in the layout but are invisible, which keeps the grid columns
                // aligned.
                convertView.setVisibility(View.INVISIBLE);
            } else {
                view.emulatorTO = item;
                view.actionView.setOnClickListener(view);
                EmulatorTO downloadState = view.getEmulatorTO();

                // The cell's state is set from the downloaded flag alone first; a known download
                // status below replaces it.
                view.updateState(downloadState.isDownloaded(), null);
                view.setText(downloadState.getName());

                UiHelper.loadImage(context, view.getIcon(), downloadState.getIcon());

                if (downloadState.isDownloaded()) {
                    view.setProgressVisibility(false);
                } else if (downloadState.getDownloadingStatus() != -1) {
                    view.setProgressVisibility(!downloadState.isDownloaded());
                    // The numeric status is mapped to a DownloadState, which decides between
                    // toast, progress and hiding the bar.
                    DownloadState state = DownloadState.fromCode(downloadState
                            .getDownloadingStatus());
                    view.updateState(downloadState.isDownloaded(),
                            state);
                    view.setProgress(downloadState.getDownloadPercentage());
                    // Toast only for download errors
                    if (state == DownloadState.DOWNLOADERROR) {
                        String errorText = downloadState.getErrorMsg();
                        if (TextUtils.isEmpty(errorText)) {
                            // A generic error text is used when the entry carries no message.
                            errorText = DiguaApp.instance.getString(R.string.downloadStateError20);
                        }
                        ToastHelper.getInstance(context).showToastText(errorText, Toast.LENGTH_LONG);
                    } else if (state == DownloadState.UNKNOWN
                            || state == DownloadState.DELETED
                            || state == DownloadState.COMPLETED) {
                        // These states end or drop the transfer, so the bar shown just above is
                        // hidden again.
                        view.setProgressVisibility(false);
                    }
                } else {
                    view.setProgressVisibility(false);
                }

                // Edit mode animates and shows the delete button only for entries that are
                // downloaded or have a download task.
                if (animateItems
                        && (downloadState.isDownloaded() || downloadState
                        .getDownloadingStatus() != -1)) {
                    Animation menuAnimation = AnimationUtils.loadAnimation(
                            ActivityHolder.appContext, R.anim.menu_item_appear);
                    view.animView.startAnimation(menuAnimation);
                    view.setDeleteBtnVisibility(true);
                } else {
                    // Recycled cells can still carry an animation from an earlier bind, so it is
                    // cleared here.
                    view.animView.clearAnimation();
                    view.setDeleteBtnVisibility(false);
                }

                convertView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Ordering puts downloaded entries before the rest and sorts each group by ascending id. For
     * example, a downloaded id 9 comes before a not-downloaded id 2.
     */
    public static final class EmulatorComparator implements Comparator {

        public static Comparator<EmulatorTO> comparator;

        @Override
        public int compare(Object o1, Object o2) {

            EmulatorTO emulator1 = (EmulatorTO) o1;
            EmulatorTO emulator2 = (EmulatorTO) o2;

            if (emulator1.isDownloaded() != emulator2.isDownloaded()) {
                return emulator1.isDownloaded() ? -1 : 1;
            } else {
                // Orders by ascending id; equal ids compare as equal.
                return emulator1.getId() > emulator2.getId() ? 1
                        : (emulator1.getId() < emulator2.getId() ? -1 : 0);
            }
        }

    }
}
