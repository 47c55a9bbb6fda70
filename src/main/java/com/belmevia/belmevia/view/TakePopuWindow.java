/*
 * Shows a list of strings in a bottom popup and reports the tapped one through the Funck callback.
 * The constructor inflates the layout, binds the injected fields, fills the list with an
 * ArrayAdapter over the caller's list, and hands the view and its footer to setPanel. Item taps
 * and the cancel button both end in dismiss.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;

import java.util.List;

/**
 * Bottom popup listing the label strings it is given. Tapping one hands that string to
 * Funck.getAction and closes the popup; cancel or a tap above the panel closes it without a pick.
 */
public class TakePopuWindow extends PanelPopupWindow implements View.OnClickListener {
    @ViewInject(R.id.take_label_foot)
    private LinearLayout take_label_foot;
    @ViewInject(R.id.take_label_list)
    private ListView take_label_list;
    @ViewInject(R.id.take_label_cancel)
    private Button take_label_cancel;

    public interface Funck {
        void getAction(String action);
    }

    public Funck funck;

    public TakePopuWindow(Context context, final List<String> list, Funck funck) {
        this.funck = funck;
        View view = LayoutInflater.from(context).inflate(R.layout.take_popu_label, null);
        // Fills the @ViewInject fields from the inflated view; they are null until this runs, so
        // it must come before every use of them below.
        ViewUtils.inject(this, view);
        take_label_list.setAdapter(new ArrayAdapter<>(context, R.layout.item_take_label, R.id.take_label_name, list));
        take_label_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The funck field is read at tap time, so a callback assigned after construction
                // is the one called. position indexes the same list the adapter shows.
                TakePopuWindow.this.funck.getAction(list.get(position));
                dismiss();
            }
        });
        take_label_cancel.setOnClickListener(this);

        setPanel(view, take_label_foot);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.take_label_cancel) {
            dismiss();
        }
    }
}
