/*
 * Parcelable entry for one message category, carrying display data and an unread newCount. Its
 * compareTo orders entries by time, with the newest first.
 */
package bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息类别
 */
public class MessageType implements Parcelable, Comparable<MessageType> {
    public int showType;
    public int type;
    public String subType;
    public String name;
    public String summary;
    public String avatar;
    public String url;
    public String groupId;
    public String flag;
    public long time;
    public int newCount;

    public MessageType() {
    }

    /**
     * The reads mirror writeToParcel field by field. Changing the order or a type in only one of
     * the two methods corrupts every field after it.
     */
    protected MessageType(Parcel in) {
        showType = in.readInt();
        type = in.readInt();
        subType = in.readString();
        name = in.readString();
        summary = in.readString();
        avatar = in.readString();
        url = in.readString();
        groupId = in.readString();
        flag = in.readString();
        time = in.readLong();
        newCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showType);
        dest.writeInt(type);
        dest.writeString(subType);
        dest.writeString(name);
        dest.writeString(summary);
        dest.writeString(avatar);
        dest.writeString(url);
        dest.writeString(groupId);
        dest.writeString(flag);
        dest.writeLong(time);
        dest.writeInt(newCount);
    }

    /**
     * 新的类别在前
     */
    @Override
    public int compareTo(MessageType other) {
        // The arguments are reversed from natural order, so the larger time sorts first. For
        // example, with this.time 200 and other.time 100, Long.compare(100, 200) gives -1, which
        // places this entry ahead.
        return Long.compare(other.time, time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR field to unmarshal instances and arrays.
     */
    public static final Creator<MessageType> CREATOR = new Creator<MessageType>() {
        @Override
        public MessageType createFromParcel(Parcel in) {
            return new MessageType(in);
        }

        @Override
        public MessageType[] newArray(int size) {
            return new MessageType[size];
        }
    };
}
