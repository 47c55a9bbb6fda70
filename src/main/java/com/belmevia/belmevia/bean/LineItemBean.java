/*
 * Describes one store's share of an order: the store's id and name, a goods count, several money
 * amounts and fees kept as strings, a note, and a list of goods entries. Each goods entry is an
 * inner Order_goods object carrying cart, goods and SKU ids, names, a picture, a quantity and two
 * prices. No method computes anything, so totals are whatever was last set and are not derived
 * from the goods list.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

public class LineItemBean {

    /**
     * Defaults to 0 until set, so 0 cannot be told apart from an unset id.
     */
    private int store_id;
    private String store_name;
    /**
     * A count held separately from order_goods; nothing here keeps it equal to the list size or to
     * the sum of the cart_num values.
     */
    private int store_goods_num;
    /**
     * Money values in this class are strings, so no parsing or rounding happens here; any sum must
     * parse them first and handle null or non-numeric text.
     */
    private String store_goods_amount;
    /**
     * Set separately from store_goods_amount; no relation between the two values is checked.
     */
    private String store_goods_amount_dead;
    private String store_tax_fee;
    private String store_promotion_fee;
    private String store_shipping_fee;
    /**
     * Stored as given, not recomputed from the goods amount, tax, promotion and shipping fees
     * above.
     */
    private String store_order_amount;
    private String store_order_amount_dead;
    private String store_order_note;
    /**
     * Null until set; the setter keeps the caller's list reference, so later edits to that list
     * show through getOrder_goods.
     */
    private List<Order_goods> order_goods;

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_goods_num(int store_goods_num) {
        this.store_goods_num = store_goods_num;
    }

    public int getStore_goods_num() {
        return store_goods_num;
    }

    public void setStore_goods_amount(String store_goods_amount) {
        this.store_goods_amount = store_goods_amount;
    }

    public String getStore_goods_amount() {
        return store_goods_amount;
    }

    public void setStore_goods_amount_dead(String store_goods_amount_dead) {
        this.store_goods_amount_dead = store_goods_amount_dead;
    }

    public String getStore_goods_amount_dead() {
        return store_goods_amount_dead;
    }

    public void setStore_tax_fee(String store_tax_fee) {
        this.store_tax_fee = store_tax_fee;
    }

    public String getStore_tax_fee() {
        return store_tax_fee;
    }

    public void setStore_promotion_fee(String store_promotion_fee) {
        this.store_promotion_fee = store_promotion_fee;
    }

    public String getStore_promotion_fee() {
        return store_promotion_fee;
    }

    public void setStore_shipping_fee(String store_shipping_fee) {
        this.store_shipping_fee = store_shipping_fee;
    }

    public String getStore_shipping_fee() {
        return store_shipping_fee;
    }

    public void setStore_order_amount(String store_order_amount) {
        this.store_order_amount = store_order_amount;
    }

    public String getStore_order_amount() {
        return store_order_amount;
    }

    public void setStore_order_amount_dead(String store_order_amount_dead) {
        this.store_order_amount_dead = store_order_amount_dead;
    }

    public String getStore_order_amount_dead() {
        return store_order_amount_dead;
    }

    public void setStore_order_note(String store_order_note) {
        this.store_order_note = store_order_note;
    }

    public String getStore_order_note() {
        return store_order_note;
    }

    public void setOrder_goods(List<Order_goods> order_goods) {
        this.order_goods = order_goods;
    }

    public List<Order_goods> getOrder_goods() {
        return order_goods;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing LineItemBean and,
     * outside it, must be created as outerInstance.new Order_goods().
     */
    public class Order_goods {

        private int cart_id;
        private int goods_id;
        private int goods_sku_id;
        private String goods_name;
        private String sku_name;
        private String goods_pic;
        /**
         * Quantity for this entry, an int defaulting to 0, with no check against zero or negative
         * values.
         */
        private int cart_num;
        /**
         * Both prices are strings set independently; nothing compares them or derives one from the
         * other.
         */
        private String goods_price_dead;
        private String goods_price;

        public void setCart_id(int cart_id) {
            this.cart_id = cart_id;
        }

        public int getCart_id() {
            return cart_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_sku_id(int goods_sku_id) {
            this.goods_sku_id = goods_sku_id;
        }

        public int getGoods_sku_id() {
            return goods_sku_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public String getSku_name() {
            return sku_name;
        }

        public void setGoods_pic(String goods_pic) {
            this.goods_pic = goods_pic;
        }

        public String getGoods_pic() {
            return goods_pic;
        }

        public void setCart_num(int cart_num) {
            this.cart_num = cart_num;
        }

        public int getCart_num() {
            return cart_num;
        }

        public void setGoods_price_dead(String goods_price_dead) {
            this.goods_price_dead = goods_price_dead;
        }

        public String getGoods_price_dead() {
            return goods_price_dead;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_price() {
            return goods_price;
        }
    }
}
