package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Banners at the top of the activity space page.
 */
public class ActivityBannerBean {

    private List<BannersBean> banners;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public static class BannersBean {

        private String picture;
        private String link;

        public String getPicture() {
            return picture;
        }

        public String getLink() {
            return link;
        }
    }
}
