/*
 * Its GoodsInfo, UserInfo and OrderInfo parts are all Serializable, so a whole item serializes as
 * one; OrderDetailBean adds nothing, so it shares these three fields.
 */
package com.calviren.huafen.beans;

import java.io.Serializable;

/** A goods list item: the goods, its user and, in order lists, the order. */
public class GoodsInfoBean implements Serializable {
    private GoodsInfo goodsInfo;
    private UserInfo userInfo;
    /**
     * Null in items that carry no order, as the class comment allows, so check it before reading.
     */
    private OrderInfo orderInfo;

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
