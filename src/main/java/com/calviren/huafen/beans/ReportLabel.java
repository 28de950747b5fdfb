/*
 * Holds a single int labelId, 0 until setLabelId is called.
 */
package com.calviren.huafen.beans;

public class ReportLabel {
    private int labelId;

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }
}
