/*
 * A reply content. Its JSON holds the reply text under content, the quoted user and uid, and the
 * quoted content's own encoded JSON nested as referMsg, which is left out when there is no quoted
 * content or its encoding gives null.
 */
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Rong IM SDK stand-in: a reply quoting another user's message, with the reply text. */
@MessageTag(value = "RC:ReferenceMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ReferenceMessage extends JsonContent {
    private String userId;
    private MessageContent referenceContent;
    private String referMsgUid;
    private String editSendText;

    public static ReferenceMessage obtainMessage(String userId, MessageContent content, String referMsgUid) {
        ReferenceMessage message = new ReferenceMessage();
        message.userId = userId;
        message.referenceContent = content;
        message.referMsgUid = referMsgUid;
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public MessageContent getReferenceContent() {
        return referenceContent;
    }

    public String getReferMsgUid() {
        return referMsgUid;
    }

    public String getEditSendText() {
        return editSendText;
    }

    public void setEditSendText(String editSendText) {
        this.editSendText = editSendText;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.putOpt("content", editSendText);
        json.putOpt("referMsgUserId", userId);
        json.putOpt("referMsgUid", referMsgUid);
        if (referenceContent != null) {
            byte[] data = referenceContent.encode();
            json.putOpt("referMsg", data == null ? null : new JSONObject(new String(data, StandardCharsets.UTF_8)));
        }
    }
}
