/*
 * Shows only the fragment_null empty-state layout, the same layout that the order lists add when
 * they are empty.
 */
package com.belmevia.belmevia.fragment.imp;

import android.view.View;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.BastFragment;

public class nullFragment extends BastFragment {
    @Override
    protected View initView() {
        return View.inflate(activity, R.layout.fragment_null, null);
    }
}
