/*
 * Wraps a page of LiveContentDetail items for a live room, together with a total count, a status
 * and a detail URL, on JCE tags 0 to 3. Every tag is optional when read, so an empty input leaves
 * total and status at 0 for a new instance. The list on tag 2 is decoded through a one-element
 * template array, whose slot the static block fills with a LiveContentDetail.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 直播间内容列表
 */
public final class LiveContentFeeds extends JceStruct {

    /**
     * Read and written separately from list. Nothing here checks that it equals list.length.
     */
    public int total;
    public int status;
    /**
     * 直播间内容列表
     */
    public LiveContentDetail[] list;
    public String detailUrl;

    static LiveContentDetail[] cache_list = new LiveContentDetail[1];

    public LiveContentFeeds() {
        total = 0;
        status = 0;
        list = null;
        detailUrl = "";
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        this.total = inputStream.readInt(this.total, 0, false);
        this.status = inputStream.readInt(this.status, 1, false);
        // An absent tag 2 is allowed. The template array tells readArray to build
        // LiveContentDetail elements.
        this.list = inputStream.readArray(cache_list, 2, false);
        this.detailUrl = inputStream.readString(3, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        outputStream.writeInt(this.total, 0);
        outputStream.writeInt(this.status, 1);
        // Only a null list omits tag 2; an empty array still passes this check and is written.
        if (this.list != null) {
            outputStream.writeArray(this.list, 2);
        }
        if (this.detailUrl != null) {
            outputStream.writeString(this.detailUrl, 3);
        }
        outputStream.endWrite();
    }

    public LiveContentFeeds(int total, int status, LiveContentDetail[] list, String detailUrl) {
        this.total = total;
        this.status = status;
        this.list = list;
        this.detailUrl = detailUrl;
    }

    static {
        // Gives the template a concrete element so readArray has an instance of the element type.
        cache_list[0] = new LiveContentDetail();
    }
}
