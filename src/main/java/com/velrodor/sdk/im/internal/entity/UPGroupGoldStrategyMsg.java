/*
 * Holds a group message made of inherited content and extra plus its own type and url, and
 * converts it in two ways. encode turns the four strings into a UTF-8 JSON object, and the byte[]
 * constructor fills them back from it. writeToParcel stores the same four strings, and CREATOR
 * rebuilds the message through the Parcel constructor. The JSON and parcel paths are independent,
 * but each must read fields under the same keys or in the same order that it writes them.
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
 * 贵金属投资策略
 */
@MessageTag(value = "RC:GroupGoldStrategyMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPGroupGoldStrategyMsg extends UPBaseInnerMessageContent {

    public String type;
    public String url;

    public UPGroupGoldStrategyMsg() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            // A null field is dropped by put rather than written as a JSON null, so after decoding
            // it is still null.
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("type", type);
            jsonObj.put("url", url);


        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // The catch below cannot fire on a platform that supports UTF-8, which Java requires,
            // so null is not returned in practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        // Distinct from the 100, 102 and 103 returned by the other message classes in this
        // package.
        return 101;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads type, content, extra, url in this same sequence; changing
        // one side without the other swaps values.
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(url);
    }

    public UPGroupGoldStrategyMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            // Malformed input is logged and leaves the fields at their defaults.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Keys that are absent are skipped, so the matching field is left as it was.
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }

            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }

            if (jsonObj.has("type")) {
                type = jsonObj.optString("type");
            }

            if (jsonObj.has("url")) {
                url = jsonObj.optString("url");
            }


        } catch (JSONException e) {
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UPGroupGoldStrategyMsg> CREATOR = new Parcelable.Creator<UPGroupGoldStrategyMsg>() {
        @Override
        public UPGroupGoldStrategyMsg createFromParcel(Parcel in) {
            return new UPGroupGoldStrategyMsg(in);
        }

        @Override
        public UPGroupGoldStrategyMsg[] newArray(int size) {
            return new UPGroupGoldStrategyMsg[size];
        }
    };

    protected UPGroupGoldStrategyMsg(Parcel in) {
        type = in.readString();
        content = in.readString();
        extra = in.readString();
        url = in.readString();
    }
}
