package account;

/**
 * 用户的基本信息
 */
public class UserInfo {
    public String uid;
    public String userName;
    public String nickName;
    public String openId;
    public String token;
    public String refreshToken;
    public String phone;

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return uid;
    }

    public String[] getTokens() {
        return new String[]{token, refreshToken};
    }
}
