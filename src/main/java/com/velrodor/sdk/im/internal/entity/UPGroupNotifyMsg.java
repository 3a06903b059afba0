/*
 * Carries a group notice made of text content, an optional tag and the sender's user info. The
 * message is encoded as UTF-8 JSON for sending and decoded by the byte[] constructor. Before
 * writing content, encode passes it through getEmotion, which turns [/u<hex>] codes into real
 * characters. Decoding does not reverse this, so a decoded message holds the characters
 * themselves. obtain and the String constructor both build a message from text alone, and a parcel
 * carries only tag and content.
 */
package com.velrodor.sdk.im.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群通知消息
 */
@MessageTag(value = "RC:GroupNotifyMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UPGroupNotifyMsg extends UPBaseInnerMessageContent {

    /**
     * Encoded under the JSON key "mTag"; a null or empty tag is not written, so it decodes as
     * null.
     */
    public String tag;

    public UPGroupNotifyMsg() {
    }

    public UPGroupNotifyMsg(String data) {
        this.content = data;

    }

    // 把 [/uXXXX] 形式的表情编码替换成对应的 Unicode 字符
    private String getEmotion(String str) {
        // Each "[/u<hex>]" is replaced by that code point. For example, "[/u1F600]" becomes one
        // character stored as a surrogate pair via Character.toChars. A hex run too large for an
        // int, or a value above 0x10FFFF, is left as written.
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");

        Matcher matcher = pattern.matcher(str);

        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement;
            try {
                replacement = String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)));
            } catch (IllegalArgumentException e) {
                replacement = matcher.group();
            }
            // quoteReplacement stops a literal $ or backslash in the replacement from being read
            // as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match; with no match at all, the result equals the input.
        matcher.appendTail(sb);

        Log.d("", "getEmotion--" + sb.toString());
        return sb.toString();

    }

    /**
     * 构造函数。
     *
     * @param content 文本内容。
     * @return UPGroupNotifyMsg 对象。
     */
    public static UPGroupNotifyMsg obtain(String content) {
        // Only content is set; tag and user info stay unset.
        UPGroupNotifyMsg Content = new UPGroupNotifyMsg();
        Content.content = content;
        return Content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {

            // A non-null content is written here, including the empty string; for non-empty
            // content the check below puts the same key and value again, leaving the result
            // unchanged.
            if (content != null) {
                jsonObj.put("content", getEmotion(content));
            }

            if (!TextUtils.isEmpty(tag)) {
                jsonObj.put("mTag", tag);
            }

            if (!TextUtils.isEmpty(content)) {
                jsonObj.put("content", getEmotion(content));
            }

            // The "user" key is written only when the base class supplies a JSON object for it.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The fallback here is an empty array, where the other message classes in this package
        // return null.
        return new byte[0];
    }

    @Override
    public int getInnerMessageType() {
        // Follows the 100 to 102 used by the other classes in this package.
        return 103;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only tag and content are written, and the Parcel constructor reads these two in the same
        // order, so user info does not pass through a parcel.
        dest.writeString(tag);
        dest.writeString(content);

    }

    public UPGroupNotifyMsg(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            // Input that is not JSON is logged and leaves every field unset.
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("mTag")) {
                this.tag = jsonObj.optString("mTag");
            }
            if (jsonObj.has("content")) {
                this.content = jsonObj.optString("content");
            }
            if (jsonObj.has("user")) {
                // getJSONObject throws when "user" is not an object; the catch logs it, and the
                // tag and content already read keep their values.
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (JSONException e) {
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UPGroupNotifyMsg> CREATOR = new Parcelable.Creator<UPGroupNotifyMsg>() {
        @Override
        public UPGroupNotifyMsg createFromParcel(Parcel in) {
            return new UPGroupNotifyMsg(in);
        }

        @Override
        public UPGroupNotifyMsg[] newArray(int size) {
            return new UPGroupNotifyMsg[size];
        }
    };

    protected UPGroupNotifyMsg(Parcel in) {
        tag = in.readString();
        content = in.readString();
    }
}
