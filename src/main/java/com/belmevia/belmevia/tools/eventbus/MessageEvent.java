/*
 * Carries one of two payloads through EventBus, a message string or a chosen SelectCouponBean;
 * receivers tell them apart by which getter returns non-null.
 */
package com.belmevia.belmevia.tools.eventbus;

import com.belmevia.belmevia.bean.SelectCouponBean;

/**
 * EventBus event: either a text message (e.g. "no_select_ticket") or the coupon the user chose.
 * The other field stays null.
 */
public class MessageEvent {

    private String message;
    private SelectCouponBean bean;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(SelectCouponBean bean) {
        this.bean = bean;
    }

    public String getMessage() {
        return message;
    }

    public SelectCouponBean getBean() {
        return bean;
    }
}
