/*
 * Collects the publish form's values through setters as the user fills it in, then hands them out
 * through getters. Nothing here checks or converts them, and times are text, so their format is
 * whatever the form writes.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * What the user entered on the publish form; filled by hand, not by Gson.
 */
public class PublishBean {

    private String label;
    /**
     * The chosen type's id; it is 0 until setTapyID is called, because an int field starts at 0.
     */
    private int tapyID;
    private String title;
    private String describe;
    private String startTime;
    /**
     * Null while no end time is chosen.
     */
    private String endTime;
    /**
     * Site and phone are stored as typed; no format check happens here.
     */
    private String site;
    private String phone;
    private String matters;
    /**
     * Set as one list. The setter keeps the caller's list itself, not a copy, so later changes to
     * that list show up here.
     */
    private List<String> image;
    /**
     * The form's price entries as PriceBean objects; the same reference rule as image applies.
     */
    private List<PriceBean> listPriceBean;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setTapyID(int tapyID) {
        this.tapyID = tapyID;
    }

    public int getTapyID() {
        return tapyID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setMatters(String matters) {
        this.matters = matters;
    }

    public String getMatters() {
        return matters;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setListPriceBean(List<PriceBean> listPriceBean) {
        this.listPriceBean = listPriceBean;
    }
}
