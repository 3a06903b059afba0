/*
 * Carries a group renewal reminder as an IM message content under the tag "RC:GroupRenewMsg",
 * flagged to be counted and persisted, with inner type 104. It changes form along two paths.
 * encode and the byte[] constructor turn it into a UTF-8 JSON object and back. writeToParcel and
 * the Parcel constructor pass it between Android components. Both paths carry the same five
 * fields, and each pair must keep the same keys or the same field order for a field to survive the
 * round trip.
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
 * 续费提醒
 */
@MessageTag(value = "RC:GroupRenewMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPGroupRenewMsg extends UPBaseInnerMessageContent {
    public String groupId;
    /**
     * A count of days held as an int. encode writes it as a JSON number, and a payload without the
     * key leaves it at 0.
     */
    public int remainDay;
    public String url;

    public UPGroupRenewMsg() {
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
            // Android's JSONObject.put drops the key when the value is null, so null string fields
            // are simply absent from the JSON and stay null after decoding.
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("groupId", groupId);
            jsonObj.put("remainDay", remainDay);
            jsonObj.put("url", url);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 is a charset every Java platform must support, so the null return below is not
            // expected in practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        // 104 sets this content apart from the other inner message types, each of which returns
        // its own number.
        return 104;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in exactly this order. Adding, removing or
        // reordering a field here needs the same change there.
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(groupId);
        dest.writeInt(remainDay);
        dest.writeString(url);
    }

    /**
     * Decodes bytes in the form encode produces. Each key is read only when present, so an absent
     * key leaves its field null, or 0 for remainDay.
     */
    public UPGroupRenewMsg(byte[] data) {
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

            if (jsonObj.has("remainDay")) {
                // optInt also accepts a numeric string, so "7" becomes 7. A value that cannot be
                // read as a number gives 0.
                remainDay = jsonObj.optInt("remainDay");
            }

            if (jsonObj.has("url")) {
                url = jsonObj.optString("url");
            }
        } catch (JSONException e) {
            // Only the parse above can throw here, because has and opt do not. When it does, every
            // field keeps its default.
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UPGroupRenewMsg> CREATOR = new Parcelable.Creator<UPGroupRenewMsg>() {
        @Override
        public UPGroupRenewMsg createFromParcel(Parcel in) {
            return new UPGroupRenewMsg(in);
        }

        @Override
        public UPGroupRenewMsg[] newArray(int size) {
            return new UPGroupRenewMsg[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected UPGroupRenewMsg(Parcel in) {
        content = in.readString();
        extra = in.readString();
        groupId = in.readString();
        remainDay = in.readInt();
        url = in.readString();
    }
}
