package account;

/**
 * 用户资料：昵称、头像等
 */
public class UserInfo3 extends UserInfo {
    public String versionLabel;
    public String headPicUrl;
    public String encryptedMobile;
    public String name;
    public String level;
    /** The user's paid product, or null when the user has paid for none. */
    public String payInfo;
    /** The ids of the accounts linked to this user (none when the user has no linked account). */
    public java.util.List<String> idList;

    /** Taken from a bound third-party account. */
    public String gender;
    public String province;
    public String city;
    public String country;
    public String unionId;
    /** The channel (version) the account is bound to. */
    public String channel;
    /** The channels the account may pick among; null when none is offered. */
    public java.util.List<String> allowedChannels;

    public String getPayInfo() {
        return payInfo;
    }

    /** 认证信息（用户中心下发；没有时为null） */
    public String faceInfo;
    public String idCardInfo;

    public String getFaceInfo() {
        return faceInfo;
    }

    public String getIdCardInfo() {
        return idCardInfo;
    }
}
