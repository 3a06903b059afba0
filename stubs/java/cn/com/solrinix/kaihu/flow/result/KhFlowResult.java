/*
 * The path is the only field, written to and read from the Parcel as one string.
 */
package cn.com.solrinix.kaihu.flow.result;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the SDK's step result: the file a capture step produced. */
public class KhFlowResult implements Parcelable {
    private String path;

    public KhFlowResult(String path) {
        this.path = path;
    }

    protected KhFlowResult(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<KhFlowResult> CREATOR = new Creator<KhFlowResult>() {
        @Override
        public KhFlowResult createFromParcel(Parcel in) {
            return new KhFlowResult(in);
        }

        @Override
        public KhFlowResult[] newArray(int size) {
            return new KhFlowResult[size];
        }
    };
}
