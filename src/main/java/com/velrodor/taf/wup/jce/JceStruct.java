package com.velrodor.taf.wup.jce;

import com.qq.tars.protocol.tars.TarsInputStream;
import com.qq.tars.protocol.tars.TarsOutputStream;
import com.qq.tars.protocol.tars.TarsStructBase;

/**
 * A struct of the JCE format. Each struct reads and writes its own fields in tag order through
 * JceInputStream and JceOutputStream; the TARS stream methods here hand those on to the
 * readFrom/writeTo that the struct declares.
 */
public abstract class JceStruct extends TarsStructBase {

    /** Whether this struct's doubles travel as 8 bytes; readFrom sets it from the data read. */
    public boolean _jce_double_precision_ = false;

    @Override
    public void readFrom(TarsInputStream is) {
        readFrom(new JceInputStream(is));
    }

    @Override
    public void writeTo(TarsOutputStream os) {
        writeTo(new JceOutputStream(os));
    }

    public void readFrom(JceInputStream is) {
        throw new UnsupportedOperationException(getClass().getName() + " declares no readFrom");
    }

    public void writeTo(JceOutputStream os) {
        throw new UnsupportedOperationException(getClass().getName() + " declares no writeTo");
    }

    public void readFromBytes(byte[] data) {
        readFrom(new JceInputStream(data));
    }
}
