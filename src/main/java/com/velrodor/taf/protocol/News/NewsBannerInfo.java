/*
 * Joins a nested NewsBaseInfo at tag 0 with a picture path string at tag 1. Both are read as
 * optional and each is written only when non-null.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A banner of a news list: the news entry and its picture.
 */
public final class NewsBannerInfo extends JceStruct {

    /**
     * Static NewsBaseInfo template for tag 0. readFrom casts the reader's result back to
     * NewsBaseInfo.
     */
    static NewsBaseInfo cache_baseInfo = new NewsBaseInfo();

    public NewsBaseInfo baseInfo = null;
    public String picturePath = "";

    public NewsBannerInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.baseInfo = (NewsBaseInfo) is.read(cache_baseInfo, 0, false);
        this.picturePath = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.baseInfo != null) {
            os.write(this.baseInfo, 0);
        }
        // picturePath starts as a non-null string, so it is written unless it has been set to
        // null.
        if (this.picturePath != null) {
            os.write(this.picturePath, 1);
        }
        os.endWrite();
    }
}
