/*
 * Carries one indicator entry's fields between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor, which CREATOR calls, must visit the fields in exactly the same order
 * and types, so a new field has to go in at the same position in both. The symbols array is
 * flattened to one string on write and split back on read.
 */
package app.market.index;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class IndexItem implements Parcelable {
    public int marketId;
    public String name;
    public String code;
    public String label;
    public int kind;
    public String[] symbols;
    public String link;
    public String remark;
    public String tag;
    public boolean pinned;
    public int order;

    public IndexItem() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(marketId);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(label);
        dest.writeInt(kind);
        // The array is written as one string joined with "-".
        if (symbols != null && symbols.length > 0) {
            StringBuilder symbol = new StringBuilder();
            for (int i = 0; i < symbols.length; i++) {
                symbol.append(symbols[i]);
                if (i != symbols.length - 1) {
                    symbol.append("-");
                }
            }
            dest.writeString(symbol.toString());
        } else {
            // Null and empty arrays both write an empty string, which the reader leaves as a null
            // symbols field, so an empty array comes back as null.
            dest.writeString("");
        }
        dest.writeString(link);
        dest.writeString(remark);
        dest.writeString(tag);
        // The boolean travels as a byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(pinned ? (byte) 1 : 0);
        dest.writeInt(order);
    }

    public static final Creator<IndexItem> CREATOR = new Creator<IndexItem>() {
        @Override
        public IndexItem createFromParcel(Parcel in) {
            return new IndexItem(in);
        }

        @Override
        public IndexItem[] newArray(int size) {
            return new IndexItem[size];
        }
    };

    protected IndexItem(Parcel in) {
        marketId = in.readInt();
        name = in.readString();
        code = in.readString();
        label = in.readString();
        kind = in.readInt();
        String pkg = in.readString();
        // Splitting on "-" cannot tell a joining dash from a dash inside a symbol: {"a-b", "c"} is
        // written as "a-b-c" and read back as three elements.
        if (!TextUtils.isEmpty(pkg)) {
            symbols = pkg.split("-");
        }
        link = in.readString();
        remark = in.readString();
        tag = in.readString();
        pinned = in.readByte() != 0;
        order = in.readInt();
    }
}
