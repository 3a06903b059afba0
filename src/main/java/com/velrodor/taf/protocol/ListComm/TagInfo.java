/*
 * Describes one tag item: an integer type, code and name strings, an integer hqMarket, price and
 * changeRate kept as strings, a link string and two string maps, at tags 0 through 8. readFrom
 * fills each field from its tag, using shared static sample maps for style and extro. writeTo
 * emits the fields in the same tag order and skips null references.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class TagInfo extends JceStruct {

    public int type = 0;
    public String code = "";
    public String name = "";
    public int hqMarket = 0;
    public String price = "";
    public String changeRate = "";
    public Map<String,String> style = null;
    public String toUrl = "";
    public Map<String,String> extro = null;

    public TagInfo() {
    }

    public TagInfo(int type, String code, String name, int hqMarket, String price, String changeRate, Map<String,String> style, String toUrl, Map<String,String> extro) {
        this.type = type;
        this.code = code;
        this.name = name;
        this.hqMarket = hqMarket;
        this.price = price;
        this.changeRate = changeRate;
        this.style = style;
        this.toUrl = toUrl;
        this.extro = extro;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // type is the one field here read with true as the last argument, while every other field
        // passes false; keep that difference when editing the read order.
        this.type = _is.readInt(this.type, 0, true);
        this.code = _is.readString(1, false);
        this.name = _is.readString(2, false);
        // Like type, hqMarket passes its current value before the tag, so a fresh instance
        // supplies 0.
        this.hqMarket = _is.readInt(this.hqMarket, 3, false);
        this.price = _is.readString(4, false);
        this.changeRate = _is.readString(5, false);
        // Both maps are read against a shared one-entry sample map of String to String, and the
        // returned map replaces the field.
        this.style = _is.readMap(cache_style, 6, false);
        this.toUrl = _is.readString(7, false);
        this.extro = _is.readMap(cache_extro, 8, false);
        _jce_double_precision_ = _is.isDoublePrecision();
    }

    /**
     * Built once per class load in the static block below and passed to every readMap call, so
     * changing it would change what all later reads receive.
     */
    static Map<String,String> cache_style;

    static {
        cache_style = new HashMap<String,String>();
        cache_style.put("", "");
    }

    static Map<String,String> cache_extro;

    static {
        cache_extro = new HashMap<String,String>();
        cache_extro.put("", "");
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // type is always written, and code, name, price, changeRate, toUrl and the two maps go out
        // only when non-null; both maps default to null, so a default instance writes tags 0
        // through 5 and 7.
        _os.writeInt(this.type, 0);
        if (this.code != null) {
            _os.writeString(this.code, 1);
        }
        if (this.name != null) {
            _os.writeString(this.name, 2);
        }
        _os.writeInt(this.hqMarket, 3);
        if (this.price != null) {
            _os.writeString(this.price, 4);
        }
        if (this.changeRate != null) {
            _os.writeString(this.changeRate, 5);
        }
        if (this.style != null) {
            _os.writeMap(this.style, 6);
        }
        if (this.toUrl != null) {
            _os.writeString(this.toUrl, 7);
        }
        if (this.extro != null) {
            _os.writeMap(this.extro, 8);
        }
        _os.endWrite();
    }
}
