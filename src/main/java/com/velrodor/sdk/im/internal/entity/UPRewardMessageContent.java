/*
 * Carries a reward notice as an IM message content tagged "RC:RewardMsg", counted and persisted,
 * with inner type 108. It holds groupId, userName and message as strings next to the shared
 * content and extra. encode and the byte[] constructor convert these five fields to and from a
 * UTF-8 JSON object under matching keys. writeToParcel and the Parcel constructor move them in one
 * order for passing between Android components, and CREATOR connects the two.
 */
package com.velrodor.sdk.im.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏消息
 */
@MessageTag(value = "RC:RewardMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPRewardMessageContent extends UPBaseInnerMessageContent {
    public String groupId;
    public String userName;
    /**
     * The "message" key and field are separate from the inherited content string. Each one is
     * encoded and decoded on its own.
     */
    public String message;

    public UPRewardMessageContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serialises the fields as a UTF-8 JSON object, under the keys the byte[] constructor reads.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null field is dropped from the JSON, because put with a null value removes the
            // key, so the decoder then leaves it null.
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("groupId", groupId);
            jsonObj.put("userName", userName);
            jsonObj.put("message", message);
        } catch (JSONException e) {
            // Logged only. The object keeps the keys put so far and is still encoded.
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 must be supported by every Java platform, so the catch below and the null
            // return are not expected to run.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        // 108 sets this content apart among the inner message types.
        return 108;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These five writes fix the layout the Parcel constructor reads. A reorder here without
        // one there would swap fields, for example userName with message.
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(groupId);
        dest.writeString(userName);
        dest.writeString(message);
    }

    /**
     * Fills only the fields whose keys are present. Non-string JSON values are turned into text by
     * optString, so the number 12 is read as "12".
     */
    public UPRewardMessageContent(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }

            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }

            if (jsonObj.has("groupId")) {
                groupId = jsonObj.optString("groupId");
            }

            if (jsonObj.has("userName")) {
                userName = jsonObj.optString("userName");
            }

            if (jsonObj.has("message")) {
                message = jsonObj.optString("message");
            }
        } catch (JSONException e) {
            // Only an unparseable payload reaches here. No field has been set by then, and the
            // error is just logged.
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UPRewardMessageContent> CREATOR = new Parcelable.Creator<UPRewardMessageContent>() {
        @Override
        public UPRewardMessageContent createFromParcel(Parcel in) {
            return new UPRewardMessageContent(in);
        }

        @Override
        public UPRewardMessageContent[] newArray(int size) {
            return new UPRewardMessageContent[size];
        }
    };

    /**
     * Reads the five strings back in the order writeToParcel wrote them.
     */
    protected UPRewardMessageContent(Parcel in) {
        content = in.readString();
        extra = in.readString();
        groupId = in.readString();
        userName = in.readString();
        message = in.readString();
    }
}
