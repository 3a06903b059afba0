package app.message4;

/**
 * Content of one IM message. type: 0 text, 1 image, 3 file, 5 reference, 6 command, 7 voice,
 * 100..113 cards, -1 unsupported. content holds the JSON the app adds to every message (group,
 * sender name, msgId, enablePush, riskTipContent ...); extra is the SDK's extra string.
 */
public class BaseMessage {
    public int type;
    public String content;
    public String extra;
    private UserInfo2 userInfo;

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }
}
