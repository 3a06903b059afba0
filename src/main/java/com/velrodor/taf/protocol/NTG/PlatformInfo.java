/*
 * Holds a platform record of three ints (id, platformType and status) and six strings, and moves
 * it through the JCE tag format at tags 0 to 8. Ints and strings alternate in the tag order, so
 * readFrom and writeTo interleave int and string calls instead of grouping them by type. All tags
 * are optional on read. On write the ints are always emitted and each null string is skipped.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 平台信息
 * 
 * @class PlatformInfo
 */
public final class PlatformInfo extends JceStruct {

    public int id = 0;
    public String name = "";
    // 平台类型
    public int platformType = 0;
    public String creator = "";
    public String createTime = "";
    public int status = 0;
    public String mn = "";
    public String corpId = "";
    public String agentId = "";


    public PlatformInfo() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Tag 0 is an int here, not a string, so the read starts with readInt, passing the current
        // id as its first argument.
        id = jceInputStream.readInt(id, 0, false);
        name = jceInputStream.readString(1, false);
        platformType = jceInputStream.readInt(platformType, 2, false);
        creator = jceInputStream.readString(3, false);
        createTime = jceInputStream.readString(4, false);
        status = jceInputStream.readInt(status, 5, false);
        mn = jceInputStream.readString(6, false);
        corpId = jceInputStream.readString(7, false);
        agentId = jceInputStream.readString(8, false);
        _jce_double_precision_ = jceInputStream.readDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        // id, platformType and status at tags 0, 2 and 5 are written unconditionally, even when
        // they are 0.
        jceOutputStream.writeInt(id, 0);
        if (null != name) {
            jceOutputStream.writeString(name, 1);
        }
        jceOutputStream.writeInt(platformType, 2);
        if (null != creator) {
            jceOutputStream.writeString(creator, 3);
        }
        if (null != createTime) {
            jceOutputStream.writeString(createTime, 4);
        }
        jceOutputStream.writeInt(status, 5);
        if (null != mn) {
            jceOutputStream.writeString(mn, 6);
        }
        if (null != corpId) {
            jceOutputStream.writeString(corpId, 7);
        }
        if (null != agentId) {
            jceOutputStream.writeString(agentId, 8);
        }
        jceOutputStream.endWrite();
    }


    /**
     * Fields are set straight from the arguments; a null string argument later drops that tag from
     * the output of writeTo.
     */
    public PlatformInfo(int id, String name, int platformType, String creator, String createTime, int status,
            String mn, String corpId, String agentId) {
        this.id = id;
        this.name = name;
        this.platformType = platformType;
        this.creator = creator;
        this.createTime = createTime;
        this.status = status;
        this.mn = mn;
        this.corpId = corpId;
        this.agentId = agentId;
    }
}
