/*
 * Built either from the server's type-to-value map or from a Parcel. writeToParcel writes market,
 * code, name, then a count and that many type and value pairs. The Parcel constructor reads them
 * back in that same order, and a count of -1 stands for null typeValues. Any field added must be
 * written and read at the same place in both.
 */
package com.velrodor.market.alarm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.Map;

import model.AlarmInfo;

/**
 * The alarm settings of one stock: per alarm type its value (a price or ratio, or 1.0 on and 0.0
 * off for the switch types), as the server's subscription info holds them.
 */
public class MarketAlarmSettingsData implements Parcelable {
    public int market;
    public String code;
    public String name;
    public SparseArray<Double> typeValues;

    public MarketAlarmSettingsData() {
    }

    /**
     * Entries with a null key or value are skipped, and a null map gives an empty, non-null
     * SparseArray; market, code and name keep their defaults and must be set by the caller.
     */
    public MarketAlarmSettingsData(Map<Integer, Double> info) {
        typeValues = new SparseArray<>();
        if (info != null) {
            for (Map.Entry<Integer, Double> entry : info.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    typeValues.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** Whether the alarm of this type is set (a value above 0). */
    public boolean isTypeEnabled(int type) {
        Double value = typeValues != null ? typeValues.get(type) : null;
        // A missing type, 0.0 or a negative value all count as not set.
        return value != null && value > 0;
    }

    /** These settings as the settings screen (MarketAlarmSettingsActivity) reads its "data". */
    public AlarmInfo toAlarmInfo() {
        AlarmInfo info = new AlarmInfo();
        info.market = market;
        info.code = code;
        info.name = name;
        if (typeValues != null) {
            // Assigns the same SparseArray rather than a copy, so a change through either object
            // shows in both; a null typeValues leaves info.values as AlarmInfo sets it.
            info.values = typeValues;
        }
        return info;
    }

    protected MarketAlarmSettingsData(Parcel in) {
        market = in.readInt();
        code = in.readString();
        name = in.readString();
        int size = in.readInt();
        // A count of -1 leaves typeValues null, matching what writeToParcel writes for null.
        if (size >= 0) {
            typeValues = new SparseArray<>(size);
            for (int i = 0; i < size; i++) {
                // The key is read before the value, in the order writeToParcel wrote them.
                typeValues.put(in.readInt(), in.readDouble());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(market);
        dest.writeString(code);
        dest.writeString(name);
        if (typeValues == null) {
            // -1 lets the reader tell null apart from an empty SparseArray, which writes 0.
            dest.writeInt(-1);
        } else {
            dest.writeInt(typeValues.size());
            for (int i = 0; i < typeValues.size(); i++) {
                dest.writeInt(typeValues.keyAt(i));
                dest.writeDouble(typeValues.valueAt(i));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MarketAlarmSettingsData> CREATOR = new Creator<MarketAlarmSettingsData>() {
        @Override
        public MarketAlarmSettingsData createFromParcel(Parcel in) {
            return new MarketAlarmSettingsData(in);
        }

        @Override
        public MarketAlarmSettingsData[] newArray(int size) {
            return new MarketAlarmSettingsData[size];
        }
    };
}
