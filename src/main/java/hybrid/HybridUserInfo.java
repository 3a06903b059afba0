package hybrid;

import velrodor.hybrid.UserInfo;

/**
 * The signed-in user as UPWebViewFragment builds it for its pages: the HybridFragment user (cid is
 * the open id, uid the user name, sign the rights cipher, nickName and avatar) with the levels,
 * rights and pay state the pages read besides.
 */
public class HybridUserInfo extends UserInfo {
    public String uname;
    public String name;
    public String customId;
    public String csLevel;
    public String mobCustomId;
    public String mobCsLevel;
    public String level;
    public String cipher;
    public String hqRights;
    public boolean pay;

    public HybridUserInfo(String openId, String uname, String name, String nickname, String customId, String csLevel,
                          String mobCustomId, String mobCsLevel, String icon, String level, String cipher,
                          String hqRights, boolean pay) {
        this.cid = openId;
        this.uid = uname;
        this.uname = uname;
        this.name = name;
        this.nickName = nickname;
        this.customId = customId;
        this.csLevel = csLevel;
        this.mobCustomId = mobCustomId;
        this.mobCsLevel = mobCsLevel;
        this.avatar = icon;
        this.level = level;
        this.sign = cipher;
        this.cipher = cipher;
        this.hqRights = hqRights;
        this.pay = pay;
    }
}
