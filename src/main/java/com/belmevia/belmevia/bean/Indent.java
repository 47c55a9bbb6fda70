package com.belmevia.belmevia.bean;

/**
 * One activity ticket order with its check-in code.
 */
public class Indent {

    private CheckInBean check_in;
    private OrderGoodsBean order_goods;
    private OrderBean order;
    private ExtraBean extra;

    public CheckInBean getCheck_in() {
        return check_in;
    }

    public OrderGoodsBean getOrder_goods() {
        return order_goods;
    }

    public OrderBean getOrder() {
        return order;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    /**
     * The ticket's check-in code; null when the order has none.
     */
    public static class CheckInBean {

        private String note;
        private String code;
        private String name;
        /**
         * URL of the QR code image.
         */
        private String qrcode;

        public String getNote() {
            return note;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getQrcode() {
            return qrcode;
        }
    }

    public static class OrderGoodsBean {

        private String goods_cover;
        private String goods_name;
        private String goods_price;
        private int goods_num;
        private String goods_desc;

        public String getGoods_cover() {
            return goods_cover;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getGoods_desc() {
            return goods_desc;
        }
    }

    public static class OrderBean {

        private String goods_amount;
        private String order_amount;
        private String promotion_fee;
        private String order_sn;
        private String created_at;

        public String getGoods_amount() {
            return goods_amount;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getPromotion_fee() {
            return promotion_fee;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCreated_at() {
            return created_at;
        }
    }

    public static class ExtraBean {

        private ActivityBean activity;

        public ActivityBean getActivity() {
            return activity;
        }

        public static class ActivityBean {

            private String message;
            private String contact;

            public String getMessage() {
                return message;
            }

            public String getContact() {
                return contact;
            }
        }
    }
}
