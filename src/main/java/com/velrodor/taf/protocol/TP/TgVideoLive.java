/*
 * Describes one live video session as a JCE struct. It holds four strings, two long times and two
 * ints under tags 1 to 8, and uses no tag 0. readFrom and writeTo walk the tags in the same order.
 * Strings are skipped on write when null, while the longs and ints are always written.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TgVideoLive extends JceStruct {
    public String id;
    public String title;
    public String cover;
    public long startTime;
    public long endTime;
    public int liveStatus;
    public String detailUrl;
    public int isSubscribed;
    /**
     * Defaults give empty strings and zero numbers, so a fresh instance writes all eight tags.
     */
    public TgVideoLive() {
        this.id = "";
        this.title = "";
        this.cover = "";
        this.startTime = 0;
        this.endTime = 0;
        this.liveStatus = 0;
        this.detailUrl = "";
        this.isSubscribed = 0;
    }
    public TgVideoLive(String id, String title, String cover, long startTime, long endTime, int liveStatus, String detailUrl, int isSubscribed) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.startTime = startTime;
        this.endTime = endTime;
        this.liveStatus = liveStatus;
        this.detailUrl = detailUrl;
        this.isSubscribed = isSubscribed;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.id = _is.readString(1, false);
        this.title = _is.readString(2, false);
        this.cover = _is.readString(3, false);
        // Numeric reads pass the field's current value as the first argument, used as the fallback
        // when the tag is absent, so the zero defaults survive a missing tag.
        this.startTime = _is.readLong(this.startTime, 4, false);
        this.endTime = _is.readLong(this.endTime, 5, false);
        this.liveStatus = _is.readInt(this.liveStatus, 6, false);
        this.detailUrl = _is.readString(7, false);
        this.isSubscribed = _is.readInt(this.isSubscribed, 8, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        String id = this.id;
        if (id != null) {
            _os.writeString(id, 1);
        }
        String title = this.title;
        if (title != null) {
            _os.writeString(title, 2);
        }
        String cover = this.cover;
        if (cover != null) {
            _os.writeString(cover, 3);
        }
        // Primitive fields have no null case, so tags 4, 5, 6 and 8 are always present in the
        // output.
        _os.writeLong(this.startTime, 4);
        _os.writeLong(this.endTime, 5);
        _os.writeInt(this.liveStatus, 6);
        String detailUrl = this.detailUrl;
        if (detailUrl != null) {
            _os.writeString(detailUrl, 7);
        }
        _os.writeInt(this.isSubscribed, 8);
        _os.endWrite();
    }
}
