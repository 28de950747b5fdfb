package com.calviren.huafen.beans;

/** An order seen by one of its parties: the goods, the other party, and the order with its refund. */
public class OrderDetailBean extends GoodsInfoBean {
}
