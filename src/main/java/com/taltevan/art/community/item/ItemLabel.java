/*
 * Binds one label text view, filling it from a Label model or a plain string and switching between
 * filled and bordered backgrounds by selection state.
 */
package com.taltevan.art.community.item;

import android.view.View;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.model.Label;

public class ItemLabel {
    public TextView oTvLabel;

    public ItemLabel(View view) {
        oTvLabel = (TextView) view.findViewById(R.id.tv_label);
    }

    public void show(Label oLabel, boolean bChoice) {
        // A null label keeps the previous text but still sets the background.
        if (oLabel != null) {
            oTvLabel.setText(oLabel.getLabel());
        }
        //根据是否选择进行初始化背景颜色
        if (bChoice) {
            oTvLabel.setBackgroundResource(R.drawable.bg_solid_radius);
        } else {
            oTvLabel.setBackgroundResource(R.drawable.border_solid_radius);
        }
    }

    public void show(String sLabel) {
        if (sLabel != null) {
            oTvLabel.setText(sLabel);
        }
    }
}
