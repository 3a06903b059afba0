/*
 * Serializable list of report items in the tagged JCE format: a count at tag 0 and an array at tag
 * 1. count is its own field, and nothing here checks it against vResults.length.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class XGBReportRlt extends JceStruct
{

    public int count = 0;

    public XGBReport[] vResults = null;

    public XGBReportRlt()
    {
    }

    public XGBReportRlt(int count, XGBReport[] vResults)
    {
        this.count = count;
        this.vResults = vResults;
    }

    public void display(StringBuilder _os_, int _level_)
    {
    }

    public void readFrom(JceInputStream _is_)
    {
        _is_.beginRead();
        count = _is_.readInt(count, 0, false);
        // cache_vResults, a one-element static array, is the template for the XGBReport element
        // type.
        vResults = _is_.readArray(cache_vResults, 1, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os_)
    {
        _os_.setDoublePrecision(_jce_double_precision_);
        _os_.writeInt(count, 0);
        if (vResults != null) { _os_.writeArray(vResults, 1); }
        _os_.endWrite();
    }

    static XGBReport[] cache_vResults = new XGBReport[] { new XGBReport() };
}
