// Stand-in for DialogParams (com.mylhyl.circledialog.params), part of a dialog library that is
// not served here. The dialog settings that ConfigDialog may change.
package com.mylhyl.circledialog.params;

public class DialogParams {

    /** The background of an item while it is pressed. */
    public int backgroundColorPress = 0xFFEAEAEA;
}
