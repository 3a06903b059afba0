package app.live2;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrodor.taf.protocol.NTG.GroupModule;

/**
 * One module (tab) a group owns: its kind (50 teacher, 51 group chat, 52 private chat, 4 files,
 * others web pages), whether it is on (status 1), its title and page url.
 */
public class GroupExtraItem implements Parcelable {
    public int type;
    public int status;
    public String title;
    public String url;

    public GroupExtraItem(GroupModule module) {
        type = module.moduleType;
        status = module.status;
        title = module.moduleName;
        url = module.moduleUrl;
    }

    protected GroupExtraItem(Parcel in) {
        type = in.readInt();
        status = in.readInt();
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupExtraItem> CREATOR = new Creator<GroupExtraItem>() {
        @Override
        public GroupExtraItem createFromParcel(Parcel in) {
            return new GroupExtraItem(in);
        }

        @Override
        public GroupExtraItem[] newArray(int size) {
            return new GroupExtraItem[size];
        }
    };
}
