/*
 * Request struct with a BasicInfo, the ints offset and size, an upName string and a queryType int,
 * read and written under tags 0 to 4. Its tag order differs from the other request structs in this
 * document: the two ints come at tags 1 and 2 and the string at tag 3. Both methods must keep that
 * exact mapping.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetMyGroupReq extends JceStruct {
    public BasicInfo basicInfo = null;
    public int offset = 0;
    public int size = 0;
    public String upName = "";
    public int queryType = 0;

    public GetMyGroupReq() {
    }

    public GetMyGroupReq(BasicInfo basicInfo, int offset, int size, String upName, int queryType) {
        this.basicInfo = basicInfo;
        this.offset = offset;
        this.size = size;
        this.upName = upName;
        this.queryType = queryType;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        this.basicInfo = (BasicInfo) in.readStruct(cache_basicInfo, 0, false);
        this.offset = in.readInt(this.offset, 1, false);
        this.size = in.readInt(this.size, 2, false);
        this.upName = in.readString(3, false);
        this.queryType = in.readInt(this.queryType, 4, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        BasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            out.writeStruct(basicInfo, 0);
        }
        // offset, size and queryType are written without checks. Only basicInfo and upName are
        // skipped when null.
        out.writeInt(this.offset, 1);
        out.writeInt(this.size, 2);
        String upName = this.upName;
        if (upName != null) {
            out.writeString(upName, 3);
        }
        out.writeInt(this.queryType, 4);
        out.finishWrite();
    }

    static BasicInfo cache_basicInfo = new BasicInfo();
}
