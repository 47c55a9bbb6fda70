/*
 * Fragment for the classify screen. It inflates the entry layout and, when its data step runs,
 * dismisses the dialog held by the base fragment.
 */
package com.belmevia.belmevia.adapter.imp;

import android.view.View;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.BastFragment;

/**
 * 这是分类界面
 *
 */
public class ClassifyPage extends BastFragment{

	@Override
	public void initData() {
			dialog.dismiss();
	
	}
	
	@Override
	protected View initView() {
		return View.inflate(activity, R.layout.entry, null);
		
	}
	
}
