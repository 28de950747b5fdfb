/*
 * Holds the full record of one goods item: ids, name, brand, images, price and pastPrice, cfId,
 * scfId and scfName, an optional sound with soundTime, an age list, place ids and two flags.
 * GoodsInfoBean and Comment embed it, and it is Serializable so it travels with them; that only
 * works while every object it holds can be serialized too, which Age does and String does.
 */
package com.calviren.huafen.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsInfo implements Serializable {
    /**
     * A long here while GoodsData keeps goodsId as an int, so a value moved from this type to that
     * one may not fit.
     */
    private long goodsId;
    private String goodsName;
    private String goodsBrand;
    /**
     * Declared as List, so setGoodsImgs takes any List; serializing a GoodsInfo then works only
     * when the list passed in is itself Serializable, as ArrayList is.
     */
    private List<String> goodsImgs;
    /**
     * price and pastPrice are both Strings, so comparing them or working out a discount needs
     * parsing first.
     */
    private String price;
    private int privileges;
    private int campaignId;
    private String sound;
    private float soundTime;
    private int cfId;
    private int scfId;
    private String scfName;
    /**
     * Declared as ArrayList, not List, so setAgeList accepts only that class; each Age entry
     * carries its own isSelect flag.
     */
    private ArrayList<Age> ageList;
    /**
     * An int, while isFreeDelivery below is a boolean, the same split as in GoodsData.
     */
    private int isNew;
    private String goodsContent;
    private boolean isFreeDelivery;
    private String pastPrice;
    /**
     * cityId and areaId mirror the ids of an Area without holding one, and nothing here keeps them
     * matching the city string.
     */
    private int cityId;
    private int areaId;
    /** The city and district names, as the city row shows them. */
    private String city;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsBrand() {
        return goodsBrand;
    }

    public void setGoodsBrand(String goodsBrand) {
        this.goodsBrand = goodsBrand;
    }

    public List<String> getGoodsImgs() {
        return goodsImgs;
    }

    public void setGoodsImgs(List<String> goodsImgs) {
        this.goodsImgs = goodsImgs;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPrivileges() {
        return privileges;
    }

    public void setPrivileges(int privileges) {
        this.privileges = privileges;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public float getSoundTime() {
        return soundTime;
    }

    public void setSoundTime(float soundTime) {
        this.soundTime = soundTime;
    }

    public int getCfId() {
        return cfId;
    }

    public void setCfId(int cfId) {
        this.cfId = cfId;
    }

    public int getScfId() {
        return scfId;
    }

    public void setScfId(int scfId) {
        this.scfId = scfId;
    }

    public String getScfName() {
        return scfName;
    }

    public void setScfName(String scfName) {
        this.scfName = scfName;
    }

    public ArrayList<Age> getAgeList() {
        return ageList;
    }

    public void setAgeList(ArrayList<Age> ageList) {
        this.ageList = ageList;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public boolean getIsFreeDelivery() {
        return isFreeDelivery;
    }

    public void setIsFreeDelivery(boolean isFreeDelivery) {
        this.isFreeDelivery = isFreeDelivery;
    }

    public String getPastPrice() {
        return pastPrice;
    }

    public void setPastPrice(String pastPrice) {
        this.pastPrice = pastPrice;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
