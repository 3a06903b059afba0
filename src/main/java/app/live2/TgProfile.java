/*
 * Copies a TgInfo's identity, contact and description fields into a plain profile; TgDetailInfo
 * uses it for its nested profile.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.TgInfo;

import java.util.Arrays;
import java.util.List;

public class TgProfile {
    public int id;
    public int userId;
    public String license;
    public int type;
    public String name;
    public String nickName;
    public String intro;
    public String avatar;
    public String description;
    public String tgUpName;
    public String weChat;
    public String icon;
    public String weChatName;
    public String customerServiceUrl;
    public List<String> tags;

    public TgProfile(TgInfo info) {
        if (info != null) {
            id = info.id;
            userId = info.userId;
            license = info.license;
            type = info.type;
            name = info.name;
            nickName = info.nickName;
            intro = info.intro;
            avatar = info.avatar;
            description = info.description;
            tgUpName = info.tgUpName;
            weChat = info.weChat;
            icon = info.icon;
            weChatName = info.weChatName;
            customerServiceUrl = info.customerServiceUrl;
            if (info.tags != null && info.tags.length > 0) {
                // Arrays.asList returns a fixed-size list backed by the source array: add or
                // remove throws, and set writes through to info.tags. tags stays null when the
                // source array is null or empty.
                tags = Arrays.asList(info.tags);
            }
        }
    }
}
