package account;

/**
 * 用户的基本信息
 */
public class UserInfo {
    public String uid;
    public String userName;
    public String nickName;
    public String openId;

    public String getUid() {
        return uid;
    }
}
