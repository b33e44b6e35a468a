/*
 * SectionIndexer over consecutive sections, each given as a title and an item count. The
 * constructor precomputes each section's starting position. Lookups by section read that table,
 * and lookups by position binary-search it.
 */
package app.ui;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class SectionIndexImpl implements SectionIndexer {

    public final String[] sections;
    public final int[] counts;
    public final int[] offsets;
    public final int totalCount;

    public SectionIndexImpl(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }

        // The arrays are stored, not copied, so trimming titles and turning null titles into empty
        // strings changes the caller's array.
        this.sections = sections;
        this.counts = counts;
        this.offsets = new int[this.counts.length];
        int offset = 0;
        for (int i = 0; i < this.counts.length; i++) {
            if (this.sections[i] == null) {
                this.sections[i] = "";
            } else {
                this.sections[i] = this.sections[i].trim();
            }

            this.offsets[i] = offset;
            offset += this.counts[i];
        }
        totalCount = offset;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= sections.length) {
            return -1;
        }
        return offsets[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= totalCount) {
            return -1;
        }

        // With counts {3,2,4}, the offsets are {0,3,5}. Position 4 is not found, so binarySearch
        // returns -3, and -(-3)-2 gives section 1. A zero count repeats an offset, and the search
        // may then return any of the equal entries.
        int index = Arrays.binarySearch(offsets, position);

        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
