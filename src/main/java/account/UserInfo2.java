package account;

/**
 * 登录凭证：用户ID、token及权限，登录后保存在本地
 */
public class UserInfo2 extends UserInfo {
    public String token;
    public String refreshToken;
    public long loginTime;
    public long tokenExpiresIn;
    public long refreshTokenExpiresIn;
    public boolean firstLogin;
    public String hqRights;
    public int loginType;
    /** 用户标签 */
    public String tag;

    public String getId() {
        return uid;
    }

    public String getUserId() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String[] getTokens() {
        return new String[]{token, refreshToken};
    }
}
