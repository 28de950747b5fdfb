/*
 * Holds a single name string, null until setName runs.
 */
package com.calviren.huafen.beans;

public class SplashScreen {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
