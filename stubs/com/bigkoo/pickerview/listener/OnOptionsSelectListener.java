// Stand-in for OnOptionsSelectListener (com.bigkoo.pickerview.listener), part of a picker library
// that is not served here. Told of the option confirmed in an OptionsPickerView.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** options1: the chosen index (one column here, so options2 and options3 are 0); v: the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
