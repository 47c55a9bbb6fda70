/*
 * Holds two strings behind two plain getter and setter pairs; neither field has an initializer, so
 * both read null until set.
 */
package com.belmevia.belmevia.bean;

public class PriceBean {

    private String goods_name;
    private String goods_price;

    public String getCoupon() {
        return goods_name;
    }

    public void setCoupon(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPrice() {
        return goods_price;
    }

    public void setPrice(String goods_price) {
        this.goods_price = goods_price;
    }
}
