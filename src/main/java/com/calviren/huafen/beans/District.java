/*
 * Pairs a did with a name; City and Region each hold a list of these.
 */
package com.calviren.huafen.beans;

public class District {
    private int did;
    private String name;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
