/*
 * Ranking response with a return code, a total, an end flag and a map from integer keys to arrays
 * of HTSRankData, at tags 0 to 3. The three primitives are always written and the map only when
 * non-null. On read, each primitive keeps its current value when its tag is absent.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HTSRankRsp extends JceStruct
{
    public int iRet;
    public int iTotal;
    public boolean bEnd;
    public Map<Integer, HTSRankData[]> mapData;

    public HTSRankRsp()
    {
        iRet = 0;
        iTotal = 0;
        bEnd = false;
        mapData = null;
    }

    public HTSRankRsp(int iRet, int iTotal, boolean bEnd, Map<Integer, HTSRankData[]> mapData)
    {
        this.iRet = iRet;
        this.iTotal = iTotal;
        this.bEnd = bEnd;
        this.mapData = mapData;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        iRet = _is.readInt(iRet, 0, false);
        iTotal = _is.readInt(iTotal, 1, false);
        bEnd = _is.readBoolean(bEnd, 2, false);
        mapData = (Map)_is.readMap(cache_mapData, 3, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        _os.writeInt(iRet, 0);
        _os.writeInt(iTotal, 1);
        _os.writeBoolean(bEnd, 2);
        if(null != mapData)
        {
            _os.writeMap(mapData, 3);
        }
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * Template for readMap at tag 3: one entry, key 0 mapped to a one-element array holding a
     * default HTSRankData, which gives the reader the Integer key type and the HTSRankData array
     * value type.
     */
    static Map<Integer, HTSRankData[]> cache_mapData;

    static 
    {
        cache_mapData = new HashMap<>();
        Integer key = Integer.valueOf(0);
        HTSRankData values[] = {
            new HTSRankData()
        };
        cache_mapData.put(key, values);
    }
}
