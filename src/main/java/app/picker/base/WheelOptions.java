package app.picker.base;

import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.obmelin.R;

import java.util.List;

/**
 * The up to three linked wheels of an options picker and the lists they show: the second wheel
 * shows options2.get(first index), the third options3.get(first).get(second).
 */
public class WheelOptions<T> {

    public final View view;
    public final WheelView option1Wheel;
    public final WheelView option2Wheel;
    public final WheelView option3Wheel;
    public boolean linkage;
    public List<T> items;
    public List<List<T>> options2;
    public List<List<List<T>>> options3;
    public int dividerColor;
    public WheelView.DividerType dividerType;
    public float lineSpacing;
    public int textColorOut;
    public int textColorCenter;
    public WheelSelectListener wheelSelectListener;
    public WheelScrollRunnable scrollRunnable;

    public WheelOptions(LinearLayout container, boolean linkage) {
        this.view = container;
        this.linkage = linkage;
        this.option1Wheel = wheel(container, R.id.options1);
        this.option2Wheel = wheel(container, R.id.options2);
        this.option3Wheel = wheel(container, R.id.options3);
    }

    /** The wheel the layout holds under the id, or a new one added to the container. */
    private static WheelView wheel(LinearLayout container, int id) {
        View found = container.findViewById(id);
        if (found instanceof WheelView) {
            return (WheelView) found;
        }
        WheelView wheel = new WheelView(container.getContext());
        wheel.setId(id);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }
}
