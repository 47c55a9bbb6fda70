/*
 * Clips the picture to a rounded rectangle by making a rounded path the canvas clip around the
 * ImageView's own drawing. The radius is fixed at 8dp when the view is built, and the path is
 * rebuilt for the current size on every draw.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (8dp).
 */
public class RoundImageView extends ImageView {
    private Path path = new Path();
    private RectF rect = new RectF();
    /**
     * Corner radius in pixels, 8dp times the screen density, so 24px at density 3.
     */
    private float radius;

    public RoundImageView(Context context) {
        super(context);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt for the current size on each draw, so it follows any resize.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip to the picture alone; the background, which View draws
        // before onDraw, stays unclipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
