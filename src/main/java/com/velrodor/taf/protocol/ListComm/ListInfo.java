/*
 * Pairs one base BaseLineInfo with an array of additional BaseLineInfo items, serialized as
 * optional tags 0 and 1. Null fields are left out by writeTo.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ListInfo extends JceStruct {
    public BaseLineInfo base = null;
    public BaseLineInfo[] addition = null;

    /**
     * Shared samples for readStruct and readArray. Because they are new BaseLineInfo objects,
     * loading ListInfo also runs BaseLineInfo's static initializer and builds its whole sample
     * tree.
     */
    static BaseLineInfo cache_base;
    static BaseLineInfo[] cache_addition;

    public ListInfo() {
    }

    public ListInfo(BaseLineInfo base, BaseLineInfo[] addition) {
        this.base = base;
        this.addition = addition;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.base = (BaseLineInfo) jceInputStream.readStruct(cache_base, 0, false);
        // The cast expects readArray to return a BaseLineInfo[] when given the one-element sample
        // array; any other array type would fail here with ClassCastException.
        BaseLineInfo[] baseLineInfoArr = (BaseLineInfo[]) jceInputStream.readArray(cache_addition, 1, false);
        this.addition = baseLineInfoArr;
        this._jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(this._jce_double_precision_);
        if (this.base != null) {
            jceOutputStream.writeStruct(this.base, 0);
        }
        if (this.addition != null) {
            jceOutputStream.writeArray(this.addition, 1);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    static {
        cache_base = new BaseLineInfo();
        BaseLineInfo[] baseLineInfoArr = new BaseLineInfo[1];
        cache_addition = baseLineInfoArr;
        baseLineInfoArr[0] = new BaseLineInfo();
    }
}
