package com.velrodor.user.util;

import com.velrodor.sdk.open.model.ThirdLoginResult;

import account.UserInfo3;

/**
 * 用户中心数据的转换
 */
public class OrderEntityCodec {

    /** 第三方登录的结果转成登录时带上的用户资料 */
    public static UserInfo3 convert(ThirdLoginResult data) {
        UserInfo3 info = new UserInfo3();
        info.openId = data.openId;
        info.token = data.accessToken;
        info.nickName = data.userName;
        return info;
    }
}
