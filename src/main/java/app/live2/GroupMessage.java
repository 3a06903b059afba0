/*
 * Copies a GroupMsg into a plain message holder with the same fields. With a null source, userType
 * and isPush keep their default of 1; otherwise they take the source values. The constructor never
 * sets isReadable, so it stays 1. imgs and thumbnails are assigned by reference and share the
 * arrays held by the GroupMsg.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.GroupMsg;

public class GroupMessage {
    public int id;
    public String[] imgs;
    public String[] thumbnails;
    public long msgId;
    public int isReadable = 1;
    public int type;
    public int status;
    public int referId;
    public String fromUser;
    public String toUser;
    public String tgUpName;
    public String groupId;
    public String content;
    public String riskTipContent;
    public int userType = 1;
    public int isPush = 1;

    public GroupMessage(GroupMsg groupMsg) {
        if (groupMsg != null) {
            id = groupMsg.id;
            groupId = groupMsg.groupId;
            tgUpName = groupMsg.tgUpName;
            content = groupMsg.content;
            imgs = groupMsg.imgs;
            thumbnails = groupMsg.thumbnails;
            status = groupMsg.status;
            fromUser = groupMsg.fromUser;
            toUser = groupMsg.toUser;
            type = groupMsg.type;
            referId = groupMsg.referId;
            userType = groupMsg.userType;
            isPush = groupMsg.isPush;
            msgId = groupMsg.msgId;
            riskTipContent = groupMsg.riskTipContent;
        }
    }
}
