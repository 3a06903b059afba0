/*
 * Plain data holder for a user's identity, tokens and L2 day count, with getters that read the
 * fields directly; getUid and getUserId both return uid.
 */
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
    public long expireTime;
    public String avatar;
    /** 首次登录（新用户） */
    public boolean newUser;
    /** 服务人员的名字（用户中心下发） */
    public java.util.List<String> names;
    /** 剩余的L2行情权限天数（用户中心开通），0表示没有L2权限 */
    public int l2Days;

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return uid;
    }

    public String[] getTokens() {
        return new String[]{token, refreshToken};
    }

    /** 是否有L2行情权限 */
    public boolean isL2() {
        // Any positive day count means L2 rights; zero or a negative count means none.
        return l2Days > 0;
    }

    public int getL2Days() {
        return l2Days;
    }
}
