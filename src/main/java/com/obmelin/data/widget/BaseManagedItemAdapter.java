/*
 * Base list adapter that shows groups of managed items, loaded in the background from a content
 * uri, as one flat list, with a section header row leading each group when hasSection() is true.
 * changeUri clears the current data and starts an ItemQueryTask on a thread pool. Its result
 * returns on the UI thread through completeQuery to onLoaded, which builds one GroupAdapter and
 * one section name per group, plus a ManagedItemSectionIndexer of section start rows. Every list
 * call then maps a flat position to a group by subtracting group row counts in order. The indexer
 * drives the pinned header state and title while scrolling, and subclasses supply the row views
 * and the set of chosen items, which two UI events clear.
 */
package com.obmelin.data.widget;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.download.ManagedItem;
import com.obmelin.download.ManagedItemGroup;
import com.obmelin.ui.listener.ManagedItemAdapterStateObserver;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.AdapterSectionView;
import com.obmelin.ui.widget.PinnedHeaderListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class BaseManagedItemAdapter extends BaseAdapter implements
        PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener, EventConstant {
    /**
     * Maps flat positions to group indexes; built by onLoaded and resetSectionIndexer and null
     * until the first load, so the section and pinned-header methods need a completed load.
     */
    private SectionIndexer sectionIndexer;

    /**
     * Called when a query starts publishing and when results are applied, with no null check in
     * either place, so set it before calling changeUri or refresh.
     */
    private ManagedItemAdapterStateObserver stateObserver;

    private Context context;

    /**
     * Query currently in flight; changeUri cancels and replaces it, and isLoading reads its state.
     */
    private Future<List<ManagedItemGroup>> task;

    private List<ManagedItemGroup> itemGroups;

    /**
     * One GroupAdapter per loaded group, in the same order as itemGroups and sections; null before
     * a load and while a new query runs, which makes getCount return 0.
     */
    private GroupAdapter[] adapters;

    private String[] sections;

    private Uri uri;

    /**
     * Kept so removeUiEventListeners can pass back the exact instances the constructor registered.
     */
    private UiEventListener changePageListener;

    private UiEventListener changePageScrollListener;

    public abstract boolean hasSection();

    public abstract View getItemView(int position, ManagedItem item, View convertView);

    public abstract View getSectionView(String section, int position, int itemCount);

    public abstract void clearChoosedItems();

    public abstract List<ManagedItem> getChoosedItems();

    public abstract void onShow();

    public abstract void onPause();

    public BaseManagedItemAdapter(Context context) {
        this.context = context;
        // Both events clear the current choices. The listeners are registered for the adapter's
        // lifetime, until the page drops the adapter and calls removeUiEventListeners.
        UiEvent uiEvent = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
        UiEventManager.getInstance().registerUiEventListener(uiEvent, changePageListener = new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                clearChoosedItems();
            }
        });

        UiEvent event = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE_SCROLL);
        UiEventManager.getInstance().registerUiEventListener(event, changePageScrollListener = new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                clearChoosedItems();
            }
        });
    }

    /**
     * Unregisters both listeners added in the constructor, using the same category and action
     * pairs and the stored instances; without this call they stay registered with the shared
     * manager.
     */
    public void removeUiEventListeners() {
        UiEventManager.getInstance().removeUiEventListener(new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE),
                changePageListener);
        UiEventManager.getInstance().removeUiEventListener(
                new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE_SCROLL), changePageScrollListener);
    }

    public void setStateObserver(ManagedItemAdapterStateObserver stateObserver) {
        this.stateObserver = stateObserver;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Sums the row counts of all group adapters; 0 before the first load and after clearData.
     */
    public int getCount() {
        int count = 0;
        if (itemGroups != null && this.adapters != null) {
            for (GroupAdapter adapter : this.adapters) {
                count += adapter.getCount();
            }
            return count;
        } else {
            return 0;
        }
    }

    public final boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean hasStableIds() {
        // True only if every group has stable ids; false when nothing is loaded.
        if(adapters != null){
            for (GroupAdapter adapter : this.adapters) {
                if (!adapter.hasStableIds()) {
                    return false;
                }
            }
            return true;
        }else{
            return false;
        }
    }

    public boolean areAllItemsEnabled() {
        if(adapters != null){
            for (GroupAdapter adapter : this.adapters) {
                if (!adapter.areAllItemsEnabled()) {
                    return false;
                }
            }
            return true;
        }else{
            return false;
        }
    }

    public boolean isEnabled(int position) {
        if (this.adapters != null) {
            // Walks the groups in order, subtracting each group's count until the position falls
            // inside one; for example, counts 3 and 4 map position 5 to row 2 of the second group,
            // and a position past the total throws.
            for (GroupAdapter adapter : this.adapters) {
                int size = adapter.getCount();
                if (position < size) {
                    return adapter.isEnabled(position);
                }
                position -= size;
            }
            throw new IndexOutOfBoundsException();
        }else{
            return false;
        }
    }

    public ManagedItem getItem(int position) {
        // Same group walk as isEnabled, but a position past the end yields null instead of
        // throwing.
        for (GroupAdapter adapter : this.adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getItem(position);
            }
            position -= size;
        }
        return null;
    }

    public long getItemId(int position) {
        for (GroupAdapter adapter : this.adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getItemId(position);
            }
            position -= size;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The absolute position is kept for the view callbacks, while position is reduced to an
        // index within the group.
        int originPosition = position;
        for (GroupAdapter adapter : this.adapters) {
            int size = adapter.getCount();
            if (position < size) {
                // the first row of a group is its section header when sections are shown
                if (position == 0 && hasSection()) {
                    return getSectionView(adapter.getSection(), originPosition, adapter.getItemsCnt());
                } else {
                    return getItemView(originPosition, adapter.getItem(position), convertView);
                }
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException();
    }

    private Future<List<ManagedItemGroup>> startQueryTask(ContentQuery contentQuery) {
        // Data is dropped first, so the list shows empty until the new result arrives.
        clearData();
        ItemQueryTask queryTask = new ItemQueryTask(contentQuery);
        queryTask.executeOnThreadPool();
        return queryTask;
    }

    private void completeQuery(Future<List<ManagedItemGroup>> task,
            List<ManagedItemGroup> itemGroups, Bundle extras) {
        // When a task other than the stored one finishes while the stored one is still running,
        // the stored one is cancelled and cleared; the finished result is applied either way.
        if (task != this.task && this.task != null && !this.task.isDone()
                && !this.task.isCancelled()) {
            this.task.cancel(false);
            this.task = null;
        }
        onLoaded(itemGroups, extras);
    }

    /**
     * Runs on the UI thread from onPostExecute: it replaces all groups, adapters and section
     * names, then rebuilds the indexer from each group's row count before telling the observer and
     * the list.
     */
    private void onLoaded(List<ManagedItemGroup> itemGroups, Bundle extras) {
        this.itemGroups = itemGroups;
        int size = itemGroups.size();
        this.sections = new String[size];
        this.adapters = new GroupAdapter[size];
        Map<String, Integer> itemCntMap = new HashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            ManagedItemGroup dl = itemGroups.get(i);
            sections[i] = dl.getSection();
            this.adapters[i] = new GroupAdapter(sections[i], 
                    dl.getManagedItems(), 
                    hasSection());
            // Counts are keyed by the untrimmed section name, which is the key the indexer uses
            // for its lookup before it trims.
            itemCntMap.put(this.sections[i], this.adapters[i].getCount());
        }
        sectionIndexer = new ManagedItemSectionIndexer(this.sections, itemCntMap);
        stateObserver.onStateChange();
        notifyDataSetChanged();
    }

    // rebuilds the section indexer from the current item counts of the group adapters
    protected void resetSectionIndexer() {
        // Needs a prior onLoaded, since itemGroups, sections and adapters are read without null
        // checks; call it after a group's row count changes so the section positions match the new
        // layout.
        int size = itemGroups.size();
        Map<String, Integer> itemCntMap = new HashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            ManagedItemGroup dl = itemGroups.get(i);
            sections[i] = dl.getSection();
            itemCntMap.put(this.sections[i], this.adapters[i].getCount());
        }
        sectionIndexer = new ManagedItemSectionIndexer(this.sections, itemCntMap);
    }

    private void clearData() {
        itemGroups = null;
        adapters = null;
        // Observers are told that the old data is invalid, then that the now empty set changed.
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int count = 0;
        // Each group's view types are shifted by the total type count of the groups before it, so
        // the ranges never overlap; for example, if the first group has 2 types, type 1 of the
        // second group becomes 3. Negative types pass through unshifted.
        for (GroupAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                int type = adapter.getItemViewType(position);
                if (type < 0) {
                    return type;
                } else {
                    return (type + count);
                }
            }
            position -= size;
            count += adapter.getViewTypeCount();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        if (adapters != null) {
            for (GroupAdapter a : adapters) {
                int typeCount = a.getViewTypeCount();
                count += typeCount;
            }
            // ListView needs at least one view type, so groups that report none still give 1.
            return Math.max(count, 1);
        }
        return 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Lets the pinned header list reposition its header for the new first visible row.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return this.sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return this.sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public int getPinnedHeaderState(int position) {
        int result;
        // A header is pinned only when there are two or more sections; the states are 0 hidden, 1
        // visible and 2 being pushed up.
        if (sections != null && sections.length > 1) {
            if (position < 0) {
                // gone
                result = 0;
            } else {
                int section = getSectionForPosition(position);
                int nextSectionPos = getPositionForSection(section + 1);
                // The last row of a section pushes the header up; with sections starting at 0, 3
                // and 7, position 6 gives state 2. In the last section the next start is -1, so
                // the header stays visible.
                if (nextSectionPos != -1 && position == nextSectionPos - 1) {
                    // pushed up
                    result = 2;
                } else {
                    // visible
                    result = 1;
                }
            }
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = getSectionForPosition(position);
        // The title comes from the indexer's trimmed names; the header view must contain an
        // AdapterSectionView with id managed_title.
        String title = (String) sectionIndexer.getSections()[section];
        ((AdapterSectionView) header.findViewById(R.id.managed_title)).setText(title);
        
    }

    public void onConfigChanged() {
        // Redraws only when no query is running and there is at least one row.
        if (!isLoading() && adapters != null) {
            if (this.getCount() > 0) {
                notifyDataSetChanged();
            }
        }
    }

    public boolean isLoading() {
        // A cancelled task never sets its done flag, so the cancellation check is what ends the
        // loading state.
        return (task != null) && !task.isDone() && !task.isCancelled();
    }

    public void refresh() {
        // Reruns the last uri passed to changeUri.
        changeUri(uri);
    }

    public void changeUri(Uri uri) {
        if (task != null) {
            // cancel(false) lets a running query finish its background work, but AsyncTask then
            // skips onPostExecute, so a cancelled result is never applied.
            task.cancel(false);
            task = null;
        }
        ContentQuery cQuery = new ContentQuery(uri);
        this.uri = uri;
        task = startQueryTask(cQuery);
    }

    /**
     * AsyncTask that also acts as a Future, so the adapter can track it through its own done flag
     * plus AsyncTask's cancel state.
     */
    private class ItemQueryTask extends AsyncTask<Void, Void, List<ManagedItemGroup>> implements
            Future<List<ManagedItemGroup>> {
        private final ContentQuery mContentQuery;

        private final Bundle extras;

        private boolean mDone;

        public ItemQueryTask(ContentQuery contentQuery) {
            mContentQuery = contentQuery;
            extras = new Bundle();
        }

        @SuppressWarnings("unchecked")
        public final AsyncTask<Void, Void, List<ManagedItemGroup>> executeOnThreadPool(
                Void... params) {
            // Below Honeycomb, execute already runs tasks on a shared pool; from Honeycomb on,
            // execute is serial, so executeOnExecutor with THREAD_POOL_EXECUTOR is called through
            // reflection to keep queries running in parallel.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
                return execute(params);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return execute(params);
            } else {
                try {
                    Method executeOnExecutor = AsyncTask.class.getMethod("executeOnExecutor",
                            Executor.class, Object[].class);
                    Executor tpe = (Executor) AsyncTask.class.getField("THREAD_POOL_EXECUTOR")
                            .get(null);
                    executeOnExecutor.invoke(this, tpe, params);
                    return this;
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException("Unexpected NoSuchMethodException", e);
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException("Unexpected NoSuchFieldException", e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Unexpected IllegalAccessException", e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Unexpected InvocationTargetException", e);
                }
            }
        }

        @Override
        public boolean isDone() {
            return mDone;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected List<ManagedItemGroup> doInBackground(Void... params) {
            // Publishing with no values triggers onProgressUpdate on the UI thread, so the
            // observer can show the loading state while isLoading is true.
            publishProgress();
            // The same extras bundle is passed to the query and later to completeQuery along with
            // the result.
            return (List<ManagedItemGroup>) mContentQuery.queryTO(context, extras);
        }

        @Override
        protected void onPostExecute(List<ManagedItemGroup> result) {
            // Set before completeQuery, so isDone and isLoading already report the task as
            // finished when the observer runs.
            mDone = true;
            completeQuery(this, result, extras);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            stateObserver.onStateChange();
        }
    }

    /**
     * Stores each section's start row, so section and position lookups are array reads or a binary
     * search.
     */
    private class ManagedItemSectionIndexer implements SectionIndexer {

        private final String[] mSections;

        private final int[] mPositions;

        private final int mCount;

        public ManagedItemSectionIndexer(String[] sections, Map<String, Integer> itemCntMap) {
            // This is the adapter's own sections array, so the trimming below also changes what
            // the adapter's getSections returns.
            mSections = sections;
            int size = mSections.length;
            mPositions = new int[size];
            int position = 0;

            for (int i = 0; i < size; i++) {
                // The raw name is kept because itemCntMap was keyed before trimming.
                String key = mSections[i];
                if (mSections[i] == null) {
                    mSections[i] = "";
                } else {
                    mSections[i] = mSections[i].trim();
                }

                // Start rows are running sums; for example, counts 3, 4 and 2 give positions 0, 3
                // and 7 and an mCount of 9.
                mPositions[i] = position;
                position += itemCntMap.get(key);
            }

            mCount = position;
        }

        @Override
        public Object[] getSections() {
            return mSections;
        }

        @Override
        public int getPositionForSection(int section) {
            if (section < 0 || section >= mSections.length) {
                return -1;
            }

            return mPositions[section];
        }

        @Override
        public int getSectionForPosition(int position) {
            if (position < 0 || position >= mCount) {
                return -1;
            }

            // A miss returns minus the insertion point minus 1, and -index-2 turns it into the
            // section before that point; position 5 in 0, 3, 7 gives -3, then section 1.
            int index = Arrays.binarySearch(mPositions, position);

            return index >= 0 ? index : -index - 2;
        }
    }

}
