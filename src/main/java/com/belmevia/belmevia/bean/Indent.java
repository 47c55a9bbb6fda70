/*
 * Holds a placed activity ticket order. check_in has the code, name, note and QR image URL;
 * order_goods is the preview's goods plus a quantity; order is RepastPreviewBean.OrderBean plus an
 * order number and creation time; extra is the preview's extra. The inherited fields come from the
 * parent classes, so changing ExhibitionBean or RepastPreviewBean changes how this reply is read.
 */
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
        /**
         * The code as text; qrcode holds its image.
         */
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

    public static class OrderGoodsBean extends ExhibitionBean.OrderGoodsBean {

        private int goods_num;

        public int getGoods_num() {
            return goods_num;
        }
    }

    public static class OrderBean extends RepastPreviewBean.OrderBean {

        private String order_sn;
        /**
         * Creation time text as the reply gives it.
         */
        private String created_at;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCreated_at() {
            return created_at;
        }
    }

    public static class ExtraBean extends ExhibitionBean.ExtraBean {
    }
}
