/*
 * Pairs a label string with an int labelCount; it is Serializable so that a Comment's
 * commentLabels list can be serialized with it.
 */
package com.calviren.huafen.beans;

import java.io.Serializable;

public class CommentLabel implements Serializable {
    private String label;
    private int labelCount;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }
}
