/*
 * Holds decoration labels in two forms: a list of CodeName entries and a map from integer code to
 * text. Both are supplied and read through plain accessors, and clear() leaves both fields null
 * until new collections are set.
 */
package com.zalvelio.simpleRent.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DecorationLabel implements Serializable {
    public static final String TAG = DecorationLabel.class.getSimpleName();
    public List<CodeName> decorationLabelArray;
    public HashMap<Integer, String> decorationLabelMap;

    /**
     * Each collection is emptied before its field is nulled, so any other object sharing the same
     * list or map also sees it empty. Null fields are skipped.
     */
    public void clear() {
        if (decorationLabelArray != null) {
            decorationLabelArray.clear();
            decorationLabelArray = null;
        }
        if (decorationLabelMap != null) {
            decorationLabelMap.clear();
            decorationLabelMap = null;
        }
    }

    public List<CodeName> getDecorationLabelArray() {
        return decorationLabelArray;
    }

    public HashMap<Integer, String> getDecorationLabelMap() {
        return decorationLabelMap;
    }

    public void setDecorationLabelArray(List<CodeName> decorationLabelArray) {
        this.decorationLabelArray = decorationLabelArray;
    }

    public void setDecorationLabelMap(HashMap<Integer, String> decorationLabelMap) {
        this.decorationLabelMap = decorationLabelMap;
    }
}
