/*
 * Serializable record for one report item in the tagged binary JCE format. readFrom fills the
 * fields from a stream and writeTo emits them, with each field bound to a fixed tag from 0 to 11
 * that both methods must keep identical. The nested title, content, rateChange and rate structs
 * are read through shared static template instances.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class Report extends JceStruct
{

    public String id = "";

    public int type = 0;

    public TextInfo title = null;

    public TextInfo content = null;

    public double lowPrice = 0;

    public double higherPrice = 0;

    public TagInfo rateChange = null;

    public String pubAngency = "";

    public int pubTime = 0;

    public String skipUrl = "";

    public TagInfo rate = null;

    public int page = 0;

    public Report()
    {
    }
    
    public Report(String id, int type, TextInfo title, TextInfo content, double lowPrice, double higherPrice, TagInfo rateChange, String pubAngency, int pubTime, String skipUrl, TagInfo rate, int page)
    {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.lowPrice = lowPrice;
        this.higherPrice = higherPrice;
        this.rateChange = rateChange;
        this.pubAngency = pubAngency;
        this.pubTime = pubTime;
        this.skipUrl = skipUrl;
        this.rate = rate;
        this.page = page;
    }

    public void display(StringBuilder _os_, int _level_)
    {
    }

    /**
     * Every field is read as optional (third argument false), in ascending tag order; int and
     * double reads pass the field's current value as the default for that tag.
     */
    public void readFrom(JceInputStream _is_)
    {
        _is_.beginRead();
        id = _is_.readString(0, false);
        type = _is_.readInt(type, 1, false);
        // The static cache_title instance is shared by every Report and passed as the template for
        // the struct being read; the call's return value is what gets stored.
        title = (TextInfo) _is_.readStruct(cache_title, 2, false);
        content = (TextInfo) _is_.readStruct(cache_content, 3, false);
        lowPrice = _is_.readDouble(lowPrice, 4, false);
        higherPrice = _is_.readDouble(higherPrice, 5, false);
        rateChange = (TagInfo) _is_.readStruct(cache_rateChange, 6, false);
        pubAngency = _is_.readString(7, false);
        pubTime = _is_.readInt(pubTime, 8, false);
        skipUrl = _is_.readString(9, false);
        rate = (TagInfo) _is_.readStruct(cache_rate, 10, false);
        page = _is_.readInt(page, 11, false);
        // Records the stream's double precision so a later writeTo re-emits lowPrice and
        // higherPrice with the same setting.
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os_)
    {
        _os_.setDoublePrecision(_jce_double_precision_);
        // Null references are skipped, so their tags are absent on the wire; ints and doubles are
        // always written, even when 0.
        if (id != null) { _os_.writeString(id, 0); }
        _os_.writeInt(type, 1);
        if (title != null) { _os_.writeStruct(title, 2); }
        if (content != null) { _os_.writeStruct(content, 3); }
        _os_.writeDouble(lowPrice, 4);
        _os_.writeDouble(higherPrice, 5);
        if (rateChange != null) { _os_.writeStruct(rateChange, 6); }
        if (pubAngency != null) { _os_.writeString(pubAngency, 7); }
        _os_.writeInt(pubTime, 8);
        if (skipUrl != null) { _os_.writeString(skipUrl, 9); }
        if (rate != null) { _os_.writeStruct(rate, 10); }
        _os_.writeInt(page, 11);
        _os_.endWrite();
    }

    static int cache_type;

    static TextInfo cache_title = new TextInfo();

    static TextInfo cache_content = new TextInfo();

    static TagInfo cache_rateChange = new TagInfo();

    static TagInfo cache_rate = new TagInfo();
}
