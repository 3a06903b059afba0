/*
 * Holds a query filter made of a type code, arrays of user names and content type codes, a tag
 * name, a right type and a toText flag, and converts it to and from the JCE tagged form. writeTo
 * emits the fields under tags 0 to 5 and readFrom reads the same tags back, so each field must
 * keep the same tag in both methods. QueryInfoReq nests this struct at its tag 6.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryInfoCond extends JceStruct {

    /**
     * Starts at 1, and readFrom passes the current value to readInt as the fallback, so a fresh
     * object whose input lacks tag 0 keeps 1.
     */
    public int type = 1;
    public String[] tgUserNames = null;
    public int[] contentTypes = null;
    public String tagName = "";
    public String rightType = "";
    public int toText = 0;

    public QueryInfoCond() {

    }

    public QueryInfoCond(int type, String[] tgUserNames, int[] contentTypes, String tagName, String rightType, int toText) {
        this.type = type;
        this.tgUserNames = tgUserNames;
        this.contentTypes = contentTypes;
        this.tagName = tagName;
        this.rightType = rightType;
        this.toText = toText;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Hands this object's double precision setting to the stream before writing; readFrom
        // copies the stream's setting back after reading.
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.type, 0);
        // Reference fields are written only when non-null, so a null array or string leaves its
        // tag out of the output; the ints at tags 0 and 5 are always written.
        if (null != this.tgUserNames) {
            _os.writeArray(this.tgUserNames, 1);
        }
        if (null != this.contentTypes) {
            _os.writeIntArray(this.contentTypes, 2);
        }
        if (null != this.tagName) {
            _os.writeString(this.tagName, 3);
        }
        if (null != this.rightType) {
            _os.writeString(this.rightType, 4);
        }
        _os.writeInt(this.toText, 5);
        _os.endWrite();
    }

    static String[] cache_tgUserNames;

    static int[] cache_contentTypes;

    static {
        // One-element sample arrays shared by all instances, passed to the reader so it knows the
        // element type for tags 1 and 2.
        cache_tgUserNames = new String[1];
        cache_tgUserNames[0] = "";
    }

    static {
        cache_contentTypes = new int[1];
        cache_contentTypes[0] = 0;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.type = _is.readInt(this.type, 0, false);
        this.tgUserNames = _is.readStringArray(cache_tgUserNames, 1, false);
        this.contentTypes = _is.readIntArray(cache_contentTypes, 2, false);
        this.tagName = _is.readString(3, false);
        this.rightType = _is.readString(4, false);
        this.toText = _is.readInt(this.toText, 5, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
