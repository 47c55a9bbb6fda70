/*
 * Supplies no view of its own: initView returns null to the base fragment.
 */
package com.belmevia.belmevia.fragment.imp;

import android.view.View;

import com.belmevia.belmevia.fragment.BastFragment;

public class compileFragment extends BastFragment {

    @Override
    protected View initView() {
        return  null;
    }
}
