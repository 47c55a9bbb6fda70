/*
 * Subclasses CircleImageView without adding any behaviour, so layouts can name this class. The
 * three constructors pass the context, the attributes and the default style straight to the
 * parent, matching the ways Android creates or inflates a view.
 */
package com.taltevan.art.library.widget.CircleImage;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round picture (avatars): the image is cropped to the largest circle that fits the view.
 */
public class MyCircleImageView extends CircleImageView {

    public MyCircleImageView(Context context) {
        super(context);
    }

    public MyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
