/*
 * Builds a model from JSON: its id, its name and an ordered list of ModelConfig entries, one for
 * each element of the config array.
 */
package com.taltevan.art.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Model {
    private String sId;
    private String sName;
    private ArrayList<ModelConfig> arrModelConfig = new ArrayList<>();

    public Model(JSONObject obj) {
        sId = obj.optString("id");
        sName = obj.optString("name");

        JSONArray arrConfig = obj.optJSONArray("config");
        // A missing or non-array config leaves the list empty; a non-object element makes
        // optJSONObject return null, which is passed to ModelConfig as is.
        for(int i = 0; arrConfig != null && i < arrConfig.length(); i++)
            arrModelConfig.add(new ModelConfig(arrConfig.optJSONObject(i)));
    }

    public String getId() {
        return sId;
    }

    public String getName() {
        return sName;
    }

    /**
     * Returns the live list, so changes made by a caller show up here.
     */
    public ArrayList<ModelConfig> getConfigs() {
        return arrModelConfig;
    }
}
