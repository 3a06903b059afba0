/*
 * Serializable list of theme items in the tagged JCE format: a count at tag 0 and an item array at
 * tag 1. count is a separate field, and nothing here ties it to vResults.length.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ThemeSpecialRlt extends JceStruct
{

    public int count = 0;

    public ThemeSpecial[] vResults = null;

    public ThemeSpecialRlt()
    {
    }

    public ThemeSpecialRlt(int count, ThemeSpecial[] vResults)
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
        // The static one-element array cache_vResults is the template for the ThemeSpecial element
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

    static ThemeSpecial[] cache_vResults = new ThemeSpecial[] { new ThemeSpecial() };
}
