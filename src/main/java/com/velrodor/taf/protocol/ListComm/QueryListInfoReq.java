/*
 * Holds the paging query sent by queryListInfo and converts it to and from a Jce stream by
 * numbered tags. Fields map to tags 0 through 8 in declaration order, and readFrom and writeTo
 * must use the same tag for each field. The nested QueryListCond is read through a shared static
 * sample instance.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryListInfoReq extends JceStruct{

    public String uid = "";
    public String xua = "";
    public String guid = "";
    public int offset = 0;
    public int size = 0;
    public String referId = "";
    public int direction = 0;
    public int orderby = 0;
    public QueryListCond queryListCond = null;

    public QueryListInfoReq() {
    }

    /**
     * Stores every argument as given, so a null string or a null queryListCond passes through and
     * later makes writeTo leave out that tag.
     */
    public QueryListInfoReq(String uid, String xua, String guid, int offset, int size, String referId, int direction, int orderby, QueryListCond queryListCond) {
        this.uid = uid;
        this.xua = xua;
        this.guid = guid;
        this.offset = offset;
        this.size = size;
        this.referId = referId;
        this.direction = direction;
        this.orderby = orderby;
        this.queryListCond = queryListCond;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Integer reads pass the field's current value before the tag, so a fresh instance
        // supplies 0; string and struct reads take only the tag and, for the struct, the shared
        // sample.
        _is.beginRead();
        this.uid = _is.readString(0, false);
        this.xua = _is.readString(1, false);
        this.guid = _is.readString(2, false);
        this.offset = _is.readInt(this.offset, 3, false);
        this.size = _is.readInt(this.size, 4, false);
        this.referId = _is.readString(5, false);
        this.direction = _is.readInt(this.direction, 6, false);
        this.orderby = _is.readInt(this.orderby, 7, false);
        this.queryListCond = (QueryListCond) _is.readStruct(cache_queryListCond, 8, false);
        // Records the stream's precision setting so a later writeTo on this same object sets it
        // back before writing.
        _jce_double_precision_ = _is.isDoublePrecision();
    }

    /**
     * Created once when the class loads and passed to every readFrom; the value readStruct returns
     * is cast to QueryListCond and replaces the field.
     */
    static QueryListCond cache_queryListCond = new QueryListCond();

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // Null strings are skipped and their tag is left absent; the defaults are empty strings,
        // so a tag disappears only when a caller sets null. Example: a request with referId null
        // and every other field set writes tags 0 to 4 and 6 to 8 but not 5.
        if (this.uid != null) {
            _os.writeString(this.uid, 0);
        }
        if (this.xua != null) {
            _os.writeString(this.xua, 1);
        }
        if (this.guid != null) {
            _os.writeString(this.guid, 2);
        }
        // Integer fields are always written, zero included, so offset and size appear in the
        // output even when left at 0.
        _os.writeInt(this.offset, 3);
        _os.writeInt(this.size, 4);
        if (this.referId != null) {
            _os.writeString(this.referId, 5);
        }
        _os.writeInt(this.direction, 6);
        _os.writeInt(this.orderby, 7);
        // queryListCond defaults to null, so tag 8 is absent unless a condition has been set.
        if (this.queryListCond != null) {
            _os.writeStruct(this.queryListCond, 8);
        }
        _os.endWrite();
    }
}
