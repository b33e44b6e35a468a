// Stand-in for the adapter interface of Bigkoo's Android-PickerView wheel (not served by Maven
// Central): the items a WheelView shows.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
