/*
 * Serializable report item in the tagged JCE format: id, type, title and content text, a tag list,
 * publish time, a link string and a string-to-string map, at tags 0 to 7. readFrom and writeTo
 * must use the same tag per field; references are skipped when null, and nested values are read
 * through shared static templates.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class XGBReport extends JceStruct
{

    public String id = "";

    public int type = 0;

    public TextInfo title = null;

    public TextInfo content = null;

    public TagInfo[] tags = null;

    public int pubTime = 0;

    public String skipUrl = "";

    public Map<String, String> exData = null;

    public XGBReport()
    {
    }

    public XGBReport(String id, int type, TextInfo title, TextInfo content, TagInfo[] tags, int pubTime, String skipUrl, Map<String, String> exData)
    {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.tags = tags;
        this.pubTime = pubTime;
        this.skipUrl = skipUrl;
        this.exData = exData;
    }

    public void display(StringBuilder _os_, int _level_)
    {
    }

    public void readFrom(JceInputStream _is_)
    {
        _is_.beginRead();
        id = _is_.readString(0, false);
        type = _is_.readInt(type, 1, false);
        title = (TextInfo) _is_.readStruct( cache_title, 2, false);
        content = (TextInfo) _is_.readStruct( cache_content, 3, false);
        // cache_tags is a one-element template array that fixes the element type as TagInfo.
        tags = _is_.readArray(cache_tags, 4, false);
        pubTime = _is_.readInt(pubTime, 5, false);
        skipUrl = _is_.readString(6, false);
        // The cast is unchecked, so Java does not verify the map's key and value types at this
        // point.
        exData = (java.util.Map<String, String>) _is_.readMap(cache_exData, 7, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os_)
    {
        _os_.setDoublePrecision(_jce_double_precision_);
        if (id != null) { _os_.writeString(id, 0); }
        _os_.writeInt(type, 1);
        if (title != null) { _os_.writeStruct(title, 2); }
        if (content != null) { _os_.writeStruct(content, 3); }
        if (tags != null) { _os_.writeArray(tags, 4); }
        // pubTime is written even when 0, unlike the reference fields.
        _os_.writeInt(pubTime, 5);
        if (skipUrl != null) { _os_.writeString(skipUrl, 6); }
        if (exData != null) { _os_.writeMap(exData, 7); }
        _os_.endWrite();
    }

    static int cache_type;

    static TextInfo cache_title = new TextInfo();

    static TextInfo cache_content = new TextInfo();

    static TagInfo[] cache_tags = new TagInfo[] { new TagInfo() };

    static Map<String, String> cache_exData = new HashMap<String, String>();
    /**
     * Seeds the template map with one entry so it carries a sample key and value type for readMap.
     */
    static
    {
        cache_exData.put("", "");
    }
}
