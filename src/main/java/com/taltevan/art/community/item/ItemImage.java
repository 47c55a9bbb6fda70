/*
 * Holds the views of one image slot and fills them. A non-empty path shows the photo and hides the
 * add area, while an empty or null path shows the add area instead. Clicks on the add area go to
 * the given add listener, and the close icon appears only when a close listener is supplied.
 */
package com.taltevan.art.community.item;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltevan.art.community.R;
import com.taltevan.art.utils.Utils;

import java.io.File;

public class ItemImage {

    public ImageView oTvPhoto;
    public RelativeLayout oRlAdd;
    public ImageView oIvClose;

    public ItemImage(View convertView) {
        oTvPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
        oRlAdd = (RelativeLayout) convertView.findViewById(R.id.rl_add);
        oIvClose = (ImageView) convertView.findViewById(R.id.iv_close);
    }

    public void show(String sUrl, OnClickAddListener onClickAddListener, OnClickCloseListener onClickCloseListener) {
        if (sUrl != null && sUrl.length() > 0) {

            // Strings that pass the URL check load asynchronously; any other value is treated as a
            // local file path and set as a file URI.
            if (Utils.verifyUrl(sUrl)) {
                Utils.asyncImageLoad(sUrl, oTvPhoto, null);
            } else {
                oTvPhoto.setImageURI(Uri.fromFile(new File(sUrl)));
            }

            oTvPhoto.setVisibility(View.VISIBLE);
            oRlAdd.setVisibility(View.GONE);
        } else {
            oTvPhoto.setVisibility(View.GONE);
            oRlAdd.setVisibility(View.VISIBLE);
        }
        //添加点击监听
        oRlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAddListener.onClick();
            }
        });
        // A null close listener hides the close icon, so a slot can be shown without a remove
        // action.
        if (onClickCloseListener == null) {
            oIvClose.setVisibility(View.GONE);
        } else {
            oIvClose.setVisibility(View.VISIBLE);
            oIvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickCloseListener.onClick();
                }
            });
        }
    }

    //定义一个接口
    public interface OnClickAddListener {
        void onClick();
    }

    //定义一个接口
    public interface OnClickCloseListener {
        void onClick();
    }
}
