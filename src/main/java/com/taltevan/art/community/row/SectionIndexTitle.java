/*
 * Fills a section heading: show sets the title text and gives the more link the caller's listener,
 * replacing any listener from an earlier call.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.TextView;

import com.taltevan.art.community.R;

public class SectionIndexTitle {

    public TextView oTvTitle;
    public TextView oTvMore;

    public SectionIndexTitle(View headView) {
        oTvTitle = (TextView) headView.findViewById(R.id.tv_title);
        oTvMore = (TextView) headView.findViewById(R.id.tv_more);
    }

    public void show(String sTitle, View.OnClickListener listener) {
        oTvTitle.setText(sTitle);
        oTvMore.setOnClickListener(listener);
    }
}
