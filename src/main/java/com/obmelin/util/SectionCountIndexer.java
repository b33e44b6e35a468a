/*
 * Implements Android's SectionIndexer over fixed section titles and per-section item counts. The
 * constructor precomputes each section's start position as a running sum, so finding a section's
 * position is an array read and finding a position's section is a binary search.
 */
package com.obmelin.util;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class SectionCountIndexer implements SectionIndexer {

    protected final String[] sections;

    protected final int[] counts;

    private final int[] positions;

    private final int totalCount;

    /**
     *
     * @param sections
     *            总共有几个section
     * @param counts
     *            每个section包含几个item
     */
    public SectionCountIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null)
            throw new NullPointerException();
        if (sections.length != counts.length)
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        this.sections = sections;
        this.counts = counts;
        positions = new int[counts.length];
        int position = 0;
        // For example, counts {3,0,2} give positions {0,3,3} and totalCount 5. Titles are
        // normalised in the caller's own array, since it is stored by reference: null becomes
        // empty and any other title is trimmed.
        for (int i = 0; i < this.counts.length; ++i) {
            if (this.sections[i] == null)
                this.sections[i] = "";
            else
                this.sections[i] = this.sections[i].trim();
            positions[i] = position;
            position += this.counts[i];
        }
        this.totalCount = position;
    }

    public Object[] getSections() {
        return sections;
    }

    public int getPositionForSection(int section) {
        if (section < 0 || section >= sections.length)
            return -1;
        return positions[section];
    }

    public int getSectionForPosition(int position) {
        // Positions at or past totalCount (5 in the example) return -1.
        if (position < 0 || position >= totalCount)
            return -1;
        // With positions {0,3,3}, position 4 is absent, so binarySearch returns -(3)-1 = -4. Then
        // -(-4)-2 = 2, the last section.
        int index = Arrays.binarySearch(positions, position);
        // 未命中时取插入点前面的那个section
        return index >= 0 ? index : -index - 2;
    }

}
