/*
 * Static converters from SDK models to the app's models: a third-party login result becomes the
 * user profile, and each of two order kinds becomes an OrderPayEntity. The compiler chooses
 * between the two encode overloads by the argument's static type, which also fixes the orderType
 * that is set.
 */
package com.velrodor.user.util;

import com.velrodor.sdk.open.model.ThirdLoginResult;
import com.velrodor.sdk.user.entity.OrderEntity;
import com.velrodor.sdk.user.entity.OrderInfo;
import com.velrodor.user.order.OrderPayEntity;

import account.UserInfo3;

/**
 * 用户中心数据的转换
 */
public class OrderEntityCodec {

    /** 第三方登录的结果转成登录时带上的用户资料 */
    public static UserInfo3 convert(ThirdLoginResult data) {
        UserInfo3 info = new UserInfo3();
        info.openId = data.openId;
        // The access token of the login result is carried as token.
        info.token = data.accessToken;
        info.nickName = data.userName;
        return info;
    }

    /** A privilege order as the pay screen's order (type 1: price per days). */
    public static OrderPayEntity encode(OrderInfo order) {
        OrderPayEntity pay = new OrderPayEntity();
        pay.orderId = order.orderNo;
        pay.title = order.name;
        pay.price = order.price;
        pay.imgUrl = order.iconUrl;
        pay.days = order.days;
        // Type 1 keeps the image URL and days, and leaves iconResId at 0.
        pay.orderType = 1;
        return pay;
    }

    /** An advisor order as the pay screen's order (type 2). */
    public static OrderPayEntity encode(OrderEntity order) {
        OrderPayEntity pay = new OrderPayEntity();
        pay.orderId = order.orderNo;
        pay.title = order.productName;
        pay.price = order.price;
        // Type 2 leaves imgUrl null and days at 0, and gets a local icon through the mapper
        // instead.
        pay.orderType = 2;
        pay.iconResId = OrderIconMapper.getIconResId(order.orderType);
        return pay;
    }
}
