/*
 * Supplies the section header for each list row by bucketing the item's sort time into day
 * offsets.
 */
package app.ui.callbacks;

import app.ui.detail.SectionDecoration;
import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.SectionEntry;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.ResourceListActivity;

import java.util.Objects;

public final class ResourceItemLookup implements SectionDecoration.SectionProvider {
    public final ResourceListActivity activity;
    public final PageAdapter dataSource;

    public ResourceItemLookup(ResourceListActivity activity, PageAdapter dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
    }

    @Override
    public final SectionEntry getItemAt(int position) {
        ResourceListActivity activity = this.activity;
        PageAdapter adapter = this.dataSource;
        Objects.requireNonNull(activity);
        // A null item returns no header.
        ResourceTO item = (ResourceTO) adapter.getItem(position);
        SectionEntry headerEntry = null;
        if (item != null) {
            long days = UiHelper.dayDiff(activity.getSortTime(item));
            // The day difference is negated and capped at 8. A dayDiff of -3 picks key 3, and -12
            // picks key 8, so all older items share one header.
            int dayInter = -((int) days);
            if (dayInter >= 8) {
                dayInter = 8;
            }
            headerEntry = activity.sectionHeaders.get(dayInter);
        }
        return headerEntry;
    }
}
