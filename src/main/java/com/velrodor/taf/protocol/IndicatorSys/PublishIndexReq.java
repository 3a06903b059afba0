/*
 * Request naming an index by iIndexId, with an action code, a user string and a header struct,
 * encoded as tags 0 to 3. readFrom relies on cache_stHeader, created in the static initializer,
 * for the header type. writeTo omits the header and sUser when null but always sends the id and
 * the action, 0 included.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class PublishIndexReq extends JceStruct {
    static IndexHeaderInfo cache_stHeader;

    public IndexHeaderInfo stHeader = null;

    public int iIndexId = 0;

    /**
     * Any int is accepted. This class attaches no meaning to the value and does not check it.
     */
    public int action = 0;

    public String sUser = "";

    public PublishIndexReq() {
    }

    public PublishIndexReq(IndexHeaderInfo stHeader, int iIndexId, int action, String sUser) {
        this.stHeader = stHeader;
        this.iIndexId = iIndexId;
        this.action = action;
        this.sUser = sUser;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        // Tag 0 holds the header. The remaining fields follow at tags 1 to 3.
        this.stHeader = (IndexHeaderInfo) input.readStruct(PublishIndexReq.cache_stHeader, 0, false);
        this.iIndexId = input.readInt(this.iIndexId, 1, false);
        this.action = input.readInt(this.action, 2, false);
        this.sUser = input.readString(3, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            output.writeStruct(this.stHeader, 0);
        }

        output.writeInt(this.iIndexId, 1);
        output.writeInt(this.action, 2);
        if (this.sUser != null) {
            output.writeString(this.sUser, 3);
        }

        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }

    static {
        PublishIndexReq.cache_stHeader = new IndexHeaderInfo();
    }
}
