/*
 * Draws a count badge in the coordinates of a target view that shares its parent. bindTarget makes
 * sure the target sits in a FrameLayout, drops any earlier badge for that target, and adds this
 * view over the whole frame. The Badge setters only store a value and call invalidate. onDraw
 * measures the text, sizes the pill from the text height plus padding, places it by gravity
 * against the target's bounds, then draws the shape and the centred number. A target must be bound
 * before the first draw that has a positive number.
 */
package com.belmevia.belmevia.view.badgemodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A red badge with a white number, drawn at a corner of a target view. bindTarget lays this view
 * over the target's FrameLayout parent (a target in any other parent is first put into a
 * FrameLayout of its own size and place, which takes over the target's id). The badge's corner is
 * put on the target's corner of the chosen gravity, so a small target such as a corner marker
 * gets the badge reaching over its neighbours, while a large one gets it inside. Binding a new
 * badge to a target replaces the old one, so list rows can bind on every bind.
 */
public class QBadgeView extends View implements Badge {
    private static final int BADGE_COLOR = 0xFFE84E40;

    private Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF badgeRect = new RectF();
    private View target;
    /**
     * 0 by default, so a new badge draws nothing until setBadgeNumber gets a positive value.
     */
    private int badgeNumber;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    /**
     * Padding is added once to the text height and twice to the text width when the badge is
     * sized; it is 5dp by default.
     */
    private float padding;
    private boolean showShadow;

    public QBadgeView(Context context) {
        super(context);
        badgePaint.setColor(BADGE_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp2px(10));
        padding = dp2px(5);
        // The shadow layer is drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Puts the badge on target and returns it for setting up.
     */
    public Badge bindTarget(View target) {
        // A target already wrapped by an earlier bindTarget arrives as its frame, found by the id
        // the frame took over, so the view inside it is used instead of wrapping the frame again.
        if (target instanceof BadgeContainer) {
            target = ((BadgeContainer) target).getChildAt(0);
        }
        if (!(target.getParent() instanceof FrameLayout)) {
            // The parent must be a ViewGroup. Its child index and layout params are read before
            // removal, so the frame takes the target's exact slot and size.
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            BadgeContainer container = new BadgeContainer(getContext());
            // The frame takes the target's id, so layout rules that point at the target still
            // find it; a later lookup of that id finds the frame, which leads back here.
            container.setId(target.getId());
            target.setId(View.NO_ID);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        FrameLayout frame = (FrameLayout) target.getParent();
        // An older badge on the same target is dropped.
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            View child = frame.getChildAt(i);
            if (child instanceof QBadgeView && ((QBadgeView) child).target == target) {
                frame.removeViewAt(i);
            }
        }
        this.target = target;
        // MATCH_PARENT makes this view cover the whole frame, so a badge that reaches past a small
        // target still lies inside this view's bounds and gets drawn.
        frame.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp2px(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeNumber <= 0) {
            return;
        }
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        // One digit gives a circle; longer text stretches it into a pill of the same height.
        float height = textHeight + padding;
        // Example: a 12dp text height and 5dp padding give a height of 17dp. A 6dp-wide "7" needs
        // 16dp, so the width stays 17dp and the badge is a circle; a 17dp-wide "99+" needs 27dp,
        // so it becomes a pill.
        float width = Math.max(height, textPaint.measureText(text) + padding * 2);

        // The target's bounds in this view's coordinates (both share the same parent).
        float targetLeft = target.getLeft() - getLeft();
        float targetTop = target.getTop() - getTop();
        float targetRight = target.getRight() - getLeft();
        float targetBottom = target.getBottom() - getTop();
        // getAbsoluteGravity turns START and END into LEFT or RIGHT for the layout direction, so
        // the masks below only see absolute values; an axis left unset falls to the default cases,
        // right and top.
        int gravity = Gravity.getAbsoluteGravity(badgeGravity, getLayoutDirection());
        float left;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = targetLeft;
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = (targetLeft + targetRight - width) / 2f;
                break;
            default:
                left = targetRight - width;
                break;
        }
        float top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                top = targetBottom - height;
                break;
            case Gravity.CENTER_VERTICAL:
                top = (targetTop + targetBottom - height) / 2f;
                break;
            default:
                top = targetTop;
                break;
        }
        badgeRect.set(left, top, left + width, top + height);
        if (showShadow) {
            // The shadow is set or cleared on every draw because badgePaint keeps its shadow layer
            // between draws.
            badgePaint.setShadowLayer(dp2px(1), 0, dp2px(1), 0x55000000);
        } else {
            badgePaint.clearShadowLayer();
        }
        canvas.drawRoundRect(badgeRect, height / 2f, height / 2f, badgePaint);
        // ascent is negative, so this centres the glyphs vertically: with an ascent of -10 and a
        // descent of 3, the baseline sits 3.5px below the rect's centre.
        float baseline = badgeRect.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, badgeRect.centerX(), baseline, textPaint);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The frame made for a target whose parent is not a FrameLayout.
     */
    static class BadgeContainer extends FrameLayout {
        /**
         * bindTarget checks for this type to recognise a frame it made itself.
         */
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
