/*
 * Carries a session-reminder IM message. Beside the inherited content and extra, it holds a user
 * name, two int kinds, a target id and name, an unread count and a long time. encode writes all
 * nine as a UTF-8 JSON object, and the byte[] constructor reads each one back only if its key is
 * present. writeToParcel and the Parcel constructor pass the same nine values through an Android
 * Parcel in one fixed order of strings, ints and a long. The class is registered as counted and
 * persisted, with inner type 109.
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
 * 会话提醒
 */
@MessageTag(value = "RC:TxtVelroDorMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPTxtVelroDorMsg extends UPBaseInnerMessageContent {
    public String userName;
    /**
     * The int and long fields default to 0 when a key is absent from the decoded JSON, so 0 cannot
     * be told apart from missing.
     */
    public int messageType;
    public int targetType;
    public String targetId;
    public String targetName;
    public int unReadCount;
    public long time;

    public UPTxtVelroDorMsg() {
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
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("userName", userName);
            // Unlike the strings, primitive values are never null, so messageType, targetType,
            // unReadCount and time are always present in the encoded object.
            jsonObj.put("messageType", messageType);
            jsonObj.put("targetType", targetType);
            jsonObj.put("targetId", targetId);
            jsonObj.put("targetName", targetName);
            jsonObj.put("unReadCount", unReadCount);
            jsonObj.put("time", time);
        } catch (JSONException e) {
            // Only logged: keys put before the failing one are still encoded.
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 encoding fails, and it hands back null instead of bytes.
        return null;
    }

    @Override
    public int getInnerMessageType() {
        // The fixed inner type number of this content, distinct from 111 and 113 of the sibling
        // contents.
        return 109;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is string, string, string, int, int, string, string, int, long. The
        // Parcel constructor reads exactly this sequence, and a mismatch shifts every later value.
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(userName);
        dest.writeInt(messageType);
        dest.writeInt(targetType);
        dest.writeString(targetId);
        dest.writeString(targetName);
        dest.writeInt(unReadCount);
        dest.writeLong(time);
    }

    public UPTxtVelroDorMsg(byte[] data) {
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

            if (jsonObj.has("userName")) {
                userName = jsonObj.optString("userName");
            }

            if (jsonObj.has("messageType")) {
                // optInt coerces a numeric string such as "3" to 3 and gives 0 for a non-numeric
                // value, so a wrongly typed field decodes as 0 and not as an error.
                messageType = jsonObj.optInt("messageType");
            }

            if (jsonObj.has("targetType")) {
                targetType = jsonObj.optInt("targetType");
            }

            if (jsonObj.has("targetId")) {
                targetId = jsonObj.optString("targetId");
            }

            if (jsonObj.has("targetName")) {
                targetName = jsonObj.optString("targetName");
            }

            if (jsonObj.has("unReadCount")) {
                unReadCount = jsonObj.optInt("unReadCount");
            }

            if (jsonObj.has("time")) {
                // optLong keeps the full 64-bit value, so a time too large for an int survives the
                // round trip.
                time = jsonObj.optLong("time");
            }
        } catch (JSONException e) {
            // Parse failures only log, so fields after the failing point keep their defaults of
            // null or 0.
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UPTxtVelroDorMsg> CREATOR = new Parcelable.Creator<UPTxtVelroDorMsg>() {
        @Override
        public UPTxtVelroDorMsg createFromParcel(Parcel in) {
            return new UPTxtVelroDorMsg(in);
        }

        @Override
        public UPTxtVelroDorMsg[] newArray(int size) {
            return new UPTxtVelroDorMsg[size];
        }
    };

    protected UPTxtVelroDorMsg(Parcel in) {
        content = in.readString();
        extra = in.readString();
        userName = in.readString();
        messageType = in.readInt();
        targetType = in.readInt();
        targetId = in.readString();
        targetName = in.readString();
        unReadCount = in.readInt();
        time = in.readLong();
    }
}
