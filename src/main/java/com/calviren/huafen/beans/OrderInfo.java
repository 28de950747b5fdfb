/*
 * Holds an order's orderId, orderStateTitle, buyerId, sellerid, refundId and refundDeadline, all
 * longs apart from the title; it is Serializable so it can travel inside a GoodsInfoBean.
 */
package com.calviren.huafen.beans;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private long orderId;
    private String orderStateTitle;
    private long buyerId;
    /**
     * Spelled sellerid, so its accessors are getSellerid and setSellerid, unlike getBuyerId.
     */
    private long sellerid;
    /**
     * refundId and refundDeadline are 0 until their setters run.
     */
    private long refundId;
    private long refundDeadline;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderStateTitle() {
        return orderStateTitle;
    }

    public void setOrderStateTitle(String orderStateTitle) {
        this.orderStateTitle = orderStateTitle;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

    public long getSellerid() {
        return sellerid;
    }

    public void setSellerid(long sellerid) {
        this.sellerid = sellerid;
    }

    public long getRefundId() {
        return refundId;
    }

    public void setRefundId(long refundId) {
        this.refundId = refundId;
    }

    public long getRefundDeadline() {
        return refundDeadline;
    }

    public void setRefundDeadline(long refundDeadline) {
        this.refundDeadline = refundDeadline;
    }
}
