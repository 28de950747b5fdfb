/*
 * Holds a did, a name and a list of District entries; Region keeps a list of these in its cities
 * field, so a region can nest cities that each nest districts.
 */
package com.calviren.huafen.beans;

import java.util.ArrayList;

public class City {
    private int did;
    private String name;
    private ArrayList<District> districts;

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

    public ArrayList<District> getDistricts() {
        return districts;
    }

    public void setDistricts(ArrayList<District> districts) {
        this.districts = districts;
    }
}
