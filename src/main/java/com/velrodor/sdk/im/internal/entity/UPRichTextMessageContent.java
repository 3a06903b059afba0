/*
 * Carries a rich-text IM message's inherited content and extra strings in two forms. The first is
 * a UTF-8 JSON object for the messaging library, written by encode and read back by the byte[]
 * constructor. The second is an Android Parcel, written by writeToParcel and rebuilt through
 * CREATOR and the Parcel constructor. Each writer and its reader must agree on keys and order. The
 * class registers under its MessageTag as counted and persisted, and reports inner type 111.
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
 * 富文本消息
 */
@MessageTag(value = "RC:RichTextMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPRichTextMessageContent extends UPBaseInnerMessageContent {


    public UPRichTextMessageContent() {
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the flag mask is 0.
        return 0;
    }

    /**
     * Serialises the fields as a UTF-8 JSON object, under the keys the byte[] constructor reads.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null content or extra
            // leaves no key at all, and the decoder then keeps that field null.
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
        } catch (JSONException e) {
            // A failed put is only logged, and the keys put before it are still encoded.
            Log.e("JSONException", e.getMessage());
        }

        try {
            // On an encoding failure the method falls through and returns null instead of bytes.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        // A fixed type number for this content among the inner kinds, distinct from 109 and 113
        // used by the sibling contents.
        return 111;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is content then extra, and the Parcel constructor must read in exactly this
        // order.
        dest.writeString(content);
        dest.writeString(extra);
    }

    public UPRichTextMessageContent(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The has guard matters because optString returns "" for a missing key, so without it
            // an absent field would become "" instead of staying null.
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }

            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }
        } catch (JSONException e) {
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UPRichTextMessageContent> CREATOR = new Parcelable.Creator<UPRichTextMessageContent>() {
        @Override
        public UPRichTextMessageContent createFromParcel(Parcel in) {
            return new UPRichTextMessageContent(in);
        }

        @Override
        public UPRichTextMessageContent[] newArray(int size) {
            return new UPRichTextMessageContent[size];
        }
    };

    protected UPRichTextMessageContent(Parcel in) {
        content = in.readString();
        extra = in.readString();
    }
}
