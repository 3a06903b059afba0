/*
 * Describes one tab entry (content type, name, size, tag id and detail link) and round-trips it
 * through a tagged stream. writeTo always puts the three ints at tags 0, 2 and 3 and skips a null
 * name or link at tags 1 and 4, and readFrom reads tags 0 to 4 in the same order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class VideoAndCourseTab extends JceStruct {

    public int contentType;

    //名称
    public String tagName;

    //总大小
    public int size;

    //标签id
    public int tagId;

    public String detailUrl;

    public VideoAndCourseTab() {
        contentType = 0;
        tagName = "";
        size = 0;
        tagId = 0;
        detailUrl = "";
    }

    /**
     * Stores the arguments without checks, so a null tagName or detailUrl leaves tag 1 or 4 out of
     * the written stream.
     */
    public VideoAndCourseTab(int contentType, String tagName, int size, int tagId, String detailUrl) {
        this.contentType = contentType;
        this.tagName = tagName;
        this.size = size;
        this.tagId = tagId;
        this.detailUrl = detailUrl;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(contentType, 0);
        if (null != tagName) {
            _os.writeString(tagName, 1);
        }
        _os.writeInt(size, 2);
        _os.writeInt(tagId, 3);
        if (null != detailUrl) {
            _os.writeString(detailUrl, 4);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        contentType = _is.readInt(this.contentType, 0, false);
        tagName = _is.readString(1, false);
        size = _is.readInt(this.size, 2, false);
        tagId = _is.readInt(this.tagId, 3, false);
        detailUrl = _is.readString(4, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
