/*
 * Wraps the banner list at the top of the activity space page; each banner takes all its fields
 * from home Banners unchanged.
 */
package com.belmevia.belmevia.bean;

import com.belmevia.belmevia.bean.home.Banners;

import java.util.List;

/**
 * Banners at the top of the activity space page.
 */
public class ActivityBannerBean {

    private List<BannersBean> banners;

    public List<BannersBean> getBanners() {
        return banners;
    }

    /**
     * A banner as the home page gives it.
     */
    public static class BannersBean extends Banners {
    }
}
