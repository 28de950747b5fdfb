/*
 * Plain holder of an ageId, an ageTitle and an isSelect flag; it is Serializable so that a
 * serialized GoodsInfo can carry its ageList of these.
 */
package com.calviren.huafen.beans;

import java.io.Serializable;

public class Age implements Serializable {
    private int ageId;
    private String ageTitle;
    /**
     * False until setIsSelect(true) is called.
     */
    private boolean isSelect;

    public int getAgeId() {
        return ageId;
    }

    public void setAgeId(int ageId) {
        this.ageId = ageId;
    }

    public String getAgeTitle() {
        return ageTitle;
    }

    public void setAgeTitle(String ageTitle) {
        this.ageTitle = ageTitle;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
