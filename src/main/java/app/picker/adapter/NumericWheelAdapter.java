package app.picker.adapter;

import com.bigkoo.pickerview.adapter.WheelAdapter;

/**
 * The whole numbers from minValue to maxValue on a wheel (for example years or days).
 */
public class NumericWheelAdapter implements WheelAdapter<Object> {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int indexOf(Object item) {
        try {
            return (Integer) item - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
