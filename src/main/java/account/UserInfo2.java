package account;

/**
 * 登录凭证：用户ID、token及权限，登录后保存在本地
 */
public class UserInfo2 extends UserInfo {
    public String cid;
    public long loginTime;
    public long tokenExpiresIn;
    public long refreshTokenExpiresIn;
    public boolean firstLogin;
    public String hqRights;
    public int loginType;
    /** 用户标签 */
    public String tag;
    /** Rights data, as the sign-in service hands it over (decoded with crypto.RightsCrypto). */
    public String rd;
    public String csLevel;
    public String customId;
    public String mobCsLevel;
    public String mobCustomId;

    /** The customer level and customer id, in that order. */
    public String[] getUserLevel() {
        return new String[]{csLevel, customId};
    }

    /** The mobile customer level and customer id, in that order. */
    public String[] getMobUserLevel() {
        return new String[]{mobCsLevel, mobCustomId};
    }

    public String getId() {
        return uid;
    }

    public String getUserTag() {
        return tag;
    }

    public String getToken() {
        return token;
    }
}
