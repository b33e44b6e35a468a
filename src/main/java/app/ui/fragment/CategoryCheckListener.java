/*
 * Check-change listener for one category option: it flips the option's accent bar, restyles the
 * button as selected or not, and on later selections rebuilds the sub-category options and
 * reapplies filters through the owning fragment.
 */
package app.ui.fragment;

import android.util.TypedValue;
import android.widget.CompoundButton;

import app.ui.detail.AccentBarDrawable;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public final class CategoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ResourceFilterFragment owner;
    public final AccentBarDrawable background;

    public CategoryCheckListener(ResourceFilterFragment owner, AccentBarDrawable background) {
        this.owner = owner;
        this.background = background;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        ResourceFilterFragment owner = this.owner;
        AccentBarDrawable background = this.background;
        // The flag flips on every call, checked or not, so it matches the button only if both
        // start in the same state.
        background.selected = !background.selected;
        background.invalidateSelf();
        if (checked) {
            button.setTextColor(owner.getResources().getColor(R.color.app_green));
            // Grows the text by 2 dp converted to pixels; the unchecked branch subtracts the same
            // amount, so a check followed by an uncheck restores the original size.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize() + DiguaApp.dpToPx(2.0F));
            button.getPaint().setFakeBoldText(true);
            // An index of -1 means no category has been chosen yet, so the first check only
            // records the id; later checks also reload sub-categories and filters. The button id
            // is used as a position in owner.categories, so ids must match list indices.
            if (owner.selectedCategoryIndex != -1) {
                owner.selectedCategoryIndex = button.getId();
                int i = owner.selectedCategoryIndex;
                owner.buildSubCategoryOptions(owner.categories.get(i).getSubCategoryList());
                owner.applyFilters();
            } else {
                owner.selectedCategoryIndex = button.getId();
            }
            return;
        }
        button.setTextColor(owner.getResources().getColor(R.color.text_primary_color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize() - DiguaApp.dpToPx(2.0F));
        button.getPaint().setFakeBoldText(false);
    }
}
