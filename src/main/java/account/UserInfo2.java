package account;

/**
 * 登录凭证：用户ID、token及权限，登录后保存在本地
 */
public class UserInfo2 extends UserInfo {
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

    public String getToken() {
        return token;
    }
}
