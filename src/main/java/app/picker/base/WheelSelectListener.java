package app.picker.base;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import app.picker.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Linkage of the first wheel: when it settles, the second wheel shows the sub-list of the chosen
 * item (keeping its index when that still fits) and the third follows.
 */
public class WheelSelectListener implements OnItemSelectedListener {

    public final WheelOptions<?> wheelOptions;

    public WheelSelectListener(WheelOptions<?> wheelOptions) {
        this.wheelOptions = wheelOptions;
    }

    @Override
    public void onItemSelected(int index) {
        WheelOptions<?> w = wheelOptions;
        if (w.options2 == null || index < 0 || index >= w.options2.size()) {
            return;
        }
        List<?> sub = w.options2.get(index);
        int current = w.option2Wheel.getCurrentItem();
        w.option2Wheel.setAdapter(new ArrayWheelAdapter(sub));
        w.option2Wheel.setCurrentItem(sub == null || current >= sub.size() ? 0 : current);
        if (w.scrollRunnable != null) {
            w.scrollRunnable.run();
        }
    }
}
