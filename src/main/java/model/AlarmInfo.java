/*
 * Holds one stock's quote snapshot together with a set of alarm thresholds keyed by integer id,
 * each with its own expire value, and carries the whole object across Android parcels. Quote
 * fields come from StockData through loadFrom or the StockData constructor. Thresholds come from a
 * map of HSubAlarmValue entries, or from another AlarmInfo through copyFrom. getValue, getExpire
 * and size treat a missing key or a null array as absent rather than failing.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.velrodor.taf.protocol.HQSys.HSubAlarmValue;

import app.market.data.StockData;

import java.util.Map;
import java.util.Set;

public class AlarmInfo implements Parcelable {
    public int market = 0;
    public String code = "";
    public String name = "";
    public double last = 0.0;
    public double high = 0.0;
    public double low = 0.0;
    public int open;
    public int volume = 0;
    public long amount = 0;
    public int type;
    public int level;
    public double changeValue;
    public double changeRatio;
    public int precise;

    /**
     * The default 100 doubles as a "not yet set" marker: while it still reads 100, the map
     * constructor replaces it with the next non-null entry's eExpire.
     */
    public int expire = 100;

    /**
     * Threshold per alarm key; expires holds the expire for the same key.
     */
    public SparseArray<Double> values = new SparseArray<>();
    public SparseArray<Integer> expires = new SparseArray<>();

    public AlarmInfo() {

    }

    public AlarmInfo(StockData quote) {
        loadFrom(quote);
    }

    /**
     * A null map leaves both arrays empty and expire at 100. Null entries are skipped, so size()
     * counts only keys with a value. Example: {3: (1.5, exp 7), 5: null} gives values {3:1.5},
     * expires {3:7} and expire 7.
     */
    public AlarmInfo(Map<Integer, HSubAlarmValue> map) {
        if (map == null) {
            return;
        }
        Set<Map.Entry<Integer, HSubAlarmValue>> entrySet = map.entrySet();
        for (Map.Entry<Integer, HSubAlarmValue> entry : entrySet) {
            Integer key = entry.getKey();
            HSubAlarmValue value = entry.getValue();
            if (value != null) {
                if (expire == 100) {
                    expire = value.eExpire;
                }
                values.put(key, value.dValue);
                expires.put(key, value.eExpire);
            }
        }
    }

    /**
     * Takes over the other object's values array by reference, so later puts through either object
     * show in both; expires and the quote fields keep their current contents.
     */
    public void copyFrom(AlarmInfo info) {
        values = info.values;
        expire = info.expire;
    }

    public Double getValue(int key) {
        return values == null ? null : values.get(key);
    }

    /**
     * An unknown key yields 0 rather than null, so a missing key reads the same as an explicit 0.
     */
    public int getExpire(int key) {
        Integer exp = expires.get(key);
        return exp == null ? 0 : exp;
    }

    public int size() {
        return values != null ? values.size() : 0;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * quote must be non-null; the (int) and (long) casts drop any fractional part and wrap values
     * outside the target range.
     */
    public void loadFrom(StockData quote) {
        market = quote.market;
        code = quote.code;
        name = quote.name;
        last = quote.nowPrice;
        high = quote.high;
        low = quote.low;
        volume = (int) quote.volume;
        amount = (long) quote.tradeValue;
        open = (int) quote.open;
        changeValue = quote.changeValue;
        changeRatio = quote.changeRatio;
        precise = quote.precise;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format, and the Parcel constructor reads the scalar fields
        // back in exactly this order; for example, expire sits between open and changeValue.
        dest.writeInt(market);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeDouble(last);
        dest.writeDouble(high);
        dest.writeDouble(low);
        dest.writeInt(volume);
        dest.writeLong(amount);
        dest.writeInt(open);
        dest.writeInt(expire);
        dest.writeDouble(changeValue);
        dest.writeDouble(changeRatio);
        dest.writeInt(precise);

        // A null array is written as size -1; otherwise the size comes first, then key/value pairs
        // with the values boxed through writeValue.
        if (values == null) {
            dest.writeInt(-1);
        } else {
            final int size = values.size();
            dest.writeInt(size);
            for (int i = 0; i < size; i++) {
                dest.writeInt(values.keyAt(i));
                dest.writeValue(values.valueAt(i));
            }
        }

        if (expires == null) {
            dest.writeInt(-1);
        } else {
            final int size = expires.size();
            dest.writeInt(size);
            for (int i = 0; i < size; i++) {
                dest.writeInt(expires.keyAt(i));
                dest.writeValue(expires.valueAt(i));
            }
        }
    }

    protected AlarmInfo(Parcel in) {
        market = in.readInt();
        code = in.readString();
        name = in.readString();
        last = in.readDouble();
        high = in.readDouble();
        low = in.readDouble();
        volume = in.readInt();
        amount = in.readLong();
        open = in.readInt();
        expire = in.readInt();
        changeValue = in.readDouble();
        changeRatio = in.readDouble();
        precise = in.readInt();
        values = in.readSparseArray(SparseArray.class.getClassLoader());
        expires = in.readSparseArray(SparseArray.class.getClassLoader());
    }

    /**
     * Lets Android rebuild single AlarmInfo objects and arrays of them from a Parcel, as
     * Parcelable requires.
     */
    public static final Parcelable.Creator<AlarmInfo> CREATOR = new Parcelable.Creator<AlarmInfo>() {
        @Override
        public AlarmInfo createFromParcel(Parcel source) {
            return new AlarmInfo(source);
        }

        @Override
        public AlarmInfo[] newArray(int size) {
            return new AlarmInfo[size];
        }
    };
}
