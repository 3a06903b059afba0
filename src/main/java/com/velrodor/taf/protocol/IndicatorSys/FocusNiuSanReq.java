/*
 * Request holding an IndexHeaderInfo header, a uid string, an int niuSanId and a boolean bFocused,
 * encoded as JCE tags 0 to 3. Unlike EnvScoreReq, its header sits at tag 0 rather than tag 1.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class FocusNiuSanReq extends JceStruct {
    /**
     * Static template that readStruct uses to build the header at tag 0; one instance serves all
     * requests.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    public boolean bFocused;
    public int niuSanId;
    public IndexHeaderInfo stHeader;
    public String uid;

    public FocusNiuSanReq() {
        this.stHeader = null;
        this.uid = "";
        this.niuSanId = 0;
        // bFocused starts true. A request built with the no-arg constructor, or decoded from data
        // lacking tag 3, therefore carries true.
        this.bFocused = true;
    }

    public FocusNiuSanReq(IndexHeaderInfo stHeader, String uid, int niuSanId, boolean bFocused) {
        this.stHeader = null;
        this.uid = "";
        this.niuSanId = 0;
        this.bFocused = true;
        this.stHeader = stHeader;
        this.uid = uid;
        this.niuSanId = niuSanId;
        this.bFocused = bFocused;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.stHeader = (IndexHeaderInfo) jceInputStream.readStruct(cache_stHeader, 0, false);
        this.uid = jceInputStream.readString(1, false);
        this.niuSanId = jceInputStream.readInt(this.niuSanId, 2, false);
        this.bFocused = jceInputStream.readBoolean(this.bFocused, 3, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        // A null header or a null uid is skipped, leaving tag 0 or tag 1 absent. niuSanId and
        // bFocused are always written.
        if (this.stHeader != null) {
            jceOutputStream.writeStruct(this.stHeader, 0);
        }
        String uid = this.uid;
        if (uid != null) {
            jceOutputStream.writeString(uid, 1);
        }
        jceOutputStream.writeInt(this.niuSanId, 2);
        jceOutputStream.writeBoolean(this.bFocused, 3);
        jceOutputStream.endWrite();
    }
}
