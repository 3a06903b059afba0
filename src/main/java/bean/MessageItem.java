/*
 * Parcelable holder for one message's fields so that it can be passed between Android components.
 * The parcel constructor and writeToParcel move the same eleven fields in one fixed order.
 */
package bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息
 */
public class MessageItem implements Parcelable {
    public int channel;
    public int messageId;
    public long seqId;
    public String title;
    public String desc;
    public int type;
    public String subType;
    public String url;
    public String icon;
    public String category;
    public long sendTime;

    public MessageItem() {
    }

    /**
     * Reads must follow writeToParcel's order and types exactly. A new field has to go at the same
     * position in both methods, or the fields after it are read wrongly.
     */
    protected MessageItem(Parcel in) {
        channel = in.readInt();
        messageId = in.readInt();
        seqId = in.readLong();
        title = in.readString();
        desc = in.readString();
        type = in.readInt();
        subType = in.readString();
        url = in.readString();
        icon = in.readString();
        category = in.readString();
        sendTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channel);
        dest.writeInt(messageId);
        dest.writeLong(seqId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(type);
        dest.writeString(subType);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(category);
        dest.writeLong(sendTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel in) {
            return new MessageItem(in);
        }

        @Override
        public MessageItem[] newArray(int size) {
            return new MessageItem[size];
        }
    };
}
