/*
 * Plain data holder with two public fields and no behavior; both start null.
 */
package com.velrodor.sdk.user.entity;

/**
 * 用户的一项权益：名称和图标地址
 */
public class UserRight {
    public String name;
    public String iconUrl;
}
