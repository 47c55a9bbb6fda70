/*
 * Holds a label's id and text read from JSON, plus a selection flag that starts false and is
 * changed only by setSelected.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class Label {
    private String sId;
    private String sLabel;
    private boolean isSelected;

    /**
     * obj must not be null; missing keys give empty strings.
     */
    public Label(JSONObject obj) {
        sId = obj.optString("id");
        sLabel = obj.optString("label");
    }

    public String getId() {
        return sId;
    }

    public String getLabel() {
        return sLabel;
    }

    public boolean getSelected() {
        return  isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
