/*
 * An assistant record built from JSON by fromJson, or rebuilt from a Parcel through CREATOR so it
 * can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the same
 * eight strings in the same order.
 */
package app.live2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/** A group assistant as the group's info lists it (one JSON object of tgInfo.groupAssistant). */
public class AdvisorInfo implements Parcelable {
    public String id;
    public String nickName;
    public String tgName;
    public String title;
    public String role;
    public String license;
    public String intro;
    public String avatar;

    /**
     * Leaves every field null, whereas fromJson gives an empty string for any key the JSON lacks.
     */
    public AdvisorInfo() {
    }

    /** Null when the object has no id, since assistants are keyed by it. */
    public static AdvisorInfo fromJson(JSONObject json) {
        AdvisorInfo info = new AdvisorInfo();
        info.id = json.optString("id");
        // The id is checked before the other fields are read, so a caller gets either null or a
        // record with a non-empty id.
        if (TextUtils.isEmpty(info.id)) {
            return null;
        }
        info.nickName = json.optString("nickName");
        info.tgName = json.optString("tgName");
        info.title = json.optString("title");
        info.role = json.optString("role");
        info.license = json.optString("license");
        info.intro = json.optString("intro");
        info.avatar = json.optString("avatar");
        return info;
    }

    /**
     * Reads in exactly writeToParcel's order; adding or moving a field in one without the other
     * shifts every later value.
     */
    protected AdvisorInfo(Parcel in) {
        id = in.readString();
        nickName = in.readString();
        tgName = in.readString();
        title = in.readString();
        role = in.readString();
        license = in.readString();
        intro = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickName);
        dest.writeString(tgName);
        dest.writeString(title);
        dest.writeString(role);
        dest.writeString(license);
        dest.writeString(intro);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdvisorInfo> CREATOR = new Creator<AdvisorInfo>() {
        @Override
        public AdvisorInfo createFromParcel(Parcel in) {
            return new AdvisorInfo(in);
        }

        @Override
        public AdvisorInfo[] newArray(int size) {
            return new AdvisorInfo[size];
        }
    };
}
