/*
 * Plain holder of a three-level place, province then city then area, each kept as an int id beside
 * its name; the id and the name of a level are set separately, so nothing here keeps them in step.
 */
package com.calviren.huafen.beans;

public class Area {
    /**
     * Every id starts at 0 and every name at null, which is what the area of a fresh SearchBean
     * holds.
     */
    private int provinceId;
    private String province;
    private int cityId;
    private String city;
    private int areaId;
    private String area;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
