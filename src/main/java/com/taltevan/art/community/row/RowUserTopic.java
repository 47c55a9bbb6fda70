/*
 * Holds the text views of one tweet row and fills them from a Tweet together with a caller-chosen
 * heading.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.utils.Utils;

public class RowUserTopic {
	public TextView oTvTypeTitle;
	public TextView oTvTime;
	public TextView oTvName;
	public TextView oTvNum;
	public MyCircleImageView oIvAvatar;

	public RowUserTopic(View oView) {
		oTvTypeTitle = (TextView) oView.findViewById(R.id.tv_type_title);
		oTvTime = (TextView) oView.findViewById(R.id.tv_time);
		oTvName = (TextView) oView.findViewById(R.id.tv_name);
		oTvNum = (TextView) oView.findViewById(R.id.tv_num);
	}

	public void show(Tweet oTweet,String sTypeTitle){
		oTvTypeTitle.setText(sTypeTitle);
		// Creation time converted to a timestamp, then shown relative to now.
		oTvTime.setText(Utils.parseTimeToHourFromNow(Utils.getTimeStamp(oTweet.getCreatedAt())));
		// oTvName receives the tweet's title, and oTvNum below receives its body text.
		oTvName.setText(oTweet.getTweetContext().getTitle());
		oTvNum.setText(oTweet.getTweetContext().getTweet());
	}
}
