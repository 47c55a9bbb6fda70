/*
 * Holds a plate read from JSON: an integer id, a name taken from the plate_name key, and parent
 * and model ids kept as strings.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class Plate {
    private int nId;
    private String sName;
    private String sParentId;
    private String sModelId;

    public Plate(JSONObject obj) {
        // A string id such as "7" is coerced to 7, while a non-numeric one gives 0.
        nId = obj.optInt("id");
        sName = obj.optString("plate_name");
        sParentId = obj.optString("parent_id");
        sModelId = obj.optString("model_id");
    }

    public int getId() {
        return nId;
    }

    public String getName() {
        return sName;
    }

    public String getParentId() {
        return sParentId;
    }

    public String getModelId() {
        return sModelId;
    }
}
