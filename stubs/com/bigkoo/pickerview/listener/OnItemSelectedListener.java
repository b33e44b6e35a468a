// Stand-in for the selection listener of Bigkoo's Android-PickerView wheel (not served by Maven
// Central): told the index a WheelView settled on.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
