/*
 * Holds one row of a restaurant-order list: id, cover picture, goods name, creation time and
 * amount. The last two are kept as text, with no parsing here.
 */
package com.belmevia.belmevia.bean;

/**
 * One restaurant order.
 */
public class TheCheckBean {

    private int id;
    private String cover;
    private String goods_name;
    private String created_at;
    private String order_amount;

    public int getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getOrder_amount() {
        return order_amount;
    }
}
