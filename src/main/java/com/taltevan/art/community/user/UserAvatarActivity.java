/*
 * Displays one avatar. onLoader sets up a navigation bar whose back action finishes the activity,
 * then asynchronously loads the image named by the "avatar" intent extra into iv_avatar.
 */
package com.taltevan.art.community.user;

import android.widget.ImageView;

import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.utils.Utils;

public class UserAvatarActivity extends IGMBasicActivity {

	/**
	 * Static handle to the latest instance, set in onLoader.
	 */
	public static UserAvatarActivity mActivity;

	@Override
	public int getLayout() {
		return R.layout.activity_user_avatar;
	}

	@Override
	public void onLoader() {
		mActivity = this;

		new Navigation(this).post("查看头像").back(new Navigation.onClickBackListener() {
			@Override
			public void onClick() {
				thisActivity.finish();
			}
		});

		Utils.asyncImageLoad(thisActivity.getIntent().getStringExtra("avatar"),
				(ImageView) findViewById(R.id.iv_avatar), null);
	}

	@Override
	public boolean isGestureBack() {
		return true;
	}

}
