/*
 * Holds a did and a name with two child lists, districts and cities, so a region may list
 * districts directly or through City entries that hold their own districts; both lists are null
 * until set.
 */
package com.calviren.huafen.beans;

import java.util.ArrayList;

public class Region {
    private int did;
    private String name;
    private int dc;
    private ArrayList<District> districts;
    private ArrayList<City> cities;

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

    public int getDc() {
        return dc;
    }

    public void setDc(int dc) {
        this.dc = dc;
    }

    public ArrayList<District> getDistricts() {
        return districts;
    }

    public void setDistricts(ArrayList<District> districts) {
        this.districts = districts;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }
}
