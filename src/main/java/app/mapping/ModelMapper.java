/*
 * Copies seven AuthResult fields into a new UserInfo, renaming userId to uid, accessToken to token
 * and avatarUrl to avatar. A null argument throws NullPointerException on the first read.
 */
package app.mapping;

import account.UserInfo;
import auth.AuthResult;

public class ModelMapper {

    /**
     * 授权结果转换成用户信息
     *
     * @param params 授权结果
     * @return 用户信息
     */
    public static UserInfo convert(AuthResult params) {

        UserInfo info = new UserInfo();

        info.uid = params.userId;
        info.nickName = params.nickName;
        info.token = params.accessToken;
        info.refreshToken = params.refreshToken;
        info.expireTime = params.expireTime;
        info.avatar = params.avatarUrl;
        info.phone = params.phone;

        return info;
    }

}
