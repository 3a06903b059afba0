package com.velrodor.sdk.user.entity;

/**
 * An advisor order of the user. tradeState: 1 waiting for payment, 2 complete, else expired;
 * orderType 5 with productType 2 is a red package.
 */
public class OrderEntity {
    public String orderNo;
    public String orderTime;
    public String productName;
    public float price;
    public int orderType;
    public int productType;
    public int tradeState;
}
