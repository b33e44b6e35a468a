package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.picker.adapter.NumericWheelAdapter;
import app.picker.base.BasePickerView;
import app.picker.binder.ViewBinder;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.obmelin.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker with a wheel for each field the builder switches on (year, month, day, hour, minute,
 * second), limited to the builder's start and end dates. The submit button reports the chosen
 * date to the listener and closes the picker.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View view);
    }

    /** Marker for the owners of a picker's settings. */
    public interface SettingsListener {
    }

    public static class TimePickerBuilder {
        public final Context context;
        public final OnTimeSelectListener listener;
        public boolean[] type = new boolean[]{true, true, true, false, false, false};
        public ViewBinder customListener;
        public int layoutRes = R.layout.time_picker_view;
        public String labelYear = "";
        public String labelMonth = "";
        public String labelDay = "";
        public String labelHours = "";
        public String labelMinutes = "";
        public String labelSeconds = "";
        public boolean centerLabel = true;
        public int dividerColor;
        public Calendar startDate;
        public Calendar endDate;

        public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder builder;
    private final WheelView[] wheels = new WheelView[6];
    /** The date the wheels start from; applyDate() and reset() move them there. */
    public Calendar date = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context);
        this.builder = builder;
        this.dialogMode = true;
        setGravity(0);
        initViews();
        View root = LayoutInflater.from(context).inflate(builder.layoutRes, contentContainer);
        if (builder.customListener != null) {
            builder.customListener.bind(root);
        }
        View submit = findView(R.id.btnSubmit);
        if (submit != null) {
            submit.setOnClickListener(this);
        }
        View cancel = findView(R.id.btnCancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        View found = findView(R.id.timepicker);
        LinearLayout container;
        if (found instanceof LinearLayout) {
            container = (LinearLayout) found;
        } else {
            container = new LinearLayout(context);
            contentContainer.addView(container, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(wheelBackgroundColor);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(false);
            wheel.setDividerColor(builder.dividerColor);
            wheel.isCenterLabel(builder.centerLabel);
            wheel.setVisibility(builder.type != null && i < builder.type.length && builder.type[i]
                    ? View.VISIBLE : View.GONE);
            container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        // A different year or month changes the number of days; reaching or leaving a start or end
        // day, hour or minute changes the ranges of the wheels after it.
        OnItemSelectedListener relimit = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Calendar current = selectedCalendar();
                updateRanges(current);
            }
        };
        wheels[0].setOnItemSelectedListener(relimit);
        wheels[1].setOnItemSelectedListener(relimit);
        wheels[2].setOnItemSelectedListener(relimit);
        wheels[3].setOnItemSelectedListener(relimit);
        wheels[4].setOnItemSelectedListener(relimit);
        applyDate();
    }

    @Override
    public boolean isDialogMode() {
        return true;
    }

    private int min(int field, Calendar c) {
        Calendar start = builder.startDate;
        if (field == Calendar.YEAR) {
            return start != null ? start.get(Calendar.YEAR) : 1900;
        }
        if (start != null && sameUpTo(field, c, start)) {
            return start.get(field) + (field == Calendar.MONTH ? 1 : 0);
        }
        return field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0;
    }

    private int max(int field, Calendar c) {
        Calendar end = builder.endDate;
        if (field == Calendar.YEAR) {
            return end != null ? end.get(Calendar.YEAR) : 2100;
        }
        if (end != null && sameUpTo(field, c, end)) {
            return end.get(field) + (field == Calendar.MONTH ? 1 : 0);
        }
        if (field == Calendar.MONTH) {
            return 12;
        }
        if (field == Calendar.DAY_OF_MONTH) {
            return c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return field == Calendar.HOUR_OF_DAY ? 23 : 59;
    }

    /** Whether c and limit agree in all fields coarser than field. */
    private static boolean sameUpTo(int field, Calendar c, Calendar limit) {
        for (int f : FIELDS) {
            if (f == field) {
                return true;
            }
            if (c.get(f) != limit.get(f)) {
                return false;
            }
        }
        return true;
    }

    private static int value(int field, Calendar c) {
        return c.get(field) + (field == Calendar.MONTH ? 1 : 0);
    }

    private void updateRanges(Calendar c) {
        for (int i = 0; i < wheels.length; i++) {
            int field = FIELDS[i];
            int lo = min(field, c);
            int hi = Math.max(lo, max(field, c));
            int v = Math.max(lo, Math.min(hi, value(field, c)));
            wheels[i].setAdapter(new NumericWheelAdapter(lo, hi));
            wheels[i].setCurrentItem(v - lo);
            if (field == Calendar.MONTH) {
                c.set(Calendar.MONTH, v - 1);
            } else {
                c.set(field, v);
            }
        }
    }

    /** Moves the wheels to date, kept within the start and end dates. */
    public void applyDate() {
        Calendar c = (Calendar) date.clone();
        if (builder.startDate != null && c.before(builder.startDate)) {
            c = (Calendar) builder.startDate.clone();
        }
        if (builder.endDate != null && c.after(builder.endDate)) {
            c = (Calendar) builder.endDate.clone();
        }
        updateRanges(c);
    }

    /** Drops the scrolled but not submitted choice: the wheels go back to date. */
    public void reset() {
        applyDate();
    }

    private Calendar selectedCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, min(Calendar.YEAR, c) + wheels[0].getCurrentItem());
        for (int i = 1; i < wheels.length; i++) {
            int field = FIELDS[i];
            Object item = wheels[i].getAdapter() == null ? null : wheels[i].getAdapter().getItem(wheels[i].getCurrentItem());
            int v = item instanceof Integer ? (Integer) item : (field == Calendar.DAY_OF_MONTH ? 1 : 0);
            if (field == Calendar.MONTH) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.MONTH, Math.max(0, v - 1));
            } else if (field == Calendar.DAY_OF_MONTH) {
                c.set(field, Math.min(Math.max(1, v), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else {
                c.set(field, v);
            }
        }
        return c;
    }

    /** Reports the chosen date to the listener. */
    public void submitSelection() {
        if (builder.listener != null) {
            builder.listener.onTimeSelect(selectedCalendar().getTime(), null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            date = selectedCalendar();
            submitSelection();
        }
        dismiss();
    }
}
