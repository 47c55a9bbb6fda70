/*
 * Holds one item's timed listing: id, picture, name, price string, sales count, begin and end
 * times as strings, second counts and a status code. Accessors only store and return fields, so
 * neither the status nor the second counts are derived from the time strings.
 */
package com.belmevia.belmevia.bean;

public class SeckillBean {

    private int id;
    private String goods_pic;
    private String goods_name;
    private String goods_price;
    private int sales;
    /**
     * Times are kept as strings and never parsed here, so their format is whatever was set.
     */
    private String begin_at;
    private String end_at;
    /**
     * end_seconds is a long while begin_seconds is an int, so a begin value above
     * Integer.MAX_VALUE cannot be held.
     */
    private long end_seconds;
    private int begin_seconds;
    private int seckill_status;//status 是否开始 1 为未开始 2 为进行中 3 为已结束

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setGoods_pic(String goods_pic) {
        this.goods_pic = goods_pic;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getSales() {
        return sales;
    }

    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }

    public String getBegin_at() {
        return begin_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_seconds(long end_seconds) {
        this.end_seconds = end_seconds;
    }

    public long getEnd_seconds() {
        return end_seconds;
    }

    public void setBegin_seconds(int begin_seconds) {
        this.begin_seconds = begin_seconds;
    }

    public int getBegin_seconds() {
        return begin_seconds;
    }

    public void setSeckill_status(int seckill_status) {
        this.seckill_status = seckill_status;
    }

    public int getSeckill_status() {
        return seckill_status;
    }
}
