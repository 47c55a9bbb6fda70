/*
 * Reads the goods-detail reply. Data holds the name, several prices, freight, the HTML body,
 * picture addresses, the collected flag, the variant table, the parameter rows, recommended goods
 * and an optional flash-sale end. The variant table pairs up to two spec lists, spec_1 and spec_2,
 * with skus, the buyable combinations, and each combination carries its own price and stock. The
 * nested classes only hold fields with getters. Gson fills them by field name, and it counts
 * inherited fields in the subclasses as keys too.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Reply of the goods detail request.
 */
public class ParticularsBean {

    /**
     * Null when the reply has no data key; callers read everything through it.
     */
    private DataBeanXX data;

    public DataBeanXX getData() {
        return data;
    }

    public static class DataBeanXX {

        private String goods_name;
        /**
         * 1 for goods with member prices.
         */
        private int goods_type;
        /**
         * Prices are text, so showing one needs no parsing, but comparing or summing them does.
         */
        private String goods_price;
        private String goods_price_dead;
        private String goods_price_gold;
        private String goods_price_diamond;
        private String goods_freight;
        /**
         * HTML of the detail page.
         */
        private String goods_body;
        /**
         * Picture addresses in the order received; null when the key is missing.
         */
        private List<String> goods_pictures;
        /**
         * Whether the user has collected these goods; a missing key reads as false.
         */
        private boolean is_collect;
        /**
         * Null when the reply has no sku key, so check it before reaching spec_1, spec_2 or skus.
         */
        private SkuBean sku;
        private List<SpecsBean> specs;
        private List<RecommendGoodsBean> recommend_goods;
        /**
         * Null when the goods are not in a flash sale.
         */
        private SeckillBean seckill;

        public String getGoods_name() {
            return goods_name;
        }

        public int getGoods_type() {
            return goods_type;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_price_dead() {
            return goods_price_dead;
        }

        public String getGoods_price_gold() {
            return goods_price_gold;
        }

        public String getGoods_price_diamond() {
            return goods_price_diamond;
        }

        public String getGoods_freight() {
            return goods_freight;
        }

        public String getGoods_body() {
            return goods_body;
        }

        public List<String> getGoods_pictures() {
            return goods_pictures;
        }

        public boolean getIs_collect() {
            return is_collect;
        }

        public SkuBean getSku() {
            return sku;
        }

        public List<SpecsBean> getSpecs() {
            return specs;
        }

        public List<RecommendGoodsBean> getRecommend_goods() {
            return recommend_goods;
        }

        public SeckillBean getSeckill() {
            return seckill;
        }

        /**
         * The goods' specs and the variants made of them.
         */
        public static class SkuBean {

            private Spec1Bean spec_1;
            /**
             * Read the same way as spec_1, and null whenever its key is absent.
             */
            private Spec2Bean spec_2;
            /**
             * Each entry is one combination of a spec_1 value and a spec_2 value, with its own
             * price and stock.
             */
            private List<SkusBean> skus;

            public Spec1Bean getSpec_1() {
                return spec_1;
            }

            public Spec2Bean getSpec_2() {
                return spec_2;
            }

            public List<SkusBean> getSkus() {
                return skus;
            }

            public static class Spec1Bean {

                /**
                 * Name of the spec, e.g. the colour.
                 */
                private String type;
                private List<DataBean> data;

                public String getType() {
                    return type;
                }

                public List<DataBean> getData() {
                    return data;
                }

                public static class DataBean {

                    private int id;
                    /**
                     * The value's display text, the same kind of text that SkusBean keeps in
                     * sku_spec_value_1 or sku_spec_value_2.
                     */
                    private String sku_spec_value;

                    public int getId() {
                        return id;
                    }

                    public String getSku_spec_value() {
                        return sku_spec_value;
                    }
                }
            }

            public static class Spec2Bean {

                private String type;
                private List<DataBeanX> data;

                public String getType() {
                    return type;
                }

                public List<DataBeanX> getData() {
                    return data;
                }

                /**
                 * Adds nothing of its own. It gives spec_2 entries their own type while reusing
                 * the id and value fields of spec_1's entries, which Gson also reads from the
                 * superclass.
                 */
                public static class DataBeanX extends Spec1Bean.DataBean {
                }
            }

            /**
             * One buyable variant: the spec values it has, its price and stock.
             */
            public static class SkusBean {

                private int id;
                /**
                 * The two spec values that make up this variant. For a chosen pair, say "red" and
                 * "L", the matching entry is the one whose two values equal them.
                 */
                private String sku_spec_value_1;
                private String sku_spec_value_2;
                /**
                 * The variant's price and its _dead counterpart, both text like the goods-level
                 * prices.
                 */
                private String sku_price;
                private String sku_price_dead;
                /**
                 * Stock as an int: 0 means none left, and a missing key also reads as 0.
                 */
                private int sku_stock;

                public int getId() {
                    return id;
                }

                public String getSku_spec_value_1() {
                    return sku_spec_value_1;
                }

                public String getSku_spec_value_2() {
                    return sku_spec_value_2;
                }

                public String getSku_price() {
                    return sku_price;
                }

                public String getSku_price_dead() {
                    return sku_price_dead;
                }

                public int getSku_stock() {
                    return sku_stock;
                }
            }
        }

        /**
         * One line of the parameter table.
         */
        public static class SpecsBean {

            /**
             * The label and value of one parameter row, both text.
             */
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * Recommended goods reuse GoodsItem's fields and add none, so any change to GoodsItem
         * changes what is read here.
         */
        public static class RecommendGoodsBean extends GoodsItem {
        }

        public static class SeckillBean {

            /**
             * "yyyy-MM-dd HH:mm:ss".
             */
            private String end_at;

            public String getEnd_at() {
                return end_at;
            }
        }
    }
}
