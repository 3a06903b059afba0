/*
 * Serializable text with two keyword lists in the tagged JCE format, at tags 0 to 2; readFrom and
 * writeTo must agree on those tags, and null values are left out when writing.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class TextInfo extends JceStruct
{

    public String text = "";

    public HitKeywordInfo[] keywords = null;

    public HitKeywordInfo[] stockKeywords = null;

    public TextInfo()
    {
    }

    public TextInfo(String text, HitKeywordInfo[] keywords, HitKeywordInfo[] stockKeywords)
    {
        this.text = text;
        this.keywords = keywords;
        this.stockKeywords = stockKeywords;
    }

    public void display(StringBuilder _os_, int _level_)
    {
    }

    public void readFrom(JceInputStream _is_)
    {
        _is_.beginRead();
        text = _is_.readString(0, false);
        // The one-element static arrays serve as templates for the HitKeywordInfo element type;
        // the two lists use separate templates.
        keywords = _is_.readArray(cache_keywords, 1, false);
        stockKeywords = _is_.readArray(cache_stockKeywords, 2, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os_)
    {
        _os_.setDoublePrecision(_jce_double_precision_);
        // The text and both arrays are each skipped when null, so a TextInfo can be written with
        // no fields at all.
        if (text != null) { _os_.writeString(text, 0); }
        if (keywords != null) { _os_.writeArray(keywords, 1); }
        if (stockKeywords != null) { _os_.writeArray(stockKeywords, 2); }
        _os_.endWrite();
    }

    static HitKeywordInfo[] cache_keywords = new HitKeywordInfo[] { new HitKeywordInfo() };

    static HitKeywordInfo[] cache_stockKeywords = new HitKeywordInfo[] { new HitKeywordInfo() };
}
