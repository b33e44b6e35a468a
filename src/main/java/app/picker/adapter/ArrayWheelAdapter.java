package app.picker.adapter;

import com.bigkoo.pickerview.adapter.WheelAdapter;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Shows the items of a list on a wheel. An item with a getName() shows that name, any other its
 * toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<Object> {

    public static final int DEFAULT_LENGTH = 4;

    private final List<T> items;
    private final int length;

    public ArrayWheelAdapter(List<T> items) {
        this(items, DEFAULT_LENGTH);
    }

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return "";
        }
        T item = items.get(index);
        if (item == null || item instanceof CharSequence) {
            return item == null ? "" : item;
        }
        try {
            Method getName = item.getClass().getMethod("getName");
            Object name = getName.invoke(item);
            if (name != null) {
                return name.toString();
            }
        } catch (Exception e) {
            // no getName(): fall back to toString()
        }
        return item.toString();
    }

    @Override
    public int indexOf(Object item) {
        return items == null ? -1 : items.indexOf(item);
    }

    public int getMaxLength() {
        return length;
    }
}
