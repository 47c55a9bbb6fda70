/*
 * TextView, built in code only, whose paint draws its text struck through and anti-aliased.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
        getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);//中划线
    }
}
