/*
 * Encodes and decodes an int code, a string message and an int id as JCE tags 1, 2 and 3. readFrom
 * passes the current code and id values into readInt, so a freshly constructed object supplies 0
 * for both.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class UploadIndexRsp extends JceStruct {
    public int code = 0;
    public String msg = "";
    public int id = 0;

    public UploadIndexRsp() {
    }

    public UploadIndexRsp(int code, String msg, int id) {
        this.code = code;
        this.msg = msg;
        this.id = id;
    }

    @Override
    public void display(StringBuilder _os_, int _level_) {

    }

    @Override
    public void readFrom(JceInputStream _is_) {
        _is_.beginRead();
        code = _is_.readInt(code, 1, false);

        msg = _is_.readString(2, false);

        id = _is_.readInt(id, 3, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os_) {
        _os_.setDoublePrecision(_jce_double_precision_);
        _os_.writeInt(code, 1);
        // Only msg can be null; when it is, tag 2 is skipped while tags 1 and 3 are still written.
        if (null != msg) {
            _os_.writeString(msg, 2);
        }

        _os_.writeInt(id, 3);
        _os_.endWrite();
    }

}
