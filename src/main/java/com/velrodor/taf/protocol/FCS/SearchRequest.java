/*
 * Serializable search query in the tagged JCE format: user info, query text, two paging ints, an
 * int array, a date range code, a map from strings to string arrays and a sort code, bound to tags
 * 0 to 7. readFrom and writeTo must keep the same tag per field, and writeTo leaves out null
 * references.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class SearchRequest extends JceStruct
{

    public UserBaseInfo userInfo = null;

    public String sQueryString = "";

    public int startNum = 0;

    public int pageSize = 0;

    public int[] vDataType = null;

    public int dateRange = 0;

    public Map<String, String[]> code = null;

    public int sortType = 0;

    public SearchRequest()
    {
    }

    public SearchRequest(UserBaseInfo userInfo, String sQueryString, int startNum, int pageSize, int[] vDataType, int dateRange, Map<String, String[]> code, int sortType)
    {
        this.userInfo = userInfo;
        this.sQueryString = sQueryString;
        this.startNum = startNum;
        this.pageSize = pageSize;
        this.vDataType = vDataType;
        this.dateRange = dateRange;
        this.code = code;
        this.sortType = sortType;
    }

    public void display(StringBuilder _os_, int _level_)
    {
    }

    public void readFrom(JceInputStream _is_)
    {
        _is_.beginRead();
        userInfo = (UserBaseInfo) _is_.readStruct( cache_userInfo, 0, false);
        sQueryString = _is_.readString(1, false);
        startNum = _is_.readInt(startNum, 2, false);
        pageSize = _is_.readInt(pageSize, 3, false);
        // cache_vDataType is a one-element template for reading an int array; the returned array
        // is what gets stored.
        vDataType = _is_.readIntArray(cache_vDataType, 4, false);
        dateRange = _is_.readInt(dateRange, 5, false);
        // The cast is unchecked, so Java does not verify the key and value types here; they follow
        // from the cache_code template.
        code = (java.util.Map<String, String[]>) _is_.readMap(cache_code, 6, false);
        sortType = _is_.readInt(sortType, 7, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os_)
    {
        _os_.setDoublePrecision(_jce_double_precision_);
        if (userInfo != null) { _os_.writeStruct(userInfo, 0); }
        if (sQueryString != null) { _os_.writeString(sQueryString, 1); }
        _os_.writeInt(startNum, 2);
        _os_.writeInt(pageSize, 3);
        if (vDataType != null) { _os_.writeIntArray(vDataType, 4); }
        _os_.writeInt(dateRange, 5);
        if (code != null) { _os_.writeMap(code, 6); }
        _os_.writeInt(sortType, 7);
        _os_.endWrite();
    }

    static UserBaseInfo cache_userInfo = new UserBaseInfo();

    static int[] cache_vDataType = new int[] { 0 };

    static Map<String, String[]> cache_code = new HashMap<String, String[]>();
    /**
     * Puts one entry into the template map so it carries a sample key and value type for readMap;
     * writeTo sends the code field, not this template.
     */
    static
    {
        cache_code.put("", new String[]{""});
    }
}
