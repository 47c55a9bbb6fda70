/*
 * A BastFragment page whose constructor inflates the bast_pager layout at once and keeps its title
 * text, title bar and frame container as public fields. Subclasses fill these fields, and they
 * also share one Gson instance for parsing. initData does nothing at this level.
 */
package com.belmevia.belmevia.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.BastFragment;

/*
 *自定义的标准页
 */
public class BastPage extends BastFragment {
    public Activity mactivity;
    public TextView pager_title;
    public RelativeLayout bast_pager_title;
    public FrameLayout fl_container;
    //铺满屏幕的控件
    public View mFootView;
    public Gson gson;

    public BastPage(Activity activity) {
        mactivity=activity;
        // mactivity has to be assigned before this call, because initView inflates the layout with
        // it; once the constructor returns, every view field is set.
        mFootView=initView();
        gson=new Gson();
    }

    @Override
    public void initData() {

    }


    @Override
    public View initView() {
        //铺满屏幕的View
        View inflate = View.inflate(mactivity, R.layout.bast_pager, null);
        pager_title = inflate.findViewById(R.id.pager_title);
        bast_pager_title = inflate.findViewById(R.id.bast_pager_title);
        fl_container = inflate.findViewById(R.id.fl_container);
        return inflate;
    }
}
