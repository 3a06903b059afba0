/*
 * Carries a list of VideoLiveDetail entries plus total and status ints, read and written as JCE
 * tags 0 to 2 in the same order. The element type of the list comes from the one-slot cache_list
 * template.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class VideoLiveListRsp extends JceStruct {
    static VideoLiveDetail[] cache_list = new VideoLiveDetail[1];
    public int total = 0;
    public int status = 0;
    public VideoLiveDetail[] list = null;

    static {
        // Fills the single template slot with a fresh VideoLiveDetail so readArray at tag 2 has an
        // element of the right type to work from.
        VideoLiveDetail detail = new VideoLiveDetail();
        cache_list[0] = detail;
    }

    public VideoLiveListRsp() {
    }

    public VideoLiveListRsp(int total, int status, VideoLiveDetail[] list) {
        this.total = total;
        this.status = status;
        this.list = list;
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.total = reader.readInt(this.total, 0, false);
        this.status = reader.readInt(this.status, 1, false);
        this.list = reader.readArray(cache_list, 2, false);
        this._jce_double_precision_ = reader.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        writer.writeInt(this.total, 0);
        writer.writeInt(this.status, 1);
        VideoLiveDetail[] list = this.list;
        if (list != null) {
            // A null list omits tag 2, whereas total and status are always written, even as 0.
            writer.writeArray(list, 2);
        }
        writer.endWrite();
    }
}
