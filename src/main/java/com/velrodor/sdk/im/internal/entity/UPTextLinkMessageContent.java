/*
 * Carries a text-with-link IM message as five strings: the inherited content and extra, plus
 * userId, userName and avatar. encode turns them into a UTF-8 JSON object that the byte[]
 * constructor parses back by the same keys. writeToParcel and the Parcel constructor move the same
 * five strings through an Android Parcel in one fixed order. The class registers under its
 * MessageTag as counted and persisted, and reports inner type 113.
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
 * 带链接的文本消息
 */
@MessageTag(value = "RC:TextLinkMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPTextLinkMessageContent extends UPBaseInnerMessageContent {
    /**
     * These three strings travel beside content and extra under their own JSON keys and parcel
     * slots, and each stays null unless set or decoded.
     */
    public String userId;
    public String userName;
    public String avatar;

    public UPTextLinkMessageContent() {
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
            // A null value removes its key in org.json, so only the non-null strings appear in the
            // encoded object. For example, setting only userId yields keys for userId and any
            // non-null content or extra.
            jsonObj.put("userId", userId);
            jsonObj.put("userName", userName);
            jsonObj.put("avatar", avatar);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Returns null if UTF-8 encoding fails, and callers of encode get no bytes in that
            // case.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        return 113;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is content, extra, userId, userName, avatar. The Parcel constructor reads in
        // the same order, so adding a field means adding it at the same position in both places.
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(avatar);
    }

    public UPTextLinkMessageContent(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each key is checked with has first, because optString yields "" for a missing key
            // and would overwrite null with an empty string.
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }

            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }

            if (jsonObj.has("userId")) {
                userId = jsonObj.optString("userId");
            }

            if (jsonObj.has("userName")) {
                userName = jsonObj.optString("userName");
            }

            if (jsonObj.has("avatar")) {
                avatar = jsonObj.optString("avatar");
            }
        } catch (JSONException e) {
            // A parse failure is only logged, so the object is returned with whatever fields were
            // set before the failure, and the rest stay null.
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UPTextLinkMessageContent> CREATOR = new Parcelable.Creator<UPTextLinkMessageContent>() {
        @Override
        public UPTextLinkMessageContent createFromParcel(Parcel in) {
            return new UPTextLinkMessageContent(in);
        }

        @Override
        public UPTextLinkMessageContent[] newArray(int size) {
            return new UPTextLinkMessageContent[size];
        }
    };

    protected UPTextLinkMessageContent(Parcel in) {
        content = in.readString();
        extra = in.readString();
        userId = in.readString();
        userName = in.readString();
        avatar = in.readString();
    }
}
