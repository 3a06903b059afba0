/*
 * Carries a group message with four strings: content, extra, type and url. content and extra are
 * inherited, while type and url are declared here. encode writes the four fields as a UTF-8 JSON
 * object, and the byte[] constructor reads that JSON back into them. For Android parcels,
 * writeToParcel writes the same four fields, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them in the same order.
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
 * 贵金属研报
 */
@MessageTag(value = "RC:GroupGoldResearchMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPGroupGoldResearchMsg extends UPBaseInnerMessageContent {

    public String type;
    public String url;

    public UPGroupGoldResearchMsg() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            // JSONObject.put with a null value leaves the key out, so a null field is missing from
            // the output and stays null after the byte[] constructor reads it back.
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("type", type);
            jsonObj.put("url", url);


        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 is a charset every Java platform must support, so the null return below is not
            // reached in practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        // Fixed code for this class; the sibling classes in this package return 101, 102 and 103.
        return 100;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is type, content, extra, url, and the Parcel constructor must read in
        // exactly this order or values land in the wrong fields.
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(url);
    }

    public UPGroupGoldResearchMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            // If the bytes are not a JSON object, the exception is logged and every field keeps
            // its default.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The has checks leave a field untouched when its key is missing, instead of setting
            // it to the empty string that optString would return.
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

    public static final Parcelable.Creator<UPGroupGoldResearchMsg> CREATOR = new Parcelable.Creator<UPGroupGoldResearchMsg>() {
        @Override
        public UPGroupGoldResearchMsg createFromParcel(Parcel in) {
            return new UPGroupGoldResearchMsg(in);
        }

        @Override
        public UPGroupGoldResearchMsg[] newArray(int size) {
            return new UPGroupGoldResearchMsg[size];
        }
    };

    protected UPGroupGoldResearchMsg(Parcel in) {
        type = in.readString();
        content = in.readString();
        extra = in.readString();
        url = in.readString();
    }
}
