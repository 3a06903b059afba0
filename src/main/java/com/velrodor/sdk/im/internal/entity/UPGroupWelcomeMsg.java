/*
 * Holds a group welcome message as an IM message content tagged "RC:GroupWelcomeMsg", counted and
 * persisted, with inner type 107. Besides content and extra it carries three strings: groupId,
 * intro and service. encode serialises all five as a UTF-8 JSON object, and the byte[] constructor
 * fills them back from the keys it finds. writeToParcel and the Parcel constructor carry the same
 * five strings in one fixed order, and CREATOR routes unparcelling to that constructor.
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
 * 入群欢迎
 */
@MessageTag(value = "RC:GroupWelcomeMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPGroupWelcomeMsg extends UPBaseInnerMessageContent {
    /**
     * All three fields are strings. Each one stays null if it was null when encoded, or if its key
     * is missing.
     */
    public String groupId;
    public String intro;
    public String service;

    public UPGroupWelcomeMsg() {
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
            // put with a null value removes the key instead of storing null, so unset fields do
            // not appear in the encoded JSON at all.
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("groupId", groupId);
            jsonObj.put("intro", intro);
            jsonObj.put("service", service);
        } catch (JSONException e) {
            // Only logged. Encoding goes on with whatever keys were already added.
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 is a charset every Java platform must provide, so the null return is not
            // expected in practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        // 107 distinguishes this content from the other inner message types.
        return 107;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor depends on this exact sequence of five strings. Changing one side
        // means changing the other.
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(groupId);
        dest.writeString(intro);
        dest.writeString(service);
    }

    /**
     * Decodes bytes produced by encode. A JSON value that is not a string is still turned into
     * text by optString, so a number 5 becomes "5".
     */
    public UPGroupWelcomeMsg(byte[] data) {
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

            if (jsonObj.has("intro")) {
                intro = jsonObj.optString("intro");
            }

            if (jsonObj.has("service")) {
                service = jsonObj.optString("service");
            }
        } catch (JSONException e) {
            // Malformed JSON fails in the parse step alone, so all five fields are left null and
            // only a log line records it.
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UPGroupWelcomeMsg> CREATOR = new Parcelable.Creator<UPGroupWelcomeMsg>() {
        @Override
        public UPGroupWelcomeMsg createFromParcel(Parcel in) {
            return new UPGroupWelcomeMsg(in);
        }

        @Override
        public UPGroupWelcomeMsg[] newArray(int size) {
            return new UPGroupWelcomeMsg[size];
        }
    };

    /**
     * Reads the five strings in the order writeToParcel wrote them.
     */
    protected UPGroupWelcomeMsg(Parcel in) {
        content = in.readString();
        extra = in.readString();
        groupId = in.readString();
        intro = in.readString();
        service = in.readString();
    }
}
