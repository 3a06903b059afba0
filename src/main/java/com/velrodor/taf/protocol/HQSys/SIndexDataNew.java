/*
 * Carries one row of market data between a stream and this object: readFrom fills the seven fields
 * from tags 0 to 6 and then keeps the stream's double precision, and writeTo sets that precision
 * on the output before writing the same tags back. The numeric fields are always written, while
 * the two strings and the two maps are written only when not null, so a null map leaves its tag
 * out.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * One stock's indicator row: the stock, its date and time, and the indicator values by field name.
 */
public final class SIndexDataNew extends JceStruct {

    /**
     * Passed to readMap for tag 5 as the template for the String key and Double value types; the
     * static block gives it one entry.
     */
    static Map<String, Double> cache_mField = new HashMap<>();
    static Map<String, String> cache_mTagField = new HashMap<>();

    static {
        cache_mField.put("", 0.0D);
        cache_mTagField.put("", "");
    }

    public short shtMarket = 0;
    public String sCode = "";
    public String sName = "";
    public int iDate = 0;
    public int iTime = 0;
    /**
     * Starts null, so writeTo leaves tag 5 out until a read or a caller sets it.
     */
    public Map<String, Double> mField = null;
    public Map<String, String> mTagField = null;

    public SIndexDataNew() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.shtMarket = is.read(this.shtMarket, 0, false);
        this.sCode = is.readString(1, false);
        this.sName = is.readString(2, false);
        this.iDate = is.read(this.iDate, 3, false);
        this.iTime = is.read(this.iTime, 4, false);
        this.mField = is.readMap(cache_mField, 5, false);
        this.mTagField = is.readMap(cache_mTagField, 6, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.shtMarket, 0);
        if (this.sCode != null) {
            os.write(this.sCode, 1);
        }
        if (this.sName != null) {
            os.write(this.sName, 2);
        }
        os.write(this.iDate, 3);
        os.write(this.iTime, 4);
        if (this.mField != null) {
            os.write(this.mField, 5);
        }
        if (this.mTagField != null) {
            os.write(this.mTagField, 6);
        }
        os.endWrite();
    }
}
