/*
 * Builds a dialog-style picker with up to three wheels and reports the chosen indexes to a
 * listener. The constructor copies settings from an OptionsPickerBuilder and inflates the layout,
 * either wiring its own top bar and buttons or handing the inflated view to a ViewBinder. It then
 * wraps the optionspicker layout in a WheelOptions and pushes text size, cyclic, divider, spacing,
 * colour and label settings into all three wheels. setPickerData must run after construction,
 * because it loads adapters into the wheels created there and then applies the starting indexes. A
 * click routed to onClick dismisses the picker; when the view carries the submit tag,
 * submitSelection first reads the wheels and calls OnOptionsSelectListener.
 */
package app.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.picker.adapter.ArrayWheelAdapter;
import app.picker.base.BasePickerView;
import app.picker.base.WheelOptions;
import app.picker.base.WheelScrollRunnable;
import app.picker.base.WheelSelectListener;
import app.picker.binder.ViewBinder;

import com.obmelin.R;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.List;
import java.util.Objects;

public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {
    /**
     * Set as view tags on the two buttons, so onClick tells them apart with getTag instead of by
     * view id.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    public Button btnSubmit;
    public Button btnCancel;
    public TextView tvTitle;
    /**
     * Holds the three wheels and their data lists; it is created in the constructor and read by
     * submitSelection and setPickerData.
     */
    public WheelOptions<T> wheelOptions;
    public OnOptionsSelectListener optionsSelectListener;
    public int itemTextSize;
    public boolean centerLabel;
    public int buttonTextSize;
    public int titleTextSize;
    public boolean cyclic;
    /**
     * Starting positions for the first and second wheel, applied at the end of setPickerData; the
     * third wheel is always moved to 0 there.
     */
    public int option1Index;
    public int option2Index;
    public float lineSpacing;
    public int dividerColor;
    public RelativeLayout topBar;
    /**
     * When true, setPickerData reloads the second and third wheel from the starting first index.
     * The first wheel's item-selected listener is also hooked, provided a second list is given.
     */
    public boolean linkage;
    public int layoutRes;
    /**
     * When non-null, it receives the inflated layout, and the default title and button wiring is
     * skipped.
     */
    public ViewBinder layoutListener;

    /**
     * Carries only context, listener, starting indexes, divider colour, layout and binder; every
     * other setting gets a fixed value in the constructor.
     */
    public static class OptionsPickerBuilder {
        public ViewBinder layoutListener;
        public OnOptionsSelectListener listener;
        public Context context;
        public int option1Index;
        public int option2Index;
        public int dividerColor;
        public int layoutRes = R.layout.pickerview_options;

        public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }
    }

    public interface OnOptionsSelectListener {
        /**
         * Receives one index per wheel; submitSelection passes null as the view.
         */
        void onOptionsSelect(int options1, int options2, int options3, View view);
    }

    /**
     * Field assignments come first because the wheel setup further down reads lineSpacing, cyclic,
     * dividerColor, itemTextSize and centerLabel from them.
     */
    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context);
        this.lineSpacing = 1.6f;
        this.optionsSelectListener = builder.listener;
        this.buttonTextSize = 17;
        this.titleTextSize = 18;
        this.itemTextSize = 18;
        this.cyclic = true;
        this.linkage = true;
        this.centerLabel = true;
        this.option1Index = builder.option1Index;
        this.option2Index = builder.option2Index;
        this.dividerColor = builder.dividerColor;
        this.lineSpacing = 1.6f;
        this.layoutListener = builder.layoutListener;
        this.layoutRes = builder.layoutRes;
        this.backgroundDrawable = null;
        Context context = builder.context;
        this.dialogMode = true;
        setGravity(0);
        initViews();
        // Without a binder the default top bar is wired: both buttons get a tag and this as click
        // listener, and colours and sizes come from the fields.
        if (layoutListener == null) {
            LayoutInflater.from(context).inflate(layoutRes, contentContainer);
            tvTitle = (TextView) findView(R.id.tvTitle);
            topBar = (RelativeLayout) findView(R.id.rv_topbar);
            btnSubmit = (Button) findView(R.id.btnSubmit);
            btnCancel = (Button) findView(R.id.btnCancel);
            btnSubmit.setTag(TAG_SUBMIT);
            btnCancel.setTag(TAG_CANCEL);
            btnSubmit.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            // TextUtils.isEmpty(null) is true, so the buttons always get the resource strings and
            // the title starts as an empty string.
            String submitStr = TextUtils.isEmpty(null) ? context.getResources().getString(R.string.pickerview_submit) : null;
            String cancelStr = TextUtils.isEmpty(null) ? context.getResources().getString(R.string.pickerview_cancel) : null;
            String titleStr = TextUtils.isEmpty(null) ? "" : null;
            btnSubmit.setText(submitStr);
            btnCancel.setText(cancelStr);
            tvTitle.setText(titleStr);
            btnSubmit.setTextColor(buttonTextColor);
            btnCancel.setTextColor(buttonTextColor);
            tvTitle.setTextColor(titleTextColor);
            topBar.setBackgroundColor(topBarBackgroundColor);
            btnSubmit.setTextSize(buttonTextSize);
            btnCancel.setTextSize(buttonTextSize);
            tvTitle.setTextSize(titleTextSize);
            tvTitle.setText(null);
        } else {
            // The binder gets the inflated root, but findView below still requires the layout to
            // contain a LinearLayout with id optionspicker.
            layoutListener.bind(LayoutInflater.from(context).inflate(layoutRes, contentContainer));
        }
        // The cast fails with ClassCastException if a custom layout uses another view type for
        // this id; this container is handed to WheelOptions.
        LinearLayout optionsPicker = (LinearLayout) findView(R.id.optionspicker);
        optionsPicker.setBackgroundColor(wheelBackgroundColor);
        WheelOptions<T> wheelOptions = new WheelOptions<>(optionsPicker, linkage);
        this.wheelOptions = wheelOptions;
        int textSize = itemTextSize;
        wheelOptions.option1Wheel.setTextSize(textSize);
        wheelOptions.option2Wheel.setTextSize(textSize);
        wheelOptions.option3Wheel.setTextSize(textSize);
        Objects.requireNonNull(this.wheelOptions);
        WheelOptions<T> wheelOptions2 = this.wheelOptions;
        // Cyclic mode is first cleared on every wheel, then setCyclicEnabled applies the cyclic
        // field further down.
        wheelOptions2.option1Wheel.setCyclic(false);
        wheelOptions2.option2Wheel.setCyclic(false);
        wheelOptions2.option3Wheel.setCyclic(false);
        WheelOptions<T> wheelOptions3 = this.wheelOptions;
        wheelOptions3.option1Wheel.setTypeface(null);
        wheelOptions3.option2Wheel.setTypeface(null);
        wheelOptions3.option3Wheel.setTypeface(null);
        setCyclicEnabled(cyclic);
        TextView title = tvTitle;
        if (title != null) {
            title.setText(null);
        }
        // Each property is stored on WheelOptions first and then copied to the three wheels, so
        // the second and third wheel read the stored value.
        WheelOptions<T> wheelOptions4 = this.wheelOptions;
        int divider = dividerColor;
        wheelOptions4.dividerColor = divider;
        wheelOptions4.option1Wheel.setDividerColor(divider);
        wheelOptions4.option2Wheel.setDividerColor(wheelOptions4.dividerColor);
        wheelOptions4.option3Wheel.setDividerColor(wheelOptions4.dividerColor);
        WheelOptions<T> wheelOptions5 = this.wheelOptions;
        wheelOptions5.dividerType = null;
        wheelOptions5.option1Wheel.setDividerType(null);
        wheelOptions5.option2Wheel.setDividerType(wheelOptions5.dividerType);
        wheelOptions5.option3Wheel.setDividerType(wheelOptions5.dividerType);
        WheelOptions<T> wheelOptions6 = this.wheelOptions;
        float spacing = lineSpacing;
        wheelOptions6.lineSpacing = spacing;
        wheelOptions6.option1Wheel.setLineSpacingMultiplier(spacing);
        wheelOptions6.option2Wheel.setLineSpacingMultiplier(wheelOptions6.lineSpacing);
        wheelOptions6.option3Wheel.setLineSpacingMultiplier(wheelOptions6.lineSpacing);
        WheelOptions<T> wheelOptions7 = this.wheelOptions;
        wheelOptions7.textColorOut = 0;
        wheelOptions7.option1Wheel.setTextColorOut(0);
        wheelOptions7.option2Wheel.setTextColorOut(wheelOptions7.textColorOut);
        wheelOptions7.option3Wheel.setTextColorOut(wheelOptions7.textColorOut);
        WheelOptions<T> wheelOptions8 = this.wheelOptions;
        wheelOptions8.textColorCenter = 0;
        wheelOptions8.option1Wheel.setTextColorCenter(0);
        wheelOptions8.option2Wheel.setTextColorCenter(wheelOptions8.textColorCenter);
        wheelOptions8.option3Wheel.setTextColorCenter(wheelOptions8.textColorCenter);
        WheelOptions<T> wheelOptions9 = this.wheelOptions;
        Boolean label = centerLabel;
        wheelOptions9.option1Wheel.isCenterLabel(label);
        wheelOptions9.option2Wheel.isCenterLabel(label);
        wheelOptions9.option3Wheel.isCenterLabel(label);
    }

    /**
     * Reads each wheel's current item and passes the three indexes to the listener. Does nothing
     * when no listener is set.
     */
    public void submitSelection() {
        if (optionsSelectListener != null) {
            WheelOptions<T> wheelOptions = this.wheelOptions;
            int[] indexes = new int[3];
            indexes[0] = wheelOptions.option1Wheel.getCurrentItem();
            if (wheelOptions.options2 != null && wheelOptions.options2.size() > 0) {
                // Clamps to 0 when the second wheel points past the sub-list chosen by the first.
                // Example: first wheel at 2, options2.get(2) has 3 entries, second wheel reports
                // 5; 5 > 2, so index 1 becomes 0.
                indexes[1] = wheelOptions.option2Wheel.getCurrentItem() > wheelOptions.options2.get(indexes[0]).size() - 1 ? 0 : wheelOptions.option2Wheel.getCurrentItem();
            } else {
                indexes[1] = wheelOptions.option2Wheel.getCurrentItem();
            }
            if (wheelOptions.options3 != null && wheelOptions.options3.size() > 0) {
                // Same clamp one level deeper, using the already clamped second index. With
                // options3 null, as setPickerData leaves it, the else branch takes the raw
                // position.
                indexes[2] = wheelOptions.option3Wheel.getCurrentItem() > wheelOptions.options3.get(indexes[0]).get(indexes[1]).size() - 1 ? 0 : wheelOptions.option3Wheel.getCurrentItem();
            } else {
                indexes[2] = wheelOptions.option3Wheel.getCurrentItem();
            }
            optionsSelectListener.onOptionsSelect(indexes[0], indexes[1], indexes[2], null);
        }
    }

    /**
     * Loads the lists into WheelOptions and the wheels, shows or hides the second and third wheel,
     * and installs the selection listener and scroll runnable. Finally it moves the wheels to
     * option1Index and option2Index. options3 is set to null whatever the third argument holds, so
     * the third wheel gets no adapter here and is hidden.
     */
    public void setPickerData(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        WheelOptions<T> wheelOptions = this.wheelOptions;
        wheelOptions.items = options1Items;
        wheelOptions.options2 = options2Items;
        wheelOptions.options3 = null;
        int num = options2Items == null ? 12 : 8;
        wheelOptions.option1Wheel.setAdapter(new ArrayWheelAdapter(options1Items, num));
        wheelOptions.option1Wheel.setCurrentItem(0);
        // The second wheel starts with the sub-list of first entry 0, so a non-null options2 must
        // hold at least one list or get(0) throws.
        List list = wheelOptions.options2;
        if (list != null) {
            wheelOptions.option2Wheel.setAdapter(new ArrayWheelAdapter((List) list.get(0)));
        }
        wheelOptions.option2Wheel.setCurrentItem(wheelOptions.option1Wheel.getCurrentItem());
        List list2 = wheelOptions.options3;
        if (list2 != null) {
            wheelOptions.option3Wheel.setAdapter(new ArrayWheelAdapter((List) ((List) list2.get(0)).get(0)));
        }
        WheelView wheelView = wheelOptions.option3Wheel;
        wheelView.setCurrentItem(wheelView.getCurrentItem());
        wheelOptions.option1Wheel.setIsOptions(true);
        wheelOptions.option2Wheel.setIsOptions(true);
        wheelOptions.option3Wheel.setIsOptions(true);
        // GONE removes the wheel from layout, so the remaining wheels take its space.
        if (wheelOptions.options2 == null) {
            wheelOptions.option2Wheel.setVisibility(View.GONE);
        } else {
            wheelOptions.option2Wheel.setVisibility(View.VISIBLE);
        }
        if (wheelOptions.options3 == null) {
            wheelOptions.option3Wheel.setVisibility(View.GONE);
        } else {
            wheelOptions.option3Wheel.setVisibility(View.VISIBLE);
        }
        // The listener and runnable both receive the same WheelOptions, so they act on the wheels
        // and lists stored there.
        WheelSelectListener listener = new WheelSelectListener(wheelOptions);
        wheelOptions.wheelSelectListener = listener;
        wheelOptions.scrollRunnable = new WheelScrollRunnable(wheelOptions);
        // The first wheel drives the others only when linkage is on and a second list is present.
        if (options2Items != null && wheelOptions.linkage) {
            wheelOptions.option1Wheel.setOnItemSelectedListener(listener);
        }
        WheelOptions<T> wheelOptions2 = this.wheelOptions;
        if (wheelOptions2 != null) {
            int opt1 = option1Index;
            int opt2 = option2Index;
            // With linkage, the second wheel is reloaded with the sub-list at option1Index before
            // its position is set, so option1Index must be a valid index into options2.
            if (wheelOptions2.linkage) {
                List list3 = wheelOptions2.options2;
                if (list3 != null) {
                    wheelOptions2.option2Wheel.setAdapter(new ArrayWheelAdapter((List) list3.get(opt1)));
                    wheelOptions2.option2Wheel.setCurrentItem(opt2);
                }
                List list4 = wheelOptions2.options3;
                if (list4 != null) {
                    wheelOptions2.option3Wheel.setAdapter(new ArrayWheelAdapter((List) ((List) list4.get(opt1)).get(opt2)));
                    wheelOptions2.option3Wheel.setCurrentItem(0);
                }
            }
            // Positions are set again after any reload, so the starting indexes also apply without
            // linkage.
            wheelOptions2.option1Wheel.setCurrentItem(opt1);
            wheelOptions2.option2Wheel.setCurrentItem(opt2);
            wheelOptions2.option3Wheel.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is cast to String and equals is called on it, so any view routed here needs a
        // non-null String tag or a NullPointerException or ClassCastException follows.
        if (((String) v.getTag()).equals(TAG_SUBMIT)) {
            submitSelection();
        }
        // Runs for cancel as well as submit; on submit, the listener has already been called.
        dismiss();
    }

    @Override
    public boolean isDialogMode() {
        return false;
    }
}
