/*
 * Request for videos by a set of int type codes. It carries basic info on tag 0 and the types
 * array on tag 1, written and read in that order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryVideosByAppReq extends JceStruct {

    public BasicInfo basicInfo = null;
    /**
    * 兼容Ios和Android 平台
    **/
    public int[] types = null;

    public QueryVideosByAppReq() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        if (null != basicInfo) {
        _os.writeStruct(basicInfo, 0);
        }
        // types is written by writeIntArray and read back by readIntArray, so both sides use the
        // int array form of tag 1. The array is skipped when null.
        if (null != types) {
        _os.writeIntArray(types, 1);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
        types = _is.readIntArray(cache_types, 1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static BasicInfo cache_basicInfo;
    static int[] cache_types;

    static {
        cache_basicInfo = new BasicInfo();
        // cache_types is a one-element int array that serves only as the template for
        // readIntArray.
        cache_types = new int[1];
        cache_types[0] = 0;
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public QueryVideosByAppReq( BasicInfo basicInfo,
      int[] types) {
        this.basicInfo = basicInfo;
        this.types = types;
    }
}
