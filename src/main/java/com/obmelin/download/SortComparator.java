/*
 * Provides shared comparators that order managed items by game name under Chinese collation, or by
 * the last-modified date of their apk files, newest or oldest first.
 */
package com.obmelin.download;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SortComparator {

    public static final Comparator<ManagedItem> NAME = new Comparator<ManagedItem>() {

        @Override
        public int compare(ManagedItem object1, ManagedItem object2) {
            String gameName1 = object1.getGameName();
            String gameName2 = object2.getGameName();

            // A Collator is fetched on every comparison, and both game names must be non-null for
            // compare to succeed.
            Collator cmp = Collator.getInstance(Locale.CHINA);
            return cmp.compare(gameName1, gameName2);
        }
    };
    public static final Comparator<ManagedItem> DATE_DESC = new Comparator<ManagedItem>() {

        @Override
        public int compare(ManagedItem object1, ManagedItem object2) {
            Date date1 = object1.getApkFileLastModifiedDate();
            Date date2 = object2.getApkFileLastModifiedDate();
            // Negating the ascending result puts newer files first; both items must return a
            // non-null date. For example, dates 10 and 20 compare to -1 ascending, which becomes 1
            // here, so 20 sorts first.
            return 0 - date1.compareTo(date2);
        }
    };
    public static final Comparator<ManagedItem> DATE_ASC = new Comparator<ManagedItem>() {

        @Override
        public int compare(ManagedItem object1, ManagedItem object2) {
            Date date1 = object1.getApkFileLastModifiedDate();
            Date date2 = object2.getApkFileLastModifiedDate();
            // Ascending: older files first, with the same non-null date requirement.
            return date1.compareTo(date2);
        }
    };

}
