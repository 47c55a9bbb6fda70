/*
 * Wraps a group's goods under a "list" key. Each entry reuses HistoryBean.Data's fields, so the
 * inherited field names are the JSON keys it reads.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * One page of a goods group (POST /do/goods/group).
 */
public class LifeBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One of the goods in the group: the same row as a browsed goods, so the history list's
     * adapter shows it.
     */
    public static class ListBean extends HistoryBean.Data {
    }
}
