/*
 * Wraps one GoodsData object, null until setGoodsData runs and returned as stored.
 */
package com.calviren.huafen.beans;

public class CampaignData {
    private GoodsData goodsData;

    public GoodsData getGoodsData() {
        return goodsData;
    }

    public void setGoodsData(GoodsData goodsData) {
        this.goodsData = goodsData;
    }
}
