/*
 * Multimedia block at tag 8 of a NewsListInfo: six int counters and flags at tags 0 to 3, 5 and 6,
 * and a file string at 4. writeTo writes the ints every time, even when they are zero, and skips
 * fileUrl only when it is null. readFrom reads the fields in the same tag order.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Audio or video news: heat, likes, shares, its file and how it is shown.
 */
public final class NewsMultimediaInfo extends JceStruct {

    public int heat = 0;
    public int like = 0;
    public int share = 0;
    public int heatStatus = 0;
    public String fileUrl = "";
    public int showStyle = 0;
    public int status = 0;

    public NewsMultimediaInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // read is overloaded by argument type, so passing the int field selects the int reader,
        // and its result is stored back into the same field.
        this.heat = is.read(this.heat, 0, false);
        this.like = is.read(this.like, 1, false);
        this.share = is.read(this.share, 2, false);
        this.heatStatus = is.read(this.heatStatus, 3, false);
        this.fileUrl = is.readString(4, false);
        this.showStyle = is.read(this.showStyle, 5, false);
        this.status = is.read(this.status, 6, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.heat, 0);
        os.write(this.like, 1);
        os.write(this.share, 2);
        os.write(this.heatStatus, 3);
        if (this.fileUrl != null) {
            os.write(this.fileUrl, 4);
        }
        os.write(this.showStyle, 5);
        os.write(this.status, 6);
        os.endWrite();
    }
}
