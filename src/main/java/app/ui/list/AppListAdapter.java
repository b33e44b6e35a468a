package app.ui.list;

/**
 * The app list that LastUsedComparator is made for (the comparator keeps no reference to it).
 */
public class AppListAdapter {
}
