package com.velrodor.sdk.user.entity;

/**
 * The pay service's callback addresses, by order pay type (1, 2) and pay way (WeChat, Alipay).
 */
public class PayUrls {
    public String type1WxUrl;
    public String type1AliUrl;
    public String type2WxUrl;
    public String type2AliUrl;
}
