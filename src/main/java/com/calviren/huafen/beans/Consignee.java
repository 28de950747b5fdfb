/*
 * Holds a receiver's consigneeName, consigneePhone and consigneeAddress plus an Area giving
 * province, city and area ids and names; RefundLogBean reuses it as its address field.
 */
package com.calviren.huafen.beans;

public class Consignee {
    private String consigneeName;
    private String consigneePhone;
    /**
     * Null until setArea runs; unlike SearchBean, this class does not create an Area of its own.
     */
    private Area area;
    private String consigneeAddress;

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }
}
