// Stand-in for OnOptionsSelectChangeListener (com.bigkoo.pickerview.listener), part of a picker
// library that is not served here. Told each time the wheel of an OptionsPickerView settles on
// another option.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    /** options1: the index now in the middle (one column here, so options2 and options3 are 0). */
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
