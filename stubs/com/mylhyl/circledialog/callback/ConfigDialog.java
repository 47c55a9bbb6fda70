// Stand-in for ConfigDialog (com.mylhyl.circledialog.callback), part of a dialog library that is
// not served here. CircleDialog.Builder.configDialog hands it the dialog's settings to change.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

public interface ConfigDialog {

    void onConfig(DialogParams params);
}
