/*
 * One stock's market, code and name plus two integer-keyed maps, one of doubles at tag 3 and one
 * of strings at tag 4, serialized as a JCE struct. market is always written, while the strings and
 * maps are written only when non-null. The maps start as null, unlike the strings, which start
 * empty.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HTSData extends JceStruct
{
    public short market;
    public String code;
    public String name;
    public Map<Integer, Double> m1;
    public Map<Integer, String> m2;

    public HTSData()
    {
        market = (short)0;
        code = "";
        name = "";
        m1 = null;
        m2 = null;
    }

    public HTSData(short market, String code, String name, Map<Integer, Double> m1, Map<Integer, String> m2)
    {
        this.market = market;
        this.code = code;
        this.name = name;
        this.m1 = m1;
        this.m2 = m2;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        market = (short)_is.readShort(market, 0, false);
        code = _is.readString(1, false);
        name = _is.readString(2, false);
        // The raw Map cast takes its element types from cache_m1, whose entry carries an Integer
        // key and a Double value; m2 below is read the same way with cache_m2.
        m1 = (Map)_is.readMap(cache_m1, 3, false);
        m2 = (Map)_is.readMap(cache_m2, 4, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        _os.writeShort(market, 0);
        if(null != code)
        {
            _os.writeString(code, 1);
        }
        if(null != name)
        {
            _os.writeString(name, 2);
        }
        if(null != m1)
        {
            _os.writeMap(m1, 3);
        }
        if(null != m2)
        {
            _os.writeMap(m2, 4);
        }
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    static Map<Integer, Double> cache_m1;
    static Map<Integer, String> cache_m2;

    static 
    {
        // Each template map holds one entry, key 0 mapped to 0.0 or to the empty string, which
        // gives readMap the key and value types; the same Integer key object is reused for both
        // maps.
        cache_m1 = new HashMap<>();
        Integer key = Integer.valueOf(0);
        Double value = Double.valueOf(0.0D);
        cache_m1.put(key, value);
        cache_m2 = new HashMap<>();
        cache_m2.put(key, "");
    }
}
