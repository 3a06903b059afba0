/*
 * Builds a request for a page of stage live content: a nested BasicInfo at tag 0, a name string at
 * tag 1, and seven int parameters at tags 2 to 8 for the live ids, a flag, id bounds, offset and
 * size. readFrom fills the nested struct through readStruct, passing the static basicInfoCache.
 * writeTo nests basicInfo with writeStruct only when it is non-null. The ints are always written,
 * and all tags are optional on read.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 拉取阶段性直播内容
 * 
 * @class PullStageLiveContentReq
 */
public final class PullStageLiveContentReq extends JceStruct {

    /**
     * Created once in the static block and shared by every instance; readFrom passes it to
     * readStruct for tag 0.
     */
    static BasicInfo basicInfoCache;

    static {
        basicInfoCache = new BasicInfo();
    }

    public BasicInfo basicInfo = null;
    public String tgUpName = "";
    public int liveId = 0;
    // 阶段性直播id
    public int stageLiveId = 0;
    public int flag = 0;
    public int maxId = 0;
    public int minId = 0;
    public int offset = 0;
    public int size = 0;


    public PullStageLiveContentReq() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Reads follow tag order 0 to 8: the nested struct first, then the name, then the seven
        // ints.
        basicInfo = (BasicInfo) jceInputStream.readStruct(basicInfoCache, 0, false);
        tgUpName = jceInputStream.readString(1, false);
        liveId = jceInputStream.readInt(liveId, 2, false);
        stageLiveId = jceInputStream.readInt(stageLiveId, 3, false);
        flag = jceInputStream.readInt(flag, 4, false);
        maxId = jceInputStream.readInt(maxId, 5, false);
        minId = jceInputStream.readInt(minId, 6, false);
        offset = jceInputStream.readInt(offset, 7, false);
        size = jceInputStream.readInt(size, 8, false);
        _jce_double_precision_ = jceInputStream.readDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        // A null basicInfo drops tag 0 entirely instead of writing an empty struct.
        if (null != basicInfo) {
            jceOutputStream.writeStruct(basicInfo, 0);
        }
        if (null != tgUpName) {
            jceOutputStream.writeString(tgUpName, 1);
        }
        jceOutputStream.writeInt(liveId, 2);
        jceOutputStream.writeInt(stageLiveId, 3);
        jceOutputStream.writeInt(flag, 4);
        jceOutputStream.writeInt(maxId, 5);
        jceOutputStream.writeInt(minId, 6);
        jceOutputStream.writeInt(offset, 7);
        jceOutputStream.writeInt(size, 8);
        jceOutputStream.endWrite();
    }


    /**
     * Sets all nine fields in tag order. basicInfo is stored by reference, so changes made to it
     * later show up when this request is written.
     */
    public PullStageLiveContentReq(BasicInfo basicInfo, String tgUpName, int liveId, int stageLiveId, int flag,
            int maxId, int minId, int offset, int size) {
        this.basicInfo = basicInfo;
        this.tgUpName = tgUpName;
        this.liveId = liveId;
        this.stageLiveId = stageLiveId;
        this.flag = flag;
        this.maxId = maxId;
        this.minId = minId;
        this.offset = offset;
        this.size = size;
    }
}
