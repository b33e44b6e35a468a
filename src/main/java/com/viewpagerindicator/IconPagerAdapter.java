package com.viewpagerindicator;

/** A pager adapter that also gives an icon for each page. */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
