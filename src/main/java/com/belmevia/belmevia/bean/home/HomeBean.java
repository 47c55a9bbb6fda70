package com.belmevia.belmevia.bean.home;

import java.util.List;

/**
 * The native home page.
 */
public class HomeBean {

    private List<Banners> banners;
    private AdvBean adv;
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

            private String icon;

            public String getIcon() {
                return icon;
            }
        }

        public static class GoodsBean {

            private int goods_id;
            private String goods_pic;
            private String goods_name;
            private String goods_price;

            public int getGoods_id() {
                return goods_id;
            }

            public String getGoods_pic() {
                return goods_pic;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }
        }

        public static class ActivitiesBean {

            private int id;
            private String cover;
            private String title;
            private String time;
            private String price;
            private LabelBean label;

            public int getId() {
                return id;
            }

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }

            public String getPrice() {
                return price;
            }

            public LabelBean getLabel() {
                return label;
            }

            public static class LabelBean {

                private String label;
                private String color;

                public String getLabel() {
                    return label;
                }

                public String getColor() {
                    return color;
                }
            }
        }
    }
}
