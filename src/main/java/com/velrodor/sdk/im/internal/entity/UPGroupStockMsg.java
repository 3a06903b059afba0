/*
 * Represents an IM message content about a single stock, tagged "RC:GroupStockMsg", counted and
 * persisted, and reporting inner type 106. It carries an int type and a url on top of the shared
 * content and extra strings. encode writes these as UTF-8 JSON that the byte[] constructor parses
 * back key by key. writeToParcel and the Parcel constructor pass the same four fields in a fixed
 * order, with CREATOR as the entry point for unparcelling.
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
 * 个股消息
 */
@MessageTag(value = "RC:GroupStockMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPGroupStockMsg extends UPBaseInnerMessageContent {
    /**
     * Decoded with optInt, so a numeric string such as "3" becomes 3, and a missing or non-numeric
     * value leaves 0.
     */
    public int type;
    public String url;

    public UPGroupStockMsg() {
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
            // Null strings are omitted from the JSON, because put with a null value removes the
            // key, so they decode back as null.
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("type", type);
            jsonObj.put("url", url);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Every Java platform must support UTF-8, so this conversion is not expected to fail
            // and return null.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        // 106 identifies this content among the inner message types.
        return 106;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Kept in the same order as the reads in the Parcel constructor. A mismatch would shift
        // every later field.
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeInt(type);
        dest.writeString(url);
    }

    /**
     * Each field is set only if its key exists, so a partial payload fills only the fields it
     * names.
     */
    public UPGroupStockMsg(byte[] data) {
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

            if (jsonObj.has("type")) {
                type = jsonObj.optInt("type");
            }

            if (jsonObj.has("url")) {
                url = jsonObj.optString("url");
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so on malformed text no field is set
            // and the failure is just logged.
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UPGroupStockMsg> CREATOR = new Parcelable.Creator<UPGroupStockMsg>() {
        @Override
        public UPGroupStockMsg createFromParcel(Parcel in) {
            return new UPGroupStockMsg(in);
        }

        @Override
        public UPGroupStockMsg[] newArray(int size) {
            return new UPGroupStockMsg[size];
        }
    };

    /**
     * Reads string, string, int, string, matching writeToParcel.
     */
    protected UPGroupStockMsg(Parcel in) {
        content = in.readString();
        extra = in.readString();
        type = in.readInt();
        url = in.readString();
    }
}
