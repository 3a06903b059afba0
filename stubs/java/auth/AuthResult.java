// Plain stand-in for the sign-in SDK's result (third-party sign-in through the vendor's SDK, not served
// by any registry): the account data a sign-in hands back. share.ShareManager.authorize signs nobody in.
package auth;

public class AuthResult {
    /** "qq" or "wx". */
    public String platform;
    public String accessToken;
    public String openId;
    public String unionId;
    public String nickName;
    public String avatarUrl;
    public String gender;
    public String province;
    public String city;
    public String country;
}
