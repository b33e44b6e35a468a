/*
 * Opens the emulator tabs screen in a generic fragment host, titled with the emulator category
 * string and given no arguments, then logs a view event for the simulator button.
 */
package app.ui.fragment;

import android.view.View;

import app.ui.EventTracker;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.fragment.CategoryAndRankFragment;

public final class SimulatorButtonListener implements View.OnClickListener {
    public final CategoryAndRankFragment fragment;

    public SimulatorButtonListener(CategoryAndRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CategoryAndRankFragment owner = fragment;
        UiHelper.startSimpleFragment(owner.getActivity(), owner.getString(R.string.category_emulator_title), EmulatorTabsFragment.class.getName(), null);
        EventTracker.logEvent("view", "simulator_button", null, "");
    }
}
