/*
 * Holds house labels as a list of CodeName entries and as a map from integer code to text, set and
 * read through plain accessors.
 */
package com.zalvelio.simpleRent.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class HouseLabel implements Serializable {
    public static final String TAG = HouseLabel.class.getSimpleName();
    public List<CodeName> labelArray;
    public HashMap<Integer, String> labelMap;

    /**
     * Empties both collections but keeps the references, so the getters afterwards return the
     * same, now empty, objects rather than null. Null fields are skipped.
     */
    public void clear() {
        if (labelArray != null) {
            labelArray.clear();
        }
        if (labelMap != null) {
            labelMap.clear();
        }
    }

    public List<CodeName> getLabelArray() {
        return labelArray;
    }

    public HashMap<Integer, String> getLabelMap() {
        return labelMap;
    }

    public void setLabelArray(List<CodeName> labelArray) {
        this.labelArray = labelArray;
    }

    public void setLabelMap(HashMap<Integer, String> labelMap) {
        this.labelMap = labelMap;
    }
}
