/*
 * Holds two string lists, navigation options and status options, behind plain accessors that store
 * and return the same list reference.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

public class ActivitiesType {

    /**
     * Stays null until its setter runs.
     */
    private List<String> nav_options;

    public List<String> getNav_options() {
        return nav_options;
    }

    public void setNav_options(List<String> nav_options) {
        this.nav_options = nav_options;
    }

    private List<String> status_options;

    public List<String> getStatus_options() {
        return status_options;
    }

    public void setStatus_options(List<String> status_options) {
        this.status_options = status_options;
    }
}
