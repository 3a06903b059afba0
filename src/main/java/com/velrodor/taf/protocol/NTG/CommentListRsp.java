/*
 * Holds a response of four tagged fields (two ints, an array of CommentDetail and a string) and
 * moves it to and from a JCE stream under tags 0 to 3. readFrom and writeTo visit the tags in the
 * same ascending order. The value endRead returns is kept in the inherited _jce_double_precision_
 * and passed to beginWrite on the next write.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class CommentListRsp extends JceStruct {
    /**
     * Static, so every instance shares this one-element array and its single CommentDetail;
     * readFrom hands it to readArray for tag 2.
     */
    static CommentDetail[] cache_list = new CommentDetail[1];

    static {
        cache_list[0] = new CommentDetail();
    }

    public CommentDetail[] list = null;
    public String detailUrl = "";
    public int status = 0;
    public int total = 0;

    public CommentListRsp() {
    }

    public CommentListRsp(int total, int status, CommentDetail[] list, String detailUrl) {
        this.total = total;
        this.status = status;
        this.list = list;
        this.detailUrl = detailUrl;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.total = _is.readInt(this.total, 0, false);
        this.status = _is.readInt(this.status, 1, false);
        this.list = _is.readArray(cache_list, 2, false);
        this.detailUrl = _is.readString(3, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeInt(this.total, 0);
        _os.writeInt(this.status, 1);
        // A null list writes no tag 2, so with list null and detailUrl "x" only tags 0, 1 and 3 go
        // out.
        if (this.list != null) {
            _os.writeArray(this.list, 2);
        }
        if (this.detailUrl != null) {
            _os.writeString(this.detailUrl, 3);
        }
        _os.endWrite();
    }
}
