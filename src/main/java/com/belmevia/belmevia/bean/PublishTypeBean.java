/*
 * Holds one string list of type options, stored and returned by reference and null until set.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

public class PublishTypeBean {
    private List<String> type_options;

    public List<String> getType_options() {
        return type_options;
    }

    public void setType_options(List<String> type_options) {
        this.type_options = type_options;
    }
}
