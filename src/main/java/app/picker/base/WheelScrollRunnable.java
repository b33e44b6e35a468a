package app.picker.base;

import app.picker.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Brings the third wheel in line with the first two: it shows options3.get(first).get(second) and
 * starts at its first item.
 */
public class WheelScrollRunnable implements Runnable {

    public final WheelOptions<?> wheelOptions;

    public WheelScrollRunnable(WheelOptions<?> wheelOptions) {
        this.wheelOptions = wheelOptions;
    }

    @Override
    public void run() {
        WheelOptions<?> w = wheelOptions;
        if (w.options3 == null) {
            return;
        }
        int first = w.option1Wheel.getCurrentItem();
        int second = w.option2Wheel.getCurrentItem();
        if (first >= w.options3.size() || second >= w.options3.get(first).size()) {
            return;
        }
        List<?> sub = w.options3.get(first).get(second);
        w.option3Wheel.setAdapter(new ArrayWheelAdapter(sub));
        w.option3Wheel.setCurrentItem(0);
    }
}
