/*
 * Carries five push fields through a Parcel, for example as an Intent extra. The parcel
 * constructor and writeToParcel handle the fields in the same order.
 */
package com.velrodor.sdk.message.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What a tapped push notification carries back to the push service: the message, its page and its source (1 push). */
public class PushData implements Parcelable {
    public int type;
    public int msgId;
    public String url;
    public int source;
    public String pushId;

    public PushData() {
    }

    /**
     * Reads must follow writeToParcel's order of int, int, string, int, string. A new field has to
     * be added at the same position in both methods.
     */
    protected PushData(Parcel in) {
        type = in.readInt();
        msgId = in.readInt();
        url = in.readString();
        source = in.readInt();
        pushId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(msgId);
        dest.writeString(url);
        dest.writeInt(source);
        dest.writeString(pushId);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances from a parcel.
     */
    public static final Creator<PushData> CREATOR = new Creator<PushData>() {
        @Override
        public PushData createFromParcel(Parcel in) {
            return new PushData(in);
        }

        @Override
        public PushData[] newArray(int size) {
            return new PushData[size];
        }
    };
}
