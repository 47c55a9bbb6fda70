/*
 * Hosts a LineItem1Fragment. onCreate inflates activity_main first, because the fragment
 * transaction then replaces that layout's fl_content container. The commit is asynchronous, so the
 * fragment attaches after onCreate returns.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.LineItem1Fragment;

public class LineItem1Activity extends BastActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();// 设置内容
		
		initData();// 初始化数据
		
		initFragment();//填充碎片
	}
	
private void initFragment() {
		//填充碎片
		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_content, new LineItem1Fragment());
		transaction.commit();
	}

	private void initView() {
		
		setContentView(R.layout.activity_main);
		
		
		
		
}

	private void initData() {
		
	}
}
