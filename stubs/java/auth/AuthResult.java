// Plain stand-in for the sign-in SDK's result (third-party sign-in through the vendor's SDK, not served
// by any registry): the account data a sign-in hands back. share.ShareManager.authorize signs nobody in.
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Each field is written to the Parcel in one fixed order, and the Parcel constructor reads them
 * back in that same order, so adding or moving a field means changing both lists alike.
 */
public class AuthResult implements Parcelable {
    /** "qq" or "wx". */
    public String platform;
    public String accessToken;
    public String openId;
    public String unionId;
    public String nickName;
    public String avatarUrl;
    public String gender;
    public String province;
    public String city;
    public String country;
    /** Account data of the signed-in user, read by app.mapping.ModelMapper. */
    public String userId;
    public String refreshToken;
    public long expireTime;
    public String phone;

    public AuthResult() {
    }

    protected AuthResult(Parcel in) {
        platform = in.readString();
        accessToken = in.readString();
        openId = in.readString();
        unionId = in.readString();
        nickName = in.readString();
        avatarUrl = in.readString();
        gender = in.readString();
        province = in.readString();
        city = in.readString();
        country = in.readString();
        userId = in.readString();
        refreshToken = in.readString();
        expireTime = in.readLong();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform);
        dest.writeString(accessToken);
        dest.writeString(openId);
        dest.writeString(unionId);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeString(gender);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(userId);
        dest.writeString(refreshToken);
        dest.writeLong(expireTime);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthResult> CREATOR = new Creator<AuthResult>() {
        @Override
        public AuthResult createFromParcel(Parcel in) {
            return new AuthResult(in);
        }

        @Override
        public AuthResult[] newArray(int size) {
            return new AuthResult[size];
        }
    };
}
