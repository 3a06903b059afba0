/*
 * Represents a group message with inherited content and extra and its own type and url strings.
 * encode serialises the four strings as UTF-8 JSON, and the byte[] constructor parses that JSON
 * back. writeToParcel stores them positionally, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. A field that is null when encoded has no key in the
 * JSON and therefore decodes as null.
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
 * 级别报告
 */
@MessageTag(value = "RC:GroupLevelReportMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPGroupLevelReportMsg extends UPBaseInnerMessageContent {

    public String type;
    public String url;

    public UPGroupLevelReportMsg() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            // put removes the key when the value is null, so only non-null fields appear in the
            // encoded object.
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("type", type);
            jsonObj.put("url", url);


        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Java guarantees UTF-8 support, so the null fallback after the catch is not expected
            // to run.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        // The other message classes in this package return 100, 101 and 103.
        return 102;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Positional writes: the Parcel constructor below reads type, content, extra and url in
        // this order.
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(url);
    }

    public UPGroupLevelReportMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            // Bytes that do not parse as a JSON object are logged, and the fields stay at their
            // defaults.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Without these has checks, optString would turn each missing key into an empty
            // string.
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

    public static final Parcelable.Creator<UPGroupLevelReportMsg> CREATOR = new Parcelable.Creator<UPGroupLevelReportMsg>() {
        @Override
        public UPGroupLevelReportMsg createFromParcel(Parcel in) {
            return new UPGroupLevelReportMsg(in);
        }

        @Override
        public UPGroupLevelReportMsg[] newArray(int size) {
            return new UPGroupLevelReportMsg[size];
        }
    };

    protected UPGroupLevelReportMsg(Parcel in) {
        type = in.readString();
        content = in.readString();
        extra = in.readString();
        url = in.readString();
    }
}
