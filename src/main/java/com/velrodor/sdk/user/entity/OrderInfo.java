package com.velrodor.sdk.user.entity;

/**
 * A privilege (product) order of the user. status: 70/80/90 expired, 180 waiting for payment,
 * 200/210/220 complete. Times in milliseconds, 0 when not set.
 */
public class OrderInfo {
    public String orderNo;
    public String name;
    public String iconUrl;
    public float price;
    public long orderTime;
    public long validTime;
    public long cancelTime;
    public int status;
    public int days;
}
