// Stand-in for ZLoadingDialog (com.zyao89.view.zloading), a loading dialog library that is not
// served here. The code only declares a field of this type, so it has no members.
package com.zyao89.view.zloading;

/**
 * Empty, unlike the library's dialog, which can be built and shown.
 */
public class ZLoadingDialog {
}
