/*
 * Maps the checked radio button in the main tab bar to a tab index and asks the main activity to
 * select that tab.
 */
package app.ui.callbacks;

import android.widget.RadioGroup;

import com.obmelin.R;
import com.obmelin.ui.MainActivity;

public class MainTabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final MainActivity activity;

    public MainTabCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = -1;
        // The ids tab0 to tab3 map to indices 0 to 3. Any other id leaves the index at -1, and the
        // change is ignored.
        switch (checkedId) {
            case R.id.tab0:
                index = 0;
                break;
            case R.id.tab1:
                index = 1;
                break;
            case R.id.tab2:
                index = 2;
                break;
            case R.id.tab3:
                index = 3;
                break;
        }
        if (index != -1) {
            // For example, checking R.id.tab2 calls selectTab(2, -1).
            activity.selectTab(index, -1);
        }
    }
}
