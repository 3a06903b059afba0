package app.message4;

/**
 * Card content (types 100..113): research, strategy and report cards (cardType, url), notices
 * (tag), renewal (groupId, remainDay, url), welcome (intro, service), reward (userName, message),
 * chat summaries (target*, unReadCount, time), links (title, desc, imageUriCdn, url), rich text
 * and text links (cardText).
 */
public class ChatCardContent extends BaseMessage {
    public int cardType;
    public String cardText;
    public String url;
    public String tag;
    public String groupId;
    public int remainDay;
    public String intro;
    public String service;
    public String userName;
    public String message;
    public int messageType;
    public int targetType;
    public String targetId;
    public String targetName;
    public int unReadCount;
    public long time;
    public String title;
    public String desc;
    public String imageUriCdn;
    public String text;
    public String summary;
    public String subtitle;
    public String subText;
    public String linkTitle;
    public String linkDesc;
    public String linkUrl;
    public String imageUrl;
    public String actionUrl;
}
