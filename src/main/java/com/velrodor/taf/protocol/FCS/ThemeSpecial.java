/*
 * Serializable theme item in the tagged JCE format: id, type, title and content text, publish time
 * and a link string, at tags 0 to 5. readFrom and writeTo must keep these tags in step, and title
 * and content are read through shared static TextInfo templates.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ThemeSpecial extends JceStruct
{

    public String id = "";

    public int type = 0;

    public TextInfo title = null;

    public TextInfo content = null;

    public int pubTime = 0;

    public String skipUrl = "";

    public ThemeSpecial()
    {
    }

    public ThemeSpecial(String id, int type, TextInfo title, TextInfo content, int pubTime, String skipUrl)
    {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.pubTime = pubTime;
        this.skipUrl = skipUrl;
    }

    public void display(StringBuilder _os_, int _level_)
    {
    }

    public void readFrom(JceInputStream _is_)
    {
        _is_.beginRead();
        id = _is_.readString(0, false);
        // type and pubTime pass their current values as the read default.
        type = _is_.readInt(type, 1, false);
        title = (TextInfo) _is_.readStruct( cache_title, 2, false);
        content = (TextInfo) _is_.readStruct( cache_content, 3, false);
        pubTime = _is_.readInt(pubTime, 4, false);
        skipUrl = _is_.readString(5, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os_)
    {
        _os_.setDoublePrecision(_jce_double_precision_);
        // id, title, content and skipUrl are skipped when null; type and pubTime are always
        // written.
        if (id != null) { _os_.writeString(id, 0); }
        _os_.writeInt(type, 1);
        if (title != null) { _os_.writeStruct(title, 2); }
        if (content != null) { _os_.writeStruct(content, 3); }
        _os_.writeInt(pubTime, 4);
        if (skipUrl != null) { _os_.writeString(skipUrl, 5); }
        _os_.endWrite();
    }

    static int cache_type;

    /**
     * There is one template per TextInfo field, shared by all instances.
     */
    static TextInfo cache_title = new TextInfo();

    static TextInfo cache_content = new TextInfo();
}
