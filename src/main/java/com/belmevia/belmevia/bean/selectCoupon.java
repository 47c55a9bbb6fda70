/*
 * Holds one coupon with the same core fields as SelectCouponBean, but without its select flag, end
 * time, duration or scope rule. Every accessor only stores or returns its field; no field has an
 * initializer, so ints read 0, available reads false and strings read null until set.
 */
package com.belmevia.belmevia.bean;

public class selectCoupon {
    /**
     * 优惠券ID
     */
    private int id;
    /**
     * 优惠券类型ID
     */
    private int type;
    /**
     * 优惠券使用范围
     */
    private int scope_use;
    /**
     * 1 为店铺商品分类 2 品牌
     */
    private String scope_use_id;
    /**
     * 优惠券名字
     */
    private String name;
    /**
     * 优惠券描述
     */
    private String desc;
    /**
     * 优惠券折扣
     */
    private String discount;
    /**
     * 优惠券可用最低金额
     */
    private String full_price;
    /**
     * 优惠券结束时间
     */
    private String expiration_time;


    /**
     * 1 : 全平台、2：分类、3：品牌
     */
    private String type_text;
    /**
     * 1普通商品、2直播商品、3赠送商品、4秒杀
     */
    private String scope_use_text;
    /**
     * 是否可用
     */
    private boolean available;
    /**
     * 是否不可用原因
     */
    private String unavailable_reason;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Any int is stored; nothing checks it against the codes described on the text fields.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScope_use() {
        return scope_use;
    }

    public void setScope_use(int scope_use) {
        this.scope_use = scope_use;
    }

    /**
     * Held as a string, unlike the int ids, and never parsed here.
     */
    public String getScope_use_id() {
        return scope_use_id;
    }

    public void setScope_use_id(String scope_use_id) {
        this.scope_use_id = scope_use_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * discount and full_price are strings, so comparing the minimum amount with an order total
     * needs parsing outside this class.
     */
    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getFull_price() {
        return full_price;
    }

    public void setFull_price(String full_price) {
        this.full_price = full_price;
    }

    /**
     * The only date field here, whereas SelectCouponBean carries both an end time and an
     * expiration time.
     */
    public String getExpiration_time() {
        return expiration_time;
    }

    public void setExpiration_time(String expiration_time) {
        this.expiration_time = expiration_time;
    }

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public String getScope_use_text() {
        return scope_use_text;
    }

    public void setScope_use_text(String scope_use_text) {
        this.scope_use_text = scope_use_text;
    }

    /**
     * Defaults to false, so an unset coupon reads as unavailable.
     */
    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Set separately from available, so it can hold text even when available is true.
     */
    public String getUnavailable_reason() {
        return unavailable_reason;
    }

    public void setUnavailable_reason(String unavailable_reason) {
        this.unavailable_reason = unavailable_reason;
    }
}
