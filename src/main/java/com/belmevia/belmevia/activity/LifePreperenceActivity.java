/*
 * Shows a LifePreperenceFragment under a header whose title is chosen by the "id" extra of the
 * starting intent. initView inflates shoppingcarpage, wires the back button to finish, and hides
 * the publish button. initFragment then places the fragment in the shoppingcar_content container.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.LifePreperenceFragment;

public class LifePreperenceActivity extends BastActivity {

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
		// This container comes from shoppingcarpage, which initView must inflate before this runs.
		transaction.replace(R.id.shoppingcar_content, new LifePreperenceFragment());
		transaction.commit();
	}

	private void initView() {
		
		setContentView(R.layout.shoppingcarpage);
		 TextView   firsttitle = (TextView) findViewById(R.id.user_title);
		 
		 
			ImageButton go_publish = (ImageButton) findViewById(R.id.go_publish);
			RelativeLayout person_set_return = (RelativeLayout) findViewById(R.id.person_set_return);
			person_set_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The shared page layout has a publish button that this screen does not use, so it is
			// hidden.
			go_publish.setVisibility(View.GONE);

			 // The "id" extra must be present, because equals is called on it and a null value
			 // would throw. The values "0" to "5" each pick a fixed title, and any other value
			 // leaves the layout's default text.
			 String title = getIntent().getStringExtra("id");
             if(title.equals("0")){
				 firsttitle.setText("新品上市");
             }
			if(title.equals("1")){
				firsttitle.setText("工艺国风荟萃");
			}
			if(title.equals("2")){
				firsttitle.setText("嗨购转不停");
			}
			if(title.equals("3")){
				firsttitle.setText("新人特惠");
			}
			if(title.equals("4")){
				firsttitle.setText("全城热榜");
			}
			if(title.equals("5")){
				firsttitle.setText("瓜分特权");
			}
			
		 
}

	private void initData() {
		
	}


}
