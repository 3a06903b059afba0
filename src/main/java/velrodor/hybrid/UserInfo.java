package velrodor.hybrid;

/**
 * The signed-in user as HybridFragment hands it to web pages: sent as X-UP-* headers and returned by
 * the user bridge's getUserInfo.
 */
public class UserInfo {
    public String cid;
    public String uid;
    public String sign;
    public String token;
    public String cidSign;
    public String cidToken;
    public String nickName;
    public String avatar;
    public String wxNickName;
    public String wxAvatar;
    public boolean bindWx;
}
