/*
 * Builds an article feed request from a BasicInfo at tag 0 and an upName string at tag 1, both
 * optional on read. readFrom reads the nested struct through readStruct, passing the static
 * basicInfoCache. writeTo writes each field only when it is non-null, so an instance with both
 * fields null writes no field tags at all.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 文章流请求
 * 
 * @class QueryArticleFeedsByAppReq
 */
public final class QueryArticleFeedsByAppReq extends JceStruct {

    static BasicInfo basicInfoCache;

    static {
        basicInfoCache = new BasicInfo();
    }

    public BasicInfo basicInfo = null;
    public String upName = "";


    public QueryArticleFeedsByAppReq() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        basicInfo = (BasicInfo) jceInputStream.readStruct(basicInfoCache, 0, false);
        upName = jceInputStream.readString(1, false);
        _jce_double_precision_ = jceInputStream.readDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (null != basicInfo) {
            jceOutputStream.writeStruct(basicInfo, 0);
        }
        if (null != upName) {
            jceOutputStream.writeString(upName, 1);
        }
        jceOutputStream.endWrite();
    }


    /**
     * Stores both arguments as given; null for either one removes that tag from the output.
     */
    public QueryArticleFeedsByAppReq(BasicInfo basicInfo, String upName) {
        this.basicInfo = basicInfo;
        this.upName = upName;
    }
}
