/*
 * Holds a single int, shareable, set and read through its accessors.
 */
package com.calviren.huafen.beans;

public class Audit {
    private int shareable;

    public int getShareable() {
        return shareable;
    }

    public void setShareable(int shareable) {
        this.shareable = shareable;
    }
}
