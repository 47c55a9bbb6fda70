/*
 * Scanner screen on the zxing CaptureActivity that prints each decoded result and returns false.
 */
package com.belmevia.belmevia.activity;

import com.king.zxing.CaptureActivity;

public class Scan extends CaptureActivity {

    @Override
    public boolean onResultCallback(String result) {
        System.out.println("result"+result);
        return false;
    }
}
