package app.push4;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message as the notification, the in-app dialog and the click service read it: its id
 * (also the notification id), type and sub type, title, content and link, the extra JSON, value,
 * category and level, how it is shown (showType, showInForeground), where it came from, when it
 * ends and whether it is kept in the message list. It travels in intents under "data".
 */
public class AlertMessage implements Parcelable {
    public int id;
    public int type;
    public String subType;
    public String title;
    public String content;
    public String url;
    public String extra;
    public String value;
    public int category;
    public int level;
    public int showType;
    public int source;
    public long endTime;
    public boolean saveToDb;
    public boolean showInForeground;

    public AlertMessage() {
    }

    protected AlertMessage(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        subType = in.readString();
        title = in.readString();
        content = in.readString();
        url = in.readString();
        extra = in.readString();
        value = in.readString();
        category = in.readInt();
        level = in.readInt();
        showType = in.readInt();
        source = in.readInt();
        endTime = in.readLong();
        saveToDb = in.readInt() != 0;
        showInForeground = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(subType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(extra);
        dest.writeString(value);
        dest.writeInt(category);
        dest.writeInt(level);
        dest.writeInt(showType);
        dest.writeInt(source);
        dest.writeLong(endTime);
        dest.writeInt(saveToDb ? 1 : 0);
        dest.writeInt(showInForeground ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlertMessage> CREATOR = new Creator<AlertMessage>() {
        @Override
        public AlertMessage createFromParcel(Parcel in) {
            return new AlertMessage(in);
        }

        @Override
        public AlertMessage[] newArray(int size) {
            return new AlertMessage[size];
        }
    };
}
