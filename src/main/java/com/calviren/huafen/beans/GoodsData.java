/*
 * Plain holder of one goods entry: goodsId, brand, name, isFreeDelivery, isNew, price and
 * goodsImg; CampaignData wraps one of these, and unlike GoodsInfo it is not Serializable.
 */
package com.calviren.huafen.beans;

public class GoodsData {
    private int goodsId;
    private String brand;
    private String name;
    /**
     * isFreeDelivery is a boolean but isNew an int, so the two flags are set and tested
     * differently.
     */
    private boolean isFreeDelivery;
    private int isNew;
    /**
     * Kept as a String, so no arithmetic or rounding happens here; a caller needing a number must
     * parse it.
     */
    private String price;
    private String goodsImg;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsFreeDelivery() {
        return isFreeDelivery;
    }

    public void setIsFreeDelivery(boolean isFreeDelivery) {
        this.isFreeDelivery = isFreeDelivery;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }
}
