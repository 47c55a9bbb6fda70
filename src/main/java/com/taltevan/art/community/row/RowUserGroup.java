/*
 * Holds the views of one group row and fills them from a Group together with a caller-chosen
 * heading.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
import com.taltevan.art.model.Group;
import com.taltevan.art.utils.Utils;

public class RowUserGroup {
	public MyCircleImageView oIvAvatar;
	public TextView oTvTypeTitle;
	public TextView oTvTime;
	public TextView oTvName;
	public TextView oTvNum;

	public RowUserGroup(View oView) {
		oTvTypeTitle = (TextView) oView.findViewById(R.id.tv_type_title);
		oTvTime = (TextView) oView.findViewById(R.id.tv_time);
		oIvAvatar = (MyCircleImageView) oView.findViewById(R.id.iv_avatar);
		oTvName = (TextView) oView.findViewById(R.id.tv_name);
		oTvNum = (TextView) oView.findViewById(R.id.tv_num);
	}

	public void show(Group oGroup,String sTypeTitle){
		oTvTypeTitle.setText(sTypeTitle);
		// The creation time is turned into a timestamp, then into text relative to now.
		oTvTime.setText(Utils.parseTimeToHourFromNow(Utils.getTimeStamp(oGroup.getCreatedAt())));
		oTvName.setText(oGroup.getName());
		// Member count followed by the "个成员" (members) suffix.
		oTvNum.setText(oGroup.getMemberNun()+"个成员");
		// The group avatar loads asynchronously into the circular image view.
		Utils.asyncImageLoad(oGroup.getAvatar(), oIvAvatar, null);
	}
}
