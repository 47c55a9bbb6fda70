package com.belmevia.belmevia.view.badgemodule;

/**
 * A number badge shown over a target view (see QBadgeView.bindTarget). A number of 0 hides it.
 */
public interface Badge {

    /**
     * Where the badge sits inside the target, a Gravity combination such as Gravity.END | Gravity.TOP.
     */
    Badge setBadgeGravity(int gravity);

    /**
     * Text size of the number, in sp when isSpValue is true, otherwise in pixels.
     */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /**
     * Space between the number and the badge's edge, in dp when isDpValue is true, otherwise in
     * pixels.
     */
    Badge setBadgePadding(float padding, boolean isDpValue);

    /**
     * Shows the number; 0 or less hides the badge, and numbers over 99 show as "99+".
     */
    Badge setBadgeNumber(int badgeNumber);

    /**
     * Draws a soft shadow under the badge when true.
     */
    Badge setShowShadow(boolean showShadow);
}
