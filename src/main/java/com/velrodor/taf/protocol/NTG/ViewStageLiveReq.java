/*
 * Request for one stage of a live broadcast, made of a BasicInfo struct, an upName string and two
 * int ids. These are carried as JCE tags 0 to 3, with readFrom and writeTo using the same tag
 * order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ViewStageLiveReq extends JceStruct {
    /**
     * Prototype passed to readStruct only to name the type read at tag 0.
     */
    static BasicInfo cache_basicInfo = new BasicInfo();
    public BasicInfo basicInfo = null;
    public String upName = "";
    public int liveId = 0;
    public int stageLiveId = 0;

    public ViewStageLiveReq() {
    }

    public ViewStageLiveReq(BasicInfo basicInfo, String upName, int liveId, int stageLiveId) {
        this.basicInfo = basicInfo;
        this.upName = upName;
        this.liveId = liveId;
        this.stageLiveId = stageLiveId;
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.basicInfo = (BasicInfo) reader.readStruct(cache_basicInfo, 0, false);
        this.upName = reader.readString(1, false);
        // Both ids are optional on read; when tag 2 or 3 is absent the field keeps its prior
        // value, which is 0 on a new object.
        this.liveId = reader.readInt(this.liveId, 2, false);
        this.stageLiveId = reader.readInt(this.stageLiveId, 3, false);
        this._jce_double_precision_ = reader.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        BasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            writer.writeStruct(basicInfo, 0);
        }
        String upName = this.upName;
        if (upName != null) {
            writer.writeString(upName, 1);
        }
        // liveId and stageLiveId are always sent, so an id of 0 is transmitted rather than
        // omitted, while a null basicInfo or upName drops its tag.
        writer.writeInt(this.liveId, 2);
        writer.writeInt(this.stageLiveId, 3);
        writer.endWrite();
    }
}
