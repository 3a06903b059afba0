/*
 * Carries a request that sets one status value on the comments listed in cids under the integer
 * bid, as a tagged structure: writeTo emits tags 0 to 2, and readFrom reads them back by the same
 * tags.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class UpdateCommentsStatusReq extends JceStruct {
    public int bid = 0;
    public String cids = "";
    public int status = 0;//1=审核通过，0=审核不通过

    public UpdateCommentsStatusReq() {

    }

    public UpdateCommentsStatusReq(int bid, String cids, int status) {

        this.bid = bid;
        this.cids = cids;
        this.status = status;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(bid, 0);
        // A null cids is left out of the output entirely rather than written, so tag 1 is then
        // absent from the encoded data.
        if (cids != null) os.writeString(cids, 1);
        os.writeInt(status, 2);
        os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        bid = is.readInt(bid, 0, false);
        cids = is.readString(1, false);
        status = is.readInt(status, 2, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder sb, int l) {

    }
}
