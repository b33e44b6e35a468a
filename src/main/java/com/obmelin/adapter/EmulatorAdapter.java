/*
 * Feeds a grid of emulator entries laid out as one row of spacer views of shadeHeight, then the
 * sorted entries, then null placeholders that fill the last row and end in a footer cell showing
 * loading or end. updateItems owns that layout: it strips the old placeholders, appends and sorts
 * the new entries, then adds fresh placeholders, so items holds real entries first and nulls only
 * at its tail. getCount and getItemAt add or subtract columnCount to skip the spacer row.
 * updateDownloadStates merges download progress into the entries by id, and selection mode marks
 * downloaded or downloading entries.
 */
package com.obmelin.adapter;

import android.content.Context;
import androidx.collection.LongSparseArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.emulator.EmulatorHelper;
import com.obmelin.ui.widget.DGLoading;
import com.obmelin.ui.widget.EmulatorGameView;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class EmulatorAdapter extends BaseAdapter {
    private Context context;
    private EmulatorHelper emulatorHelper;
    private List<EmulatorTO> items;
    private EmulatorGameView.OnActionListener itemListener;
    private int shadeHeight;
    private DGLoading loadingView;
    private boolean hasMore;
    /**
     * How many null slots sit at the tail of items; updateItems removes exactly this many before
     * changing the list.
     */
    private int placeholderCount;
    /**
     * Zero until the first update, which keeps getCount at 0.
     */
    private int columnCount;

    private boolean selectionMode = false;

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public EmulatorAdapter(Context context, EmulatorHelper emulatorHelper, 
            EmulatorGameView.OnActionListener l) {
        this.items = new ArrayList<EmulatorTO>();
        this.shadeHeight = 0;
        this.hasMore = false;
        this.placeholderCount = 0;
        this.columnCount = 0;
        this.context = context;
        this.emulatorHelper = emulatorHelper;
        this.itemListener = l;
        this.shadeHeight = context.getResources().getDimensionPixelSize(R.dimen.shade_height);
    }

    public final List<EmulatorTO> getItems() {
        return items;
    }

    public final void setItems(List<EmulatorTO> items, boolean hasMore, int columnCount) {
        // Null or empty input leaves the list, hasMore and columnCount unchanged.
        if (items == null || items.isEmpty()) {
            return;
        }
        updateItems(items, hasMore, columnCount);
    }

    /**
     * Appends the items, sorts them and pads the list with null placeholders
     * so the last row is filled up and one extra slot remains for the loading view.
     */
    public void updateItems(List<EmulatorTO> items, boolean hasMore, int columnCount) {
        // Placeholders go first because the comparator dereferences each entry, so sorting with
        // nulls in the list would throw NullPointerException.
        for (int i = 0; i < placeholderCount; i++) {
            this.items.remove(this.items.size() - 1);
        }
        if (items != null) {
            this.items.addAll(items);
        }
        Collections.sort(this.items, EmulatorComparator.getInstance());
        this.hasMore = hasMore;
        // columnCount must be positive, or the modulo throws ArithmeticException. Example with 3
        // columns: 7 entries leave 1 over, so 3 - 1 + 1 = 3 nulls make 10 slots; 6 entries divide
        // evenly and get 1 null. The last slot always becomes the footer.
        int placeholderCount = this.items.size() % columnCount;
        this.placeholderCount = (placeholderCount == 0) ? 1 : columnCount - placeholderCount + 1;
        for (int i = 0; i < this.placeholderCount; i++) {
            this.items.add(null);
        }
        this.columnCount = columnCount;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Adds columnCount for the spacer row; with 7 entries, 3 nulls and 3 columns this is 13:
        // positions 0-2 are spacers, 3-9 entries, 10-11 blanks and 12 the footer.
        return (columnCount == 0) ? 0 : (items.size() + columnCount);
    }

    public final EmulatorTO getItemAt(int position) {
        // Spacer positions have no item; others shift by columnCount into items and may return a
        // null placeholder.
        return (position < columnCount) ? null : items.get(position - columnCount);
    }

    @Override
    public final long getItemId(int position) {
        return position < columnCount ? 0 : position - columnCount;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Spacers use type 1; entries, placeholders and the footer share type 0, so a recycled
        // type-0 view may be the footer.
        return position < columnCount ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position < columnCount) {
            if (convertView == null) {
                convertView = new View(context);
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, shadeHeight));
        } else if (position == getCount() - 1) {
            // A single footer view is created once and reused for every bind of the last position.
            if (loadingView == null) {
                loadingView = new DGLoading(parent.getContext());
                loadingView.showLoading();
            }
            int width = context.getResources().getDisplayMetrics().widthPixels;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            loadingView.setLayoutParams(params);
            if (hasMore) {
                loadingView.showLoading();
            } else {
                // The end marker gets a bottom margin only when the count exceeds one page.
                boolean useBottomMargin = getCount() > DiguaApp.getPageSize();
                loadingView.showEnd(useBottomMargin);
            }
            convertView = loadingView;
        } else {
            EmulatorTO item = items.get(position - columnCount);
            EmulatorGameView itemView = null;
            // A recycled footer cannot serve as an EmulatorGameView, so a new game view is built
            // instead.
            if (convertView == null || (convertView != null && convertView == loadingView)) {
                itemView = new EmulatorGameView(context, emulatorHelper);
                itemView.setOnActionListener(itemListener);
                convertView = itemView;
            } else {
                itemView = (EmulatorGameView) convertView;
            }
            // Placeholders keep their slot but are hidden; real entries set the view visible again
            // below, since a recycled hidden placeholder may come back here.
            if (item == null) {
                convertView.setVisibility(View.INVISIBLE);
                return convertView;
            }
            itemView.setEmulator(item);
            EmulatorTO entry = itemView.getEmulator();
            itemView.setDownloadState(entry.isDownloaded(), null);
            itemView.setName(entry.getName());
            ImageLoadUtils.loadGameIcon(context, itemView.getIconView(), entry.getIcon());
            // -1 means no download record was merged for this entry by updateDownloadStates.
            if (!entry.isDownloaded() && entry.getDownloadingStatus() != -1) {
                itemView.setProgressVisible(!entry.isDownloaded());
                DownloadStatus status = DownloadStatus.fromValue(entry.getDownloadingStatus());
                itemView.setDownloadState(entry.isDownloaded(), status);
                itemView.setProgress(entry.getDownloadPercentage());
                // The error toast is shown on every bind of the errored entry.
                if (status == DownloadStatus.DOWNLOADERROR) {
                    String msg = entry.getErrorMsg();
                    if (TextUtils.isEmpty(msg)) {
                        msg = DiguaApp.getAppContext().getString(R.string.connect_error);
                    }
                    ToastHelper.getInstance(context).showText(msg, Toast.LENGTH_LONG);
                } else {
                    // Idle or finished states hide the progress bar that was just shown.
                    if (status == DownloadStatus.UNKNOWN ||
                            status == DownloadStatus.DELETED ||
                            status == DownloadStatus.COMPLETED) {
                        itemView.setProgressVisible(false);
                    }
                }
            } else {
                itemView.setProgressVisible(false);
            }
            
            // Selection marks appear only on entries that are downloaded or have a download
            // record.
            if (selectionMode && 
                    (entry.isDownloaded() || entry.getDownloadingStatus() != -1)) {
                itemView.showSelection();
            } else {
                itemView.hideSelection();
            }

            itemView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public final void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public final void updateDownloadStates(List<EmulatorTO> downloads) {
        if (downloads == null) {
            return;
        }
        LongSparseArray<EmulatorTO> downloadDataMap = new LongSparseArray<EmulatorTO>();
        for (EmulatorTO tdto : downloads) {
            downloadDataMap.put(tdto.getId(), tdto);
        }
        // Placeholders all sit at the tail, so the first null ends the real entries.
        for (EmulatorTO item : items) {
            if (item == null) {
                break;
            }
            EmulatorTO tdto = downloadDataMap.get(item.getId(), null);
            if (tdto != null) {
                item.setTaskId(tdto.getTaskId());
                item.setDownloadingStatus(tdto.getDownloadingStatus());
                item.setDownloadPercentage(tdto.getDownloadPercentage());
                item.setErrorMsg(tdto.getErrorMsg());
            } else {
                // Entries absent from this update lose their download state.
                item.setDownloadingStatus(-1);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    public final boolean isSelectionMode() {
        return selectionMode;
    }

    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Orders downloaded emulators first, then by ascending id.
     */
    static final class EmulatorComparator implements Comparator {
        /**
         * Created lazily on the first getInstance call and shared afterwards.
         */
        static Comparator<EmulatorTO> instance;

        @Override
        public final int compare(Object lhs, Object rhs) {
            EmulatorTO dto1 = (EmulatorTO) lhs;
            EmulatorTO dto2 = (EmulatorTO) rhs;
            boolean dto1IsDownloaded = dto1.isDownloaded();
            boolean dto2IsDownloaded = dto2.isDownloaded();
            if (dto1IsDownloaded != dto2IsDownloaded) {
                return dto1IsDownloaded ? -1 : 1;
            }
            // getId returns boxed values: < unboxes them, while equals compares by value, where ==
            // would compare references.
            return (dto1.getId() < dto2.getId()) ? -1 : (dto1.getId().equals(dto2.getId()) ? 0 : 1);
        }

        public static Comparator<EmulatorTO> getInstance() {
            if (instance == null) {
                instance = new EmulatorComparator();
            }
            return instance;
        }

        private EmulatorComparator() {}
    }
}
