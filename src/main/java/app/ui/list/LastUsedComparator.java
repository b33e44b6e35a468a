/*
 * Orders AppResourceTO items by last-used time, newest first. Its constructor ignores the adapter
 * it receives.
 */
package app.ui.list;

import com.obmelin.data.api.to.AppResourceTO;

import java.util.Comparator;

public class LastUsedComparator implements Comparator {

    public LastUsedComparator(AppListAdapter appListAdapter) {

    }

    @Override
    public int compare(Object o1, Object o2) {
        AppResourceTO to1 = (AppResourceTO) o1;
        AppResourceTO to2 = (AppResourceTO) o2;
        // most recently used first
        return (int) Math.signum(to2.getLastTimeUsed() - to1.getLastTimeUsed());
    }
}
