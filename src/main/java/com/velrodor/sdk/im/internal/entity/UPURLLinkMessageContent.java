/*
 * Holds a link message's title, url, desc and imageUriCdn, plus the inherited extra field, and
 * moves them in two forms. The first is a UTF-8 JSON byte form: encode builds it and the byte[]
 * constructor reads it back. The second is an Android Parcel form: writeToParcel writes it and the
 * Parcel constructor reads it, reached through CREATOR. Both pairs must cover the same five
 * fields, and the Parcel pair must also keep the same order. Only the title is offered as
 * searchable text.
 */
package com.velrodor.sdk.im.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL链接消息消息
 *
 */
@MessageTag(value = "RC:UrlLinkMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class UPURLLinkMessageContent extends UPBaseInnerMessageContent {

    public String title; // title
    public String url; // url
    public String desc; // description
    /**
     * Stored and read under the JSON key imageUriCdn, the same spelling as the field.
     */
    public String imageUriCdn; // imageUri

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        // A null field is left out of the JSON, because org.json's put with a null value removes
        // the key. The byte[] constructor checks has() before reading each key, so that field
        // stays null after decoding.
        JSONObject urlObj = new JSONObject();
        try {

            urlObj.put("title", title);
            urlObj.put("url", url);
            urlObj.put("desc", desc);
            urlObj.put("imageUriCdn", imageUriCdn);
            urlObj.put("extra", extra);

        } catch (JSONException e) {
            // A failed put is only logged, and encoding continues with whatever keys were already
            // added.
            Log.e("JSONException", e.getMessage());

        }
        try {
            // UTF-8 matches the charset the byte[] constructor decodes with. The null return below
            // is reached only if that charset is unavailable.
            return urlObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getInnerMessageType() {
        return 110;
    }


    @Override
    public List<String> getSearchableWord() {

        // Only a non-empty title becomes a search word, so a link with no title yields an empty
        // list.
        List<String> searchWorlds = new ArrayList<>();

        if (!TextUtils.isEmpty(title)) {
            searchWorlds.add(title);
        }

        return searchWorlds;
    }

    /**
     * Android rebuilds parcelled instances through createFromParcel, which hands the Parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<UPURLLinkMessageContent> CREATOR = new Parcelable.Creator<UPURLLinkMessageContent>() {
        @Override
        public UPURLLinkMessageContent createFromParcel(Parcel source) {
            return new UPURLLinkMessageContent(source);
        }

        @Override
        public UPURLLinkMessageContent[] newArray(int size) {
            return new UPURLLinkMessageContent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings are read back by position, so this order (title, url, desc, imageUriCdn,
        // extra) must match the Parcel constructor exactly. A new field must go at the same spot
        // in both methods.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(desc);
        dest.writeString(imageUriCdn);
        dest.writeString(extra);
    }

    public UPURLLinkMessageContent() {
    }

    public UPURLLinkMessageContent(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        // Each field is assigned only when its key is present, so a missing key leaves the field
        // null. If the JSON text cannot be parsed, the exception is logged and every field keeps
        // its default.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("title")) {
                title = jsonObject.optString("title");
            }
            if (jsonObject.has("url")) {
                url = jsonObject.optString("url");
            }
            if (jsonObject.has("desc")) {
                desc = jsonObject.optString("desc");
            }
            if (jsonObject.has("imageUriCdn")) {
                imageUriCdn = jsonObject.optString("imageUriCdn");
            }
            if (jsonObject.has("extra")) {
                this.extra = jsonObject.optString("extra");
            }
        } catch (JSONException e) {
            Log.e("", "JSONException" + e.getMessage());
        }
    }

    protected UPURLLinkMessageContent(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.desc = in.readString();
        this.imageUriCdn = in.readString();
        this.extra = in.readString();
    }


}
