/*
 * Describes one stock event of the dynamics block at tags 0 to 7: an id, stock name and code,
 * market, a message, a data name, a NewsTagInfo tag and a creation time. Numbers are always
 * written. Strings and the tag struct are written only when non-null.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One stock event of the dynamics block.
 */
public final class OneDynamicData extends JceStruct {

    /**
     * Static prototype shared by every instance, used only to tell the reader which struct to
     * build at tag 6.
     */
    static NewsTagInfo cache_tag = new NewsTagInfo();

    public int id = 0;
    public String stockName = "";
    public String stockCode = "";
    public int market = 0;
    public String message = "";
    public String dataName = "";
    public NewsTagInfo tag = null;
    public long createTime = 0;

    public OneDynamicData() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.id = is.read(this.id, 0, false);
        this.stockName = is.readString(1, false);
        this.stockCode = is.readString(2, false);
        this.market = is.read(this.market, 3, false);
        this.message = is.readString(4, false);
        this.dataName = is.readString(5, false);
        this.tag = (NewsTagInfo) is.read(cache_tag, 6, false);
        // createTime is a long, so passing it as the default picks the long overloads on read, and
        // on write as well.
        this.createTime = is.read(this.createTime, 7, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.id, 0);
        if (this.stockName != null) {
            os.write(this.stockName, 1);
        }
        if (this.stockCode != null) {
            os.write(this.stockCode, 2);
        }
        os.write(this.market, 3);
        if (this.message != null) {
            os.write(this.message, 4);
        }
        if (this.dataName != null) {
            os.write(this.dataName, 5);
        }
        if (this.tag != null) {
            os.write(this.tag, 6);
        }
        os.write(this.createTime, 7);
        os.endWrite();
    }
}
