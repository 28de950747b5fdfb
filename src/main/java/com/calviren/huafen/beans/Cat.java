/*
 * Pairs an int cid with a name; cid is 0 and name null until their setters run.
 */
package com.calviren.huafen.beans;

public class Cat {
    private int cid;
    private String name;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
