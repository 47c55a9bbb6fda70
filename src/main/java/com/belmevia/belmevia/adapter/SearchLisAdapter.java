/*
 * Feeds a ListView of hot search words: getCount and getItem follow the first list, and getView
 * fills each row's word from the first list and its value from the second at the same index. Both
 * lists are held by reference, so later changes to them show on the next redraw. The second list
 * must be at least as long as the first, or list2.get fails for the last rows.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmevia.belmevia.R;

import java.util.List;

/**
 * Hot search words, one row per word with its value from the same index of the second list shown
 * beside it. Taps are left to the list's own item click listener.
 */
public class SearchLisAdapter extends BaseAdapter {
    /**
     * The words; its size alone sets the row count.
     */
    private List<String> list;
    /**
     * Values paired with list by index; needs at least list.size() entries.
     */
    private List<String> list2;
    private Context context;

    public SearchLisAdapter(List<String> list, List<String> list2, Context context) {
        this.list = list;
        this.list2 = list2;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its two TextViews looked up once; a recycled row brings its
        // holder in the tag, so findViewById does not run again for it.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_word, null);
            holder = new ViewHolder();
            holder.search_word = convertView.findViewById(R.id.search_word);
            holder.search_value = convertView.findViewById(R.id.search_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, because a recycled row still shows the texts of the
        // row it last held.
        holder.search_word.setText(list.get(position));
        holder.search_value.setText(list2.get(position));
        return convertView;
    }

    /**
     * Caches a row's two TextViews and is stored as the row view's tag.
     */
    class ViewHolder {
        TextView search_word;
        TextView search_value;
    }
}
