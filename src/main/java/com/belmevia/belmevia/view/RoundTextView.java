/*
 * Draws a filled round-ended shape behind the TextView's text, in a colour set from code through
 * setBackgroungColor, which also repaints the view. Until that is called the paint is transparent,
 * so only the text shows.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView on a pill-shaped background whose colour is set in code, for example a label tag
 * drawn in the label's own colour.
 */
public class RoundTextView extends TextView {
    /**
     * Fill for the background shape; anti-aliasing smooths the curved ends.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public RoundTextView(Context context) {
        super(context);
        paint.setColor(Color.TRANSPARENT);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.TRANSPARENT);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.TRANSPARENT);
    }

    /**
     * Sets the fill colour of the rounded background, an ARGB int such as Color.parseColor("#ff6600").
     */
    public void setBackgroungColor(int color) {
        paint.setColor(color);
        // invalidate makes the new colour show on the next frame instead of waiting for some other
        // redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first and the text on top; the corner radius is half the
        // height, so the ends are semicircles.
        rect.set(0, 0, getWidth(), getHeight());
        // For example, a 24px-tall view gets a 12px radius; a view as wide as it is tall becomes a
        // circle.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
