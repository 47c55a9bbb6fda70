// Stand-in for BannerConfig of banner 1.4 (com.youth.banner), a carousel library that is not
// served here (the served 2.x has another API). The indicator styles and gravities that
// Banner.setBannerStyle and setIndicatorGravity take; the code passes some of them as literals.
package com.youth.banner;

public class BannerConfig {

    /** Dots, one per image, the current one filled. */
    public static final int CIRCLE_INDICATOR = 1;
    /** "current/total" text. */
    public static final int NUM_INDICATOR = 2;

    /** Indicator gravities. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
