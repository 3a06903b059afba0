/*
 * Encodes a request in JCE tagged form with a BasicInfo struct under tag 0, a string id, an int
 * operateType, a string name and an int count under tags 1 to 4. writeTo emits in the same tag
 * order that readFrom reads.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class UpdateVideoLiveExtraReq extends JceStruct {
    /**
     * Decode template for tag 0, shared by all instances. The value read is cast to BasicInfo.
     */
    static BasicInfo cache_basicInfo = new BasicInfo();
    public BasicInfo basicInfo = null;
    public String id = "";
    public int operateType = 0;
    public String name = "";
    public int count = 0;

    public UpdateVideoLiveExtraReq() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.beginRead();
        // Here id is a string, unlike the int ids in the other structs, so it is read with
        // readString and takes no fallback value.
        this.basicInfo = (BasicInfo) inputStream.read(cache_basicInfo, 0, false);
        this.id = inputStream.readString(1, false);
        this.operateType = inputStream.read(this.operateType, 2, false);
        this.name = inputStream.readString(3, false);
        this.count = inputStream.read(this.count, 4, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        // Null basicInfo, id or name drop tags 0, 1 or 3. operateType and count are ints and are
        // always written.
        BasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            outputStream.write(basicInfo, 0);
        }
        String id = this.id;
        if (id != null) {
            outputStream.write(id, 1);
        }
        outputStream.write(this.operateType, 2);
        String name = this.name;
        if (name != null) {
            outputStream.write(name, 3);
        }
        outputStream.write(this.count, 4);
        outputStream.endWrite();
    }

    /**
     * Stores the arguments unchanged. Passing null for basicInfo, id or name makes writeTo skip
     * those tags.
     */
    public UpdateVideoLiveExtraReq(BasicInfo basicInfo, String id, int operateType, String name, int count) {
        this.basicInfo = basicInfo;
        this.id = id;
        this.operateType = operateType;
        this.name = name;
        this.count = count;
    }
}
