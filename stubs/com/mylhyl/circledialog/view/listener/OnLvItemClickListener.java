// Stand-in for OnLvItemClickListener (com.mylhyl.circledialog.view.listener), part of a dialog
// library that is not served here. Told of a tap on an item of CircleDialog's list.
package com.mylhyl.circledialog.view.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnLvItemClickListener {

    /** Returns true to close the dialog. */
    boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
}
