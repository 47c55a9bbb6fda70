/*
 * Reads the home page as banners, one advert and an ordered list of blocks. Each block may carry
 * navigation icons, goods, activities or community posts. Its types reuse GoodsItem and
 * ActivitySpaceBean.DataBean, so home-page rows read the same fields as the goods and activity
 * lists.
 */
package com.belmevia.belmevia.bean.home;

import com.belmevia.belmevia.bean.ActivitySpaceBean;
import com.belmevia.belmevia.bean.GoodsItem;

import java.util.List;

/**
 * The native home page.
 */
public class HomeBean {

    private List<Banners> banners;
    private AdvBean adv;
    /**
     * Blocks keep the reply's order. Any list a block lacks is null, not empty, so test each one
     * before use.
     */
    private List<BlocksBean> blocks;

    public List<Banners> getBanners() {
        return banners;
    }

    public AdvBean getAdv() {
        return adv;
    }

    public List<BlocksBean> getBlocks() {
        return blocks;
    }

    /**
     * The membership advert.
     */
    public static class AdvBean {

        private String icon;
        private String link;

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * One section of the home page; each section fills only some of the lists.
     */
    public static class BlocksBean {

        private List<NavsBean> navs;
        private List<GoodsBean> goods;
        private List<ActivitiesBean> activities;
        private List<Communities> communities;

        public List<NavsBean> getNavs() {
            return navs;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public List<ActivitiesBean> getActivities() {
            return activities;
        }

        public List<Communities> getCommunities() {
            return communities;
        }

        public static class NavsBean {

            /**
             * Only the icon is read; Gson ignores any other key of a nav entry.
             */
            private String icon;

            public String getIcon() {
                return icon;
            }
        }

        public static class GoodsBean extends GoodsItem {
        }

        /**
         * An activity as the activity space list gives it.
         */
        public static class ActivitiesBean extends ActivitySpaceBean.DataBean {
        }
    }
}
