package account;

/**
 * 用户资料：昵称、头像等
 */
public class UserInfo3 extends UserInfo {
    public String headPicUrl;
    public String encryptedMobile;
}
